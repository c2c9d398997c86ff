/*
 * Carries one offer with its car, garage and address between screens as a Parcelable:
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Apart from status and solutionID, which have
 * setters, the values are only read through getters.
 */
package com.draleto.jameshelpt.parsermodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One offer of a garage on a help request, with the car, the garage and its address.
 */
public class DataOfferDetails implements Parcelable {
    private String solutionID;
    private String status;
    private String conceptID;
    private boolean isAccepted;
    private String appointmentOn;
    private String pdfFilePath;
    /**
     * Distance, rating and price are held as text, not numbers, and round-trip through the Parcel
     * unchanged.
     */
    private String distance;
    private String rating;
    private String totalPrice;
    private String brand;
    private String model;
    private String launchYear;
    private String requestSubject;
    private String solutionDescription;
    private String branchDescription;
    private String offerPhotoUrl;
    private String branchName;
    private String houseNr;
    private String zipCode;
    private String city;
    private String street1;
    private String street2;
    private String street3;
    private String state;
    private String country;
    private String phone;
    private String emailID;


    /**
     * Leaves every String field null and isAccepted false.
     */
    public DataOfferDetails() {
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected DataOfferDetails(Parcel in) {
        // A null String survives the round trip as null, since writeString and readString both
        // carry null.
        solutionID = in.readString();
        status = in.readString();
        conceptID = in.readString();
        // The boolean comes back from one byte: 1 reads as true, 0 as false, any other non-zero
        // value as true.
        isAccepted = in.readByte() != 0;
        appointmentOn = in.readString();
        pdfFilePath = in.readString();
        distance = in.readString();
        rating = in.readString();
        totalPrice = in.readString();
        brand = in.readString();
        model = in.readString();
        launchYear = in.readString();
        requestSubject = in.readString();
        solutionDescription = in.readString();
        branchDescription = in.readString();
        offerPhotoUrl = in.readString();
        branchName = in.readString();
        houseNr = in.readString();
        zipCode = in.readString();
        city = in.readString();
        street1 = in.readString();
        street2 = in.readString();
        street3 = in.readString();
        state = in.readString();
        country = in.readString();
        phone = in.readString();
        emailID = in.readString();
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild instances; renaming it
     * breaks unparcelling.
     */
    public static final Creator<DataOfferDetails> CREATOR = new Creator<DataOfferDetails>() {
        @Override
        public DataOfferDetails createFromParcel(Parcel in) {
            return new DataOfferDetails(in);
        }

        @Override
        public DataOfferDetails[] newArray(int size) {
            // Makes an array of the given size with every slot null, for parcelled arrays.
            return new DataOfferDetails[size];
        }
    };

    public String getSolutionID() {
        return solutionID;
    }

    /**
     * The solution id and the status are the only fields that can change after construction.
     */
    public void setSolutionID(String solutionID) {
        this.solutionID = solutionID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConceptID() {
        return conceptID;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public String getAppointmentOn() {
        return appointmentOn;
    }

    public String getPdfFilePath() {
        return pdfFilePath;
    }

    public String getDistance() {
        return distance;
    }

    public String getRating() {
        return rating;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getLaunchYear() {
        return launchYear;
    }

    public String getRequestSubject() {
        return requestSubject;
    }

    public String getSolutionDescription() {
        return solutionDescription;
    }

    public String getBranchDescription() {
        return branchDescription;
    }

    public String getOfferPhotoUrl() {
        return offerPhotoUrl;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getHouseNr() {
        return houseNr;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getStreet1() {
        return street1;
    }

    public String getStreet2() {
        return street2;
    }

    public String getStreet3() {
        return street3;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmailID() {
        return emailID;
    }

    @Override
    public int describeContents() {
        // Zero: no field holds a file descriptor needing special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must have its read at the same position in the Parcel constructor; a
        // field added, dropped or moved on one side only shifts every later read, so if writes
        // gained a field before branchName but the reads did not, branchName would read that new
        // value and each later field its predecessor's.
        dest.writeString(solutionID);
        dest.writeString(status);
        dest.writeString(conceptID);
        // Written as byte 1 or 0 through writeByte; the constructor reverses this with != 0.
        dest.writeByte((byte) (isAccepted ? 1 : 0));
        dest.writeString(appointmentOn);
        dest.writeString(pdfFilePath);
        dest.writeString(distance);
        dest.writeString(rating);
        dest.writeString(totalPrice);
        dest.writeString(brand);
        dest.writeString(model);
        dest.writeString(launchYear);
        dest.writeString(requestSubject);
        dest.writeString(solutionDescription);
        dest.writeString(branchDescription);
        dest.writeString(offerPhotoUrl);
        dest.writeString(branchName);
        dest.writeString(houseNr);
        dest.writeString(zipCode);
        dest.writeString(city);
        dest.writeString(street1);
        dest.writeString(street2);
        dest.writeString(street3);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(phone);
        dest.writeString(emailID);
    }
}
