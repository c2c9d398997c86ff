/*
 * Holds one promotion record as thirteen string fields and implements Parcelable, so instances can
 * be flattened into an Android Parcel and rebuilt from one. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. That order differs from the field declarations, so a new field must go in at the same
 * spot in both methods, or each later value lands in the wrong field. Besides the Parcel
 * constructor there are only getters and setters.
 */
package com.draleto.jameshelpt.parsermodel;

import android.os.Parcel;
import android.os.Parcelable;

public class DataPromotion implements Parcelable {
    private String promotionStatus;
    private String status;
    private String conceptID;
    private String sortOrder;
    private String parentPromotionID;
    private String name;
    private String checkboxStatus;
    /**
     * The count and sortOrder are strings, so any numeric comparison or sort needs a parse done by
     * the caller.
     */
    private String childPromotionsCount;
    private String photoUrl;
    private String promotionID;
    private String promotionUrl;
    private String createdOn;
    private String promotionText;

    /**
     * The only constructor the class declares, and it is protected, so code outside the package or
     * a subclass gets instances through CREATOR. Its reads must match the writes in writeToParcel
     * one for one: for example, reading promotionID before promotionUrl would swap those two
     * values.
     */
    protected DataPromotion(Parcel in) {
        createdOn = in.readString();
        promotionStatus = in.readString();
        status = in.readString();
        conceptID = in.readString();
        sortOrder = in.readString();
        parentPromotionID = in.readString();
        name = in.readString();
        checkboxStatus = in.readString();
        childPromotionsCount = in.readString();
        photoUrl = in.readString();
        promotionUrl = in.readString();
        promotionID = in.readString();
        promotionText = in.readString();
    }

    public String getPromotionText() {
        return promotionText;
    }

    public void setPromotionText(String promotionText) {
        this.promotionText = promotionText;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getPromotionStatus() {
        return promotionStatus;
    }

    public void setPromotionStatus(String promotionStatus) {
        this.promotionStatus = promotionStatus;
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

    public void setConceptID(String conceptID) {
        this.conceptID = conceptID;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getParentPromotionID() {
        return parentPromotionID;
    }

    public void setParentPromotionID(String parentPromotionID) {
        this.parentPromotionID = parentPromotionID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCheckboxStatus() {
        return checkboxStatus;
    }

    public void setCheckboxStatus(String checkboxStatus) {
        this.checkboxStatus = checkboxStatus;
    }

    public String getChildPromotionsCount() {
        return childPromotionsCount;
    }

    public void setChildPromotionsCount(String childPromotionsCount) {
        this.childPromotionsCount = childPromotionsCount;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(String promotionID) {
        this.promotionID = promotionID;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public void setPromotionUrl(String promotionUrl) {
        this.promotionUrl = promotionUrl;
    }

    /**
     * Android looks up this static field by name to rebuild objects from a Parcel. newArray
     * returns an array of the given size with every slot null.
     */
    public static final Creator<DataPromotion> CREATOR = new Creator<DataPromotion>() {
        @Override
        public DataPromotion createFromParcel(Parcel in) {
            return new DataPromotion(in);
        }

        @Override
        public DataPromotion[] newArray(int size) {
            return new DataPromotion[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which fits since only strings are
        // written.
        return 0;
    }

    /**
     * Writes createdOn first and promotionUrl before promotionID, matching the read order in the
     * Parcel constructor rather than the field order; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createdOn);
        dest.writeString(promotionStatus);
        dest.writeString(status);
        dest.writeString(conceptID);
        dest.writeString(sortOrder);
        dest.writeString(parentPromotionID);
        dest.writeString(name);
        dest.writeString(checkboxStatus);
        dest.writeString(childPromotionsCount);
        dest.writeString(photoUrl);
        dest.writeString(promotionUrl);
        dest.writeString(promotionID);
        dest.writeString(promotionText);
    }
}
