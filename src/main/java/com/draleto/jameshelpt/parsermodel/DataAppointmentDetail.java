/*
 * Holds the full detail of one appointment as twenty-five String fields: offer photo, vehicle,
 * contact, address, branch, request and solution data. It implements Parcelable so an instance can
 * be flattened into a Parcel and rebuilt from one. writeToParcel and the Parcel constructor must
 * list the fields in the same order. The only way to build an instance from outside the package or
 * its subclasses is CREATOR.createFromParcel, because the one declared constructor is protected
 * and takes a Parcel. After it is rebuilt, the setters can still change any field.
 */
package com.draleto.jameshelpt.parsermodel;

import android.os.Parcel;
import android.os.Parcelable;

public class DataAppointmentDetail implements Parcelable{

    private String offerPhotoUrl;

    private String model;

    private String phone;

    private String state;

    private String requestSubject;

    private String launchYear;

    private String city;

    private String zipCode;

    private String endUserID;

    /**
     * The total price stays a String, so no number parsing or formatting happens here.
     */
    private String totalPrice;

    private String street2;

    private String street1;

    private String country;

    /**
     * The appointment time is kept as raw text; this class does not parse or check it as a date.
     */
    private String appointmentOn;

    private String branchID;

    private String emailID;

    private String requestID;

    private String conceptID;

    /**
     * The house number is text, so values with letters or ranges pass through unchanged.
     */
    private String houseNr;

    private String branchName;

    private String brand;

    private String branchDescription;

    private String solutionDescription;

    private String contactPerson;

    private String street3;

    /**
     * A Parcel is read by position and not by name, so each readString here must match the
     * writeString at the same place in writeToParcel. If one pair is swapped or dropped, every
     * later field gets the wrong value.
     */
    protected DataAppointmentDetail(Parcel in) {
        // The first value read is the offer photo URL because writeToParcel writes it first.
        offerPhotoUrl = in.readString();
        model = in.readString();
        phone = in.readString();
        state = in.readString();
        requestSubject = in.readString();
        launchYear = in.readString();
        city = in.readString();
        zipCode = in.readString();
        endUserID = in.readString();
        totalPrice = in.readString();
        street2 = in.readString();
        street1 = in.readString();
        country = in.readString();
        appointmentOn = in.readString();
        branchID = in.readString();
        emailID = in.readString();
        requestID = in.readString();
        conceptID = in.readString();
        houseNr = in.readString();
        branchName = in.readString();
        brand = in.readString();
        branchDescription = in.readString();
        solutionDescription = in.readString();
        contactPerson = in.readString();
        // street3 is read last, matching its place as the last write, and this keeps the two lists
        // the same length.
        street3 = in.readString();
    }

    /**
     * Android finds this static field by its name, CREATOR, when it rebuilds the object from a
     * Parcel, so the field must stay public, static and final.
     */
    public static final Creator<DataAppointmentDetail> CREATOR = new Creator<DataAppointmentDetail>() {
        @Override
        public DataAppointmentDetail createFromParcel(Parcel in) {
            // This hands the Parcel to the protected constructor, which reads all twenty-five
            // strings in order.
            return new DataAppointmentDetail(in);
        }

        @Override
        public DataAppointmentDetail[] newArray(int size) {
            // This returns an array of the given size with every slot null, which Parcel uses when
            // it unpacks typed arrays.
            return new DataAppointmentDetail[size];
        }
    };

    /**
     * Each getter and setter below passes one field through unchanged, and null is allowed
     * everywhere.
     */
    public String getOfferPhotoUrl ()
    {
        return offerPhotoUrl;
    }

    public void setOfferPhotoUrl (String offerPhotoUrl)
    {
        this.offerPhotoUrl = offerPhotoUrl;
    }

    public String getModel ()
    {
        return model;
    }

    public void setModel (String model)
    {
        this.model = model;
    }

    public String getPhone ()
    {
        return phone;
    }

    public void setPhone (String phone)
    {
        this.phone = phone;
    }

    public String getState ()
    {
        return state;
    }

    public void setState (String state)
    {
        this.state = state;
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

    public String getCity ()
    {
        return city;
    }

    public void setCity (String city)
    {
        this.city = city;
    }

    public String getZipCode ()
    {
        return zipCode;
    }

    public void setZipCode (String zipCode)
    {
        this.zipCode = zipCode;
    }

    public String getEndUserID ()
    {
        return endUserID;
    }

    public void setEndUserID (String endUserID)
    {
        this.endUserID = endUserID;
    }

    public String getTotalPrice ()
    {
        return totalPrice;
    }

    public void setTotalPrice (String totalPrice)
    {
        this.totalPrice = totalPrice;
    }

    public String getStreet2 ()
    {
        return street2;
    }

    public void setStreet2 (String street2)
    {
        this.street2 = street2;
    }

    public String getStreet1 ()
    {
        return street1;
    }

    public void setStreet1 (String street1)
    {
        this.street1 = street1;
    }

    public String getCountry ()
    {
        return country;
    }

    public void setCountry (String country)
    {
        this.country = country;
    }

    public String getAppointmentOn ()
    {
        return appointmentOn;
    }

    public void setAppointmentOn (String appointmentOn)
    {
        this.appointmentOn = appointmentOn;
    }

    public String getBranchID ()
    {
        return branchID;
    }

    public void setBranchID (String branchID)
    {
        this.branchID = branchID;
    }

    public String getEmailID ()
    {
        return emailID;
    }

    public void setEmailID (String emailID)
    {
        this.emailID = emailID;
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

    public String getHouseNr ()
    {
        return houseNr;
    }

    public void setHouseNr (String houseNr)
    {
        this.houseNr = houseNr;
    }

    public String getBranchName ()
    {
        return branchName;
    }

    public void setBranchName (String branchName)
    {
        this.branchName = branchName;
    }

    public String getBrand ()
    {
        return brand;
    }

    public void setBrand (String brand)
    {
        this.brand = brand;
    }

    public String getBranchDescription ()
    {
        return branchDescription;
    }

    public void setBranchDescription (String branchDescription)
    {
        this.branchDescription = branchDescription;
    }

    public String getSolutionDescription ()
    {
        return solutionDescription;
    }

    public void setSolutionDescription (String solutionDescription)
    {
        this.solutionDescription = solutionDescription;
    }

    public String getContactPerson ()
    {
        return contactPerson;
    }

    public void setContactPerson (String contactPerson)
    {
        this.contactPerson = contactPerson;
    }

    public String getStreet3 ()
    {
        return street3;
    }

    public void setStreet3 (String street3)
    {
        this.street3 = street3;
    }

    /**
     * Returning 0 means the flattened form has no file descriptors in it.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used, because every field is a plain String.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract that the Parcel constructor reads back, starting here
        // with the offer photo URL.
        dest.writeString(offerPhotoUrl);
        dest.writeString(model);
        dest.writeString(phone);
        dest.writeString(state);
        dest.writeString(requestSubject);
        dest.writeString(launchYear);
        dest.writeString(city);
        dest.writeString(zipCode);
        dest.writeString(endUserID);
        dest.writeString(totalPrice);
        dest.writeString(street2);
        dest.writeString(street1);
        dest.writeString(country);
        dest.writeString(appointmentOn);
        dest.writeString(branchID);
        dest.writeString(emailID);
        dest.writeString(requestID);
        dest.writeString(conceptID);
        dest.writeString(houseNr);
        dest.writeString(branchName);
        dest.writeString(brand);
        dest.writeString(branchDescription);
        dest.writeString(solutionDescription);
        dest.writeString(contactPerson);
        // Any new field must be added at the same place both here and in the constructor.
        dest.writeString(street3);
    }
}
