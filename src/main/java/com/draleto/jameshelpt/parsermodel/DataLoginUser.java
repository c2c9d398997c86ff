/*
 * Carries the fields used around sign-in, registration, password change and user settings: fifteen
 * String fields and two boolean notification flags, each with a getter and setter. No method
 * checks or links values to one another, so which fields matter for a given call depends on the
 * caller. The string fields start as null and the booleans start as false until a setter runs.
 */
package com.draleto.jameshelpt.parsermodel;

public class DataLoginUser {

    private String isCreate;
    private String email;
    private String newPassword;
    private String deviceToken;
    private String lpNumber;
    private String deviceType;
    private String name;
    private String validUser;
    private String telephone;
    private String password;
    private String oldPassword;
    /**
     * One declaration makes four separate String fields; each has its own getter and setter, and
     * none of the four is printed by toString.
     */
    private String userAuthToken,profileImageUrl,isFirstTimeLogin,communicationEmail;
    /**
     * Primitive booleans, so an object that was never filled in reads as false for both rather
     * than null.
     */
    private boolean isOfferNotification,isReviewNotification;

    public String getIsFirstTimeLogin() {
        return isFirstTimeLogin;
    }

    public void setIsFirstTimeLogin(String isFirstTimeLogin) {
        this.isFirstTimeLogin = isFirstTimeLogin;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getIsCreate() {
        return isCreate;
    }

    public void setIsCreate(String isCreate) {
        this.isCreate = isCreate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getLpNumber() {
        return lpNumber;
    }

    public void setLpNumber(String lpNumber) {
        this.lpNumber = lpNumber;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValidUser() {
        return validUser;
    }

    public void setValidUser(String validUser) {
        this.validUser = validUser;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getUserAuthToken() {
        return userAuthToken;
    }

    public void setUserAuthToken(String userAuthToken) {
        this.userAuthToken = userAuthToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * The getter uses the "getIs" form instead of "is", keeping the same name as the String-typed
     * getter in DataNotificationSettings.
     */
    public boolean getIsOfferNotification() {
        return isOfferNotification;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no "this." qualifier; the
     * same holds for the review flag setter.
     */
    public void setIsOfferNotification(boolean offerNotification) {
        isOfferNotification = offerNotification;
    }

    public boolean getIsReviewNotification() {
        return isReviewNotification;
    }

    public void setIsReviewNotification(boolean reviewNotification) {
        isReviewNotification = reviewNotification;
    }

    public String getCommunicationEmail() {
        return communicationEmail;
    }

    public void setCommunicationEmail(String communicationEmail) {
        this.communicationEmail = communicationEmail;
    }

    @Override
    public String toString() {
        // Covers twelve of the string fields, in an order different from declaration, and leaves
        // out profileImageUrl, isFirstTimeLogin, communicationEmail and both boolean flags.
        return "ClassPojo [isCreate = " + isCreate + ", email = " + email + ", newPassword = " + newPassword + ", deviceToken = " + deviceToken + ", lpNumber = " + lpNumber + ", deviceType = " + deviceType + ", name = " + name + ", validUser = " + validUser + ", oldPassword = " + oldPassword + ", userAuthToken = " + userAuthToken + ", password = " + password + ", telephone = " + telephone + "]";
    }
}
