/*
 * Holds a feedback entry for a request: branch, request, concept, solution and user identifiers,
 * the request subject, the review date, and a response-read marker. It is Parcelable, and the
 * constructor and writeToParcel both handle the same seven String fields in the same order. The
 * response-read marker is left out of that list, so it lives only on the instance where it was
 * set. Setters let any field change after the object is rebuilt from a Parcel.
 */
package com.draleto.jameshelpt.parsermodel;

import android.os.Parcel;
import android.os.Parcelable;

public class DataFeedback implements Parcelable{
    private String branchID;

    private String requestId;

    private String conceptID;

    private String solutionID;

    private String requestSubject;

    private String reviewDate;

    private String endUserID;

    /**
     * This field starts null, and because it is never written to or read from the Parcel, a copy
     * made through CREATOR always starts with it null again.
     */
    private String responseRead = null;

    /**
     * The fields are read by position, from branchID through endUserID, to match the writes in
     * writeToParcel one for one.
     */
    protected DataFeedback(Parcel in) {
        branchID = in.readString();
        requestId = in.readString();
        conceptID = in.readString();
        solutionID = in.readString();
        requestSubject = in.readString();
        reviewDate = in.readString();
        endUserID = in.readString();
    }

    /**
     * This returns whatever was last set on this instance, or null if nothing was set since it was
     * built.
     */
    public String getResponseRead() {
        return responseRead;
    }

    public void setResponseRead(String responseRead) {
        this.responseRead = responseRead;
    }

    /**
     * Android looks this field up by name to rebuild instances, so it must stay public static
     * final.
     */
    public static final Creator<DataFeedback> CREATOR = new Creator<DataFeedback>() {
        @Override
        public DataFeedback createFromParcel(Parcel in) {
            return new DataFeedback(in);
        }

        @Override
        public DataFeedback[] newArray(int size) {
            return new DataFeedback[size];
        }
    };

    public String getBranchID ()
    {
        return branchID;
    }

    public void setBranchID (String branchID)
    {
        this.branchID = branchID;
    }

    public String getRequestId ()
    {
        return requestId;
    }

    public void setRequestId (String requestId)
    {
        this.requestId = requestId;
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

    public String getRequestSubject ()
    {
        return requestSubject;
    }

    public void setRequestSubject (String requestSubject)
    {
        this.requestSubject = requestSubject;
    }

    public String getReviewDate ()
    {
        return reviewDate;
    }

    public void setReviewDate (String reviewDate)
    {
        this.reviewDate = reviewDate;
    }

    public String getEndUserID ()
    {
        return endUserID;
    }

    public void setEndUserID (String endUserID)
    {
        this.endUserID = endUserID;
    }

    @Override
    public String toString()
    {
        // The response-read marker is not printed; only the seven parcelled fields are shown, in
        // declaration order.
        return "ClassPojo [branchID = "+branchID+", requestId = "+requestId+", conceptID = "+conceptID+", solutionID = "+solutionID+", requestSubject = "+requestSubject+", reviewDate = "+reviewDate+", endUserID = "+endUserID+"]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are ignored; the seven strings are written in the exact order the constructor
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(branchID);
        dest.writeString(requestId);
        dest.writeString(conceptID);
        dest.writeString(solutionID);
        dest.writeString(requestSubject);
        dest.writeString(reviewDate);
        dest.writeString(endUserID);
    }
}
