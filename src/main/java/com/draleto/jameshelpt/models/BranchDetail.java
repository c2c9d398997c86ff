/*
 * Holds one branch record with its address, contact, request, rating and invoice fields as text,
 * plus an int favourite flag, and lets it pass between Android components as a Parcelable.
 * writeToParcel writes the 28 string fields in a fixed order, and the Parcel constructor reads
 * them back in that same order. CREATOR is the entry point the platform uses to rebuild an
 * instance from a parcel. Instances start empty from the no-argument constructor and are filled
 * through setters, and no field is validated or parsed.
 */
package com.draleto.jameshelpt.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BranchDetail implements Parcelable {
    /**
     * Every field is a String, including price, rating, year, date and distance, so numeric values
     * stay unparsed, and each stays null until its setter runs.
     */
    private String invoicePath;
    private String brand;
    private String phone;
    private String street3;
    private String model;
    private String totalPrice;
    private String branchID;
    private String houseNr;
    private String branchName;
    private String requestID;
    private String solutionID;
    private String requestSubject;
    private String photoUrl;
    private String street2;
    private String street1;
    private String endUserID;
    private String contactPerson;
    private String launchYear;
    private String conceptID;
    private String country;
    private String zipCode;
    private String city;
    private String state;
    private String rating;
    private String branchDescription;
    private String emailID;
    private String completedDate;
    private String distance;
    /**
     * Kept only in memory: neither writeToParcel nor the Parcel constructor touches it, so a copy
     * rebuilt through CREATOR starts at 0 whatever the sender held.
     */
    private int isFavourite = 0;

    public BranchDetail() {
    }


    /**
     * Reads the 28 strings in exactly the order writeToParcel writes them, since a Parcel holds
     * values by position, not by name. If, say, writeToParcel put brand before invoicePath while
     * this kept its order, the brand text would land in invoicePath and the reverse. readString
     * gives back null for a null that was written, so unset fields stay null.
     */
    protected BranchDetail(Parcel in) {
        invoicePath = in.readString();
        brand = in.readString();
        phone = in.readString();
        street3 = in.readString();
        model = in.readString();
        totalPrice = in.readString();
        branchID = in.readString();
        houseNr = in.readString();
        branchName = in.readString();
        requestID = in.readString();
        solutionID = in.readString();
        requestSubject = in.readString();
        photoUrl = in.readString();
        street2 = in.readString();
        street1 = in.readString();
        endUserID = in.readString();
        contactPerson = in.readString();
        launchYear = in.readString();
        conceptID = in.readString();
        country = in.readString();
        zipCode = in.readString();
        city = in.readString();
        state = in.readString();
        rating = in.readString();
        branchDescription = in.readString();
        emailID = in.readString();
        completedDate = in.readString();
        distance = in.readString();
    }

    /**
     * The platform looks up this public static field by name to rebuild instances;
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of the
     * given size with every slot null.
     */
    public static final Creator<BranchDetail> CREATOR = new Creator<BranchDetail>() {
        @Override
        public BranchDetail createFromParcel(Parcel in) {
            return new BranchDetail(in);
        }

        @Override
        public BranchDetail[] newArray(int size) {
            return new BranchDetail[size];
        }
    };

    /**
     * Returns the raw int flag rather than a boolean; it holds 0 by default or whatever
     * setFavourite last received.
     */
    public int isFavourite(){
        return isFavourite;
    }

    /**
     * Stores the value without a range check, so any int is accepted.
     */
    public void setFavourite(int value){
        this.isFavourite=value;
    }


    public String getInvoicePath() {
        return invoicePath;
    }

    /**
     * Setters here assign the argument as given, accepting null or empty text, with no trimming or
     * formatting.
     */
    public void setInvoicePath(String InvoicePath) {
        this.invoicePath = InvoicePath;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String Brand) {
        this.brand = Brand;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String Phone) {
        this.phone = Phone;
    }

    public String getStreet3() {
        return street3;
    }

    public void setStreet3(String Street3) {
        this.street3 = Street3;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String Model) {
        this.model = Model;
    }

    /**
     * Returns 0 because the parcel holds only strings, with no file descriptors that would need
     * the CONTENTS_FILE_DESCRIPTOR bit.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String TotalPrice) {
        this.totalPrice = TotalPrice;
    }

    public String getBranchID() {
        return branchID;
    }

    public void setBranchID(String BranchID) {
        this.branchID = BranchID;
    }

    public String getHouseNr() {
        return houseNr;
    }

    public void setHouseNr(String HouseNr) {
        this.houseNr = HouseNr;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String BranchName) {
        this.branchName = BranchName;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String RequestID) {
        this.requestID = RequestID;
    }

    public String getSolutionID() {
        return solutionID;
    }

    public void setSolutionID(String SolutionID) {
        this.solutionID = SolutionID;
    }

    public String getRequestSubject() {
        return requestSubject;
    }

    public void setRequestSubject(String RequestSubject) {
        this.requestSubject = RequestSubject;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String PhotoUrl) {
        this.photoUrl = PhotoUrl;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String Street2) {
        this.street2 = Street2;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String Street1) {
        this.street1 = Street1;
    }

    public String getEndUserID() {
        return endUserID;
    }

    public void setEndUserID(String EndUserID) {
        this.endUserID = EndUserID;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String ContactPerson) {
        this.contactPerson = ContactPerson;
    }

    public String getLaunchYear() {
        return launchYear;
    }

    public void setLaunchYear(String LaunchYear) {
        this.launchYear = LaunchYear;
    }

    public String getConceptID() {
        return conceptID;
    }

    public void setConceptID(String ConceptID) {
        this.conceptID = ConceptID;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String Country) {
        this.country = Country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String ZipCode) {
        this.zipCode = ZipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String City) {
        this.city = City;
    }

    public String getState() {
        return state;
    }

    public void setState(String State) {
        this.state = State;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String Rating) {
        this.rating = Rating;
    }

    public String getBranchDescription() {
        return branchDescription;
    }

    public void setBranchDescription(String BranchDescription) {
        this.branchDescription = BranchDescription;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String EmailID) {
        this.emailID = EmailID;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Distance is kept as the text it was given, with no unit or number format enforced here.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Adding a field means writing it here and reading it in the Parcel constructor at the same
     * position; flags is ignored since only strings are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invoicePath);
        dest.writeString(brand);
        dest.writeString(phone);
        dest.writeString(street3);
        dest.writeString(model);
        dest.writeString(totalPrice);
        dest.writeString(branchID);
        dest.writeString(houseNr);
        dest.writeString(branchName);
        dest.writeString(requestID);
        dest.writeString(solutionID);
        dest.writeString(requestSubject);
        dest.writeString(photoUrl);
        dest.writeString(street2);
        dest.writeString(street1);
        dest.writeString(endUserID);
        dest.writeString(contactPerson);
        dest.writeString(launchYear);
        dest.writeString(conceptID);
        dest.writeString(country);
        dest.writeString(zipCode);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(rating);
        dest.writeString(branchDescription);
        dest.writeString(emailID);
        dest.writeString(completedDate);
        dest.writeString(distance);
    }
}
