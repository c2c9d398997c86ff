/*
 * No method sets a field, so each getter returns what the object was filled with, or null, or 0
 * for gender, when a value was absent.
 */
package com.draleto.jameshelpt.parsermodel;

/**
 * The user's profile; the two notification settings are "1" when on.
 */
public class DataMyProfile {
    private int gender;
    private String isOfferNotification;
    private String isReviewNotification;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String houseNr;
    private String zipCode;
    private String city;
    private String street1;
    private String communicationEmail;
    private String profileImageUrl;

    /**
     * An int rather than text; 0 both for an absent value and for the first position.
     */
    public int getGender() {
        return gender;
    }

    /**
     * Returns the raw String despite the is- prefix, so it is compared with "1", not tested as a
     * boolean.
     */
    public String isOfferNotification() {
        return isOfferNotification;
    }

    public String isReviewNotification() {
        return isReviewNotification;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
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

    public String getCommunicationEmail() {
        return communicationEmail;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
