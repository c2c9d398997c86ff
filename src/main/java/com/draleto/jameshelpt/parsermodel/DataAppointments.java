/*
 * Holds a short summary of one appointment: the vehicle model, brand and launch year, the
 * appointment time, and the request, concept and user identifiers with the request subject. All
 * eight fields are Strings that start null, and each has a plain getter and setter with no checks.
 * Unlike the detail variant, this class is not Parcelable and has no toString.
 */
package com.draleto.jameshelpt.parsermodel;

public class DataAppointments {

    private String model;

    /**
     * The appointment time is raw text; it is neither parsed nor checked here.
     */
    private String appointmentOn;

    private String requestID;

    private String conceptID;

    private String brand;

    private String endUserID;

    private String requestSubject;

    /**
     * The launch year is held as a String, so callers must parse it before doing any numeric
     * comparison.
     */
    private String launchYear;

    public String getModel ()
    {
        return model;
    }

    public void setModel (String model)
    {
        this.model = model;
    }

    public String getAppointmentOn ()
    {
        return appointmentOn;
    }

    public void setAppointmentOn (String appointmentOn)
    {
        this.appointmentOn = appointmentOn;
    }

    public String getRequestID ()
    {
        return requestID;
    }

    public void setRequestID (String requestID)
    {
        this.requestID = requestID;
    }

    public String getConceptID ()
    {
        return conceptID;
    }

    public void setConceptID (String conceptID)
    {
        this.conceptID = conceptID;
    }

    public String getBrand ()
    {
        return brand;
    }

    public void setBrand (String brand)
    {
        this.brand = brand;
    }

    public String getEndUserID ()
    {
        return endUserID;
    }

    public void setEndUserID (String endUserID)
    {
        this.endUserID = endUserID;
    }

    public String getRequestSubject ()
    {
        return requestSubject;
    }

    public void setRequestSubject (String requestSubject)
    {
        this.requestSubject = requestSubject;
    }

    public String getLaunchYear ()
    {
        return launchYear;
    }

    public void setLaunchYear (String launchYear)
    {
        this.launchYear = launchYear;
    }

}
