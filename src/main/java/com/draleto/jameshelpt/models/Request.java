/*
 * Holds one service request row, all as strings, built through a single eight-argument constructor
 * and changed afterwards through setters.
 */
package com.draleto.jameshelpt.models;

public class Request {


    /**
     * There is no no-argument constructor, so each instance needs all eight values at creation,
     * though null may be passed for any of them.
     */
    private String requestID;
    private String conceptID;
    private String date;
    private String garageName;
    private String belowTextVersion;
    private String quotation;
    private String newCount;
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Arguments come in a different order from the field declarations, date first and description
     * last, and since all eight are String a caller that swaps two still compiles; every field is
     * assigned and none is checked for null.
     */
    public Request(String date, String garageName, String belowTextVersion, String quotation, String newCount, String requestID, String conceptID,String description) {
        this.date = date;
        this.garageName = garageName;
        this.belowTextVersion = belowTextVersion;
        this.quotation = quotation;
        this.requestID = requestID;
        this.conceptID = conceptID;
        this.description = description;
        this.newCount = newCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGarageName() {
        return garageName;
    }

    public void setGarageName(String garageName) {
        this.garageName = garageName;
    }

    public String getBelowTextVersion() {
        return belowTextVersion;
    }

    public void setBelowTextVersion(String belowTextVersion) {
        this.belowTextVersion = belowTextVersion;
    }

    public String getQuotation() {
        return quotation;
    }

    public void setQuotation(String quotation) {
        this.quotation = quotation;
    }

    public String getNewCount() {
        return newCount;
    }

    /**
     * newCount stays text, so any comparison or arithmetic on the count has to parse it first.
     */
    public void setNewCount(String newCount) {
        this.newCount = newCount;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getConceptID() {
        return conceptID;
    }

    public void setConceptID(String conceptID) {
        this.conceptID = conceptID;
    }
}
