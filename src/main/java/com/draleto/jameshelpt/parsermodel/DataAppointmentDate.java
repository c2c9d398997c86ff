/*
 * Carries the fields for one appointment date: when it is set, the request, concept, solution and
 * appointment identifiers, and whether it was accepted. Every value is kept as a String and passed
 * through its getter and setter unchanged. The class adds no checks or defaults of its own, so
 * every field starts null.
 */
package com.draleto.jameshelpt.parsermodel;

public class DataAppointmentDate {

    private String appointmentOn;

    private String requestID;

    private String conceptID;

    private String solutionID;

    private String appointmentID;

    /**
     * The accepted flag is stored as text rather than a boolean, so callers must compare its
     * string value themselves.
     */
    private String isAccepted;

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

    public String getSolutionID ()
    {
        return solutionID;
    }

    public void setSolutionID (String solutionID)
    {
        this.solutionID = solutionID;
    }

    public String getAppointmentID ()
    {
        return appointmentID;
    }

    public void setAppointmentID (String appointmentID)
    {
        this.appointmentID = appointmentID;
    }

    public String getIsAccepted ()
    {
        return isAccepted;
    }

    public void setIsAccepted (String isAccepted)
    {
        this.isAccepted = isAccepted;
    }

    @Override
    public String toString()
    {
        // Fields are joined in declaration order, and an unset field prints as the word null, for
        // example "requestID = null".
        return "ClassPojo [appointmentOn = "+appointmentOn+", requestID = "+requestID+", conceptID = "+conceptID+", solutionID = "+solutionID+", appointmentID = "+appointmentID+", isAccepted = "+isAccepted+"]";
    }

}
