/*
 * Read-only values of one offer list row: no method sets a field, so each getter returns null, or
 * false for isRead, when the value was absent.
 */
package com.draleto.jameshelpt.parsermodel;

/**
 * One offer in a request's list of offers.
 */
public class DataOffers {
    /**
     * False until filled, so an offer with no value counts as unread.
     */
    private boolean isRead;
    private String branchName;
    private String rating;
    private String distance;
    private String totalPrice;
    private String solutionID;
    private String requestID;
    private String status;

    public boolean isRead() {
        return isRead;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getRating() {
        return rating;
    }

    public String getDistance() {
        return distance;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getSolutionID() {
        return solutionID;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getStatus() {
        return status;
    }
}
