/*
 * Holds one vehicle photo entry made of ids, main, back and interior photo URLs with thumbnails, a
 * profile-image marker string and a boolean flag, and carries it through an Android Parcel.
 * writeToParcel and the Parcel constructor share one fixed order, and UserVehicle relies on that
 * pairing when it writes and reads its album list through CREATOR.
 */
package com.draleto.jameshelpt.parsermodel;

import android.os.Parcel;
import android.os.Parcelable;

public class UserVehicleAlbum implements Parcelable {
    private String vehicleID, albumID, endUserID, photoUrl, isProfileImage;
    /**
     * Travels through the parcel as a single byte, 1 for true and 0 for false; any nonzero byte
     * reads back as true.
     */
    private boolean isFromVWE;

    private String
            backPhotoUrl,
            thumbBackPhotoUrl,
            interiorPhotoUrl,
            thumbInteriorPhotoUrl;

    /**
     * Leaves every String null and isFromVWE false; this is the way to build an album without a
     * Parcel, filling it through the setters.
     */
    public UserVehicleAlbum(){

    }

    /**
     * Reads in writeToParcel's exact order: eight strings, the flag byte, then isProfileImage.
     * Moving the byte read would push it into a string slot and corrupt every later value,
     * including the following album inside UserVehicle's list.
     */
    protected UserVehicleAlbum(Parcel in) {
        vehicleID = in.readString();
        albumID = in.readString();
        endUserID = in.readString();
        photoUrl = in.readString();
        backPhotoUrl = in.readString();
        thumbBackPhotoUrl = in.readString();
        interiorPhotoUrl = in.readString();
        thumbInteriorPhotoUrl = in.readString();
        isFromVWE = in.readByte() != 0;
        isProfileImage = in.readString();
    }

    /**
     * Used both for direct unparcelling and by UserVehicle's createTypedArrayList for each entry
     * of its album list.
     */
    public static final Creator<UserVehicleAlbum> CREATOR = new Creator<UserVehicleAlbum>() {
        @Override
        public UserVehicleAlbum createFromParcel(Parcel in) {
            return new UserVehicleAlbum(in);
        }

        @Override
        public UserVehicleAlbum[] newArray(int size) {
            return new UserVehicleAlbum[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vehicleID);
        dest.writeString(albumID);
        dest.writeString(endUserID);
        dest.writeString(photoUrl);
        dest.writeString(backPhotoUrl);
        dest.writeString(thumbBackPhotoUrl);
        dest.writeString(interiorPhotoUrl);
        dest.writeString(thumbInteriorPhotoUrl);
        // Written after the thumbnail URLs rather than where the field is declared, so the parcel
        // order follows these calls, not the field list.
        dest.writeByte((byte) (isFromVWE ? 1 : 0));
        dest.writeString(isProfileImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBackPhotoUrl() {
        return backPhotoUrl;
    }

    public void setBackPhotoUrl(String backPhotoUrl) {
        this.backPhotoUrl = backPhotoUrl;
    }

    public String getThumbBackPhotoUrl() {
        return thumbBackPhotoUrl;
    }

    public void setThumbBackPhotoUrl(String thumbBackPhotoUrl) {
        this.thumbBackPhotoUrl = thumbBackPhotoUrl;
    }

    public String getInteriorPhotoUrl() {
        return interiorPhotoUrl;
    }

    public void setInteriorPhotoUrl(String interiorPhotoUrl) {
        this.interiorPhotoUrl = interiorPhotoUrl;
    }

    public String getThumbInteriorPhotoUrl() {
        return thumbInteriorPhotoUrl;
    }

    public void setThumbInteriorPhotoUrl(String thumbInteriorPhotoUrl) {
        this.thumbInteriorPhotoUrl = thumbInteriorPhotoUrl;
    }

    public String getVehicleID() {
        return vehicleID;
    }

    public void setVehicleID(String vehicleID) {
        this.vehicleID = vehicleID;
    }

    public boolean isFromVWE() {
        return isFromVWE;
    }

    public void setFromVWE(boolean fromVWE) {
        isFromVWE = fromVWE;
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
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
}
