/*
 * Holds one request summary: the appointment time, description, creation time, vehicle model,
 * brand and launch year, offer counts, the request, concept and user identifiers, and the request
 * subject. All twelve fields are Strings that start null, and each has a plain getter and setter.
 * The class only passes values through and does no parsing or checks.
 */
package com.draleto.jameshelpt.parsermodel;

public class DataGetRequests {

    /**
     * The appointment time is kept as text; no date parsing happens in this class.
     */
    private String appointmentOn;

    private String description;

    private String createdOn;

    private String model;

    /**
     * The offer total is text, so it must be parsed before any numeric use, for example before
     * comparing it to zero.
     */
    private String totalOffer;

    private String requestID;

    private String conceptID;

    private String brand;

    private String endUserID;

    /**
     * The unread offer count is also a String, so an absent value shows up as null, not 0.
     */
    private String unreadOffer;

    private String requestSubject;

    /**
     * The launch year is held as text, in the same way as in the appointment classes.
     */
    private String launchYear;

    public String getAppointmentOn() {
        return appointmentOn;
    }

    public void setAppointmentOn(String appointmentOn) {
        this.appointmentOn = appointmentOn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTotalOffer() {
        return totalOffer;
    }

    public void setTotalOffer(String totalOffer) {
        this.totalOffer = totalOffer;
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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getEndUserID() {
        return endUserID;
    }

    public void setEndUserID(String endUserID) {
        this.endUserID = endUserID;
    }

    public String getUnreadOffer() {
        return unreadOffer;
    }

    public void setUnreadOffer(String unreadOffer) {
        this.unreadOffer = unreadOffer;
    }

    public String getRequestSubject() {
        return requestSubject;
    }

    public void setRequestSubject(String requestSubject) {
        this.requestSubject = requestSubject;
    }

    public String getLaunchYear() {
        return launchYear;
    }

    public void setLaunchYear(String launchYear) {
        this.launchYear = launchYear;
    }

    @Override
    public String toString() {
        // The output begins at createdOn and leaves out appointmentOn and description, so those
        // two fields never appear in this text.
        return "ClassPojo [createdOn = " + createdOn + ", model = " + model + ", totalOffer = " + totalOffer + ", requestID = " + requestID + ", conceptID = " + conceptID + ", brand = " + brand + ", endUserID = " + endUserID + ", unreadOffer = " + unreadOffer + ", requestSubject = " + requestSubject + ", launchYear = " + launchYear + "]";
    }
}
