/*
 * Carries two int counters, one for request offers and one for reviews, each zero until set.
 */
package com.draleto.jameshelpt.parsermodel;

public class DataMenuCount {
    /**
     * The field names start with capitals, so the setters assign them without "this.".
     */
    private int RequestOfferCount;
    private int ReviewCount;

    public int getRequestOfferCount() {
        return RequestOfferCount;
    }

    public void setRequestOfferCount(int requestOfferCount) {
        RequestOfferCount = requestOfferCount;
    }

    public int getReviewCount() {
        return ReviewCount;
    }

    public void setReviewCount(int reviewCount) {
        ReviewCount = reviewCount;
    }
}
