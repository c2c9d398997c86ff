/*
 * Holds the values of one offer row, fixed at construction: the class has no setters.
 */
package com.draleto.jameshelpt.models;

/**
 * One row of a request's offers: the garage's name, its rating, its distance and the price.
 */
public class RequestPricing {
    private String appointmentName;
    private String star;
    private String location;
    private String price;
    private boolean read;
    private String solutionID;
    private String requestID;
    private String status;

    /**
     * Seven of the eight parameters are Strings, so a swapped argument still compiles; the order
     * is appointmentName, star, location, price, read, solutionID, requestID, status.
     */
    public RequestPricing(String appointmentName, String star, String location, String price, boolean read,
                          String solutionID, String requestID, String status) {
        this.appointmentName = appointmentName;
        this.star = star;
        this.location = location;
        this.price = price;
        this.read = read;
        this.solutionID = solutionID;
        this.requestID = requestID;
        this.status = status;
    }

    public String getAppointmentName() {
        return appointmentName;
    }

    public String getStar() {
        return star;
    }

    public String getLocation() {
        return location;
    }

    public String getPrice() {
        return price;
    }

    public boolean isRead() {
        return read;
    }

    public String getSolutionID() {
        return solutionID;
    }

    public String getStatus() {
        return status;
    }
}
