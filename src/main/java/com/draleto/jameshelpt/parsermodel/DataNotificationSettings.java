/*
 * Keeps the offer and review notification flags as strings, unlike DataLoginUser, which stores
 * flags with the same names as booleans. Converting between the two forms is left to the caller.
 */
package com.draleto.jameshelpt.parsermodel;

public class DataNotificationSettings {
    private String IsOfferNotification;
    private String IsReviewNotification;

    public String getIsOfferNotification() {
        return IsOfferNotification;
    }

    public void setIsOfferNotification(String isOfferNotification) {
        IsOfferNotification = isOfferNotification;
    }

    public String getIsReviewNotification() {
        return IsReviewNotification;
    }

    public void setIsReviewNotification(String isReviewNotification) {
        IsReviewNotification = isReviewNotification;
    }
}
