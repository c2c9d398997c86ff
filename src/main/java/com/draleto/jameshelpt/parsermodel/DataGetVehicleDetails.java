/*
 * Holds one vehicle record as nine string fields with plain getters and setters, plus a toString
 * that prints them all. The launch year and the profile-image flag are strings too, so any number
 * or yes/no reading of them is left to the caller.
 */
package com.draleto.jameshelpt.parsermodel;

public class DataGetVehicleDetails {
    private String model;
    private String launchYear;
    private String lpNumber;
    private String albumID;
    private String vehicleID;
    private String brand;
    private String endUserID;
    private String photoUrl;
    /**
     * Kept as a String, not a boolean, so callers compare text rather than test a flag; it stays
     * null until set.
     */
    private String isProfileImage;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getLaunchYear() {
        return launchYear;
    }

    public void setLaunchYear(String launchYear) {
        this.launchYear = launchYear;
    }

    public String getLpNumber() {
        return lpNumber;
    }

    public void setLpNumber(String lpNumber) {
        this.lpNumber = lpNumber;
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public String getVehicleID() {
        return vehicleID;
    }

    public void setVehicleID(String vehicleID) {
        this.vehicleID = vehicleID;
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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getIsProfileImage() {
        return isProfileImage;
    }

    public void setIsProfileImage(String isProfileImage) {
        this.isProfileImage = isProfileImage;
    }

    @Override
    public String toString() {
        // Prints all nine fields in declaration order under the fixed label "ClassPojo" rather
        // than the class name; a field that was never set prints as "null".
        return "ClassPojo [model = " + model + ", launchYear = " + launchYear + ", lpNumber = " + lpNumber + ", albumID = " + albumID + ", vehicleID = " + vehicleID + ", brand = " + brand + ", endUserID = " + endUserID + ", photoUrl = " + photoUrl + ", isProfileImage = " + isProfileImage + "]";
    }
}
