/*
 * Holds the detail of one review: the branch's response, the review text and identifier, the
 * request, concept, solution and user identifiers, the branch name, a photo URL, and an integer
 * rating. Each field has a plain getter and setter with no checks or range limits.
 */
package com.draleto.jameshelpt.parsermodel;

public class DataFeedbackDetail {

    private String response;

    private String reviewID;

    private String requestId;

    private String conceptID;

    private String solutionID;

    private String branchName;

    /**
     * The rating is a primitive int, so an unset rating reads as 0, not null, and the setter
     * accepts any int value, including negatives.
     */
    private int rating;

    private String photoUrl;

    private String endUserID;

    private String review;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getReviewID() {
        return reviewID;
    }

    public void setReviewID(String reviewID) {
        this.reviewID = reviewID;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getConceptID() {
        return conceptID;
    }

    public void setConceptID(String conceptID) {
        this.conceptID = conceptID;
    }

    public String getSolutionID() {
        return solutionID;
    }

    public void setSolutionID(String solutionID) {
        this.solutionID = solutionID;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getEndUserID() {
        return endUserID;
    }

    public void setEndUserID(String endUserID) {
        this.endUserID = endUserID;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    @Override
    public String toString() {
        // All ten fields appear in declaration order; the rating prints as a number, for example
        // "rating = 0", and unset strings print as null.
        return "ClassPojo [response = " + response + ", reviewID = " + reviewID + ", requestId = " + requestId + ", conceptID = " + conceptID + ", solutionID = " + solutionID + ", branchName = " + branchName + ", rating = " + rating + ", photoUrl = " + photoUrl + ", endUserID = " + endUserID + ", review = " + review + "]";
    }
}
