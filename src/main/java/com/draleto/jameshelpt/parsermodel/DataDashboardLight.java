/*
 * Describes one dashboard warning light: an attached vehicle album, an identifier, an image URL,
 * colour, category, description, meaning, advice, and a critical flag. It can only be built from a
 * Parcel through CREATOR, and it has getters but no setters, so its values are fixed once it is
 * read. writeToParcel writes the nested album first, then seven strings, then the flag as one
 * byte, and the constructor reads them back in that same order.
 */
package com.draleto.jameshelpt.parsermodel;

import android.os.Parcel;
import android.os.Parcelable;

public class DataDashboardLight implements Parcelable{

    private UserVehicleAlbum userVehicleAlbum;

    private String dashboardSignId;

    private String indicatorImageUrl;

    private String indicatorColor;

    private String indicatorCatagory;

    private String indicatorDescription;

    private String indicatorMeaning;

    private String whatToDo;

    /**
     * The field and its getter share the name isCritical; the getter follows the usual boolean
     * style.
     */
    private boolean isCritical;


    protected DataDashboardLight(Parcel in) {
        // The nested album is read with its own class's loader, so UserVehicleAlbum must itself be
        // Parcelable and must come first, as it is written first.
        userVehicleAlbum = in.readParcelable(UserVehicleAlbum.class.getClassLoader());
        dashboardSignId = in.readString();
        indicatorImageUrl = in.readString();
        indicatorColor = in.readString();
        indicatorCatagory = in.readString();
        indicatorDescription = in.readString();
        indicatorMeaning = in.readString();
        whatToDo = in.readString();
        // Any nonzero byte means true; writeToParcel only ever writes 1 or 0.
        isCritical = in.readByte() != 0;
    }

    public static final Creator<DataDashboardLight> CREATOR = new Creator<DataDashboardLight>() {
        @Override
        public DataDashboardLight createFromParcel(Parcel in) {
            return new DataDashboardLight(in);
        }

        @Override
        public DataDashboardLight[] newArray(int size) {
            return new DataDashboardLight[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on to the nested album so that it is written under the same
        // conditions.
        dest.writeParcelable(userVehicleAlbum, flags);
        dest.writeString(dashboardSignId);
        dest.writeString(indicatorImageUrl);
        dest.writeString(indicatorColor);
        dest.writeString(indicatorCatagory);
        dest.writeString(indicatorDescription);
        dest.writeString(indicatorMeaning);
        dest.writeString(whatToDo);
        // Parcel is written with a byte here: true becomes 1 and false becomes 0, and the
        // constructor reverses this.
        dest.writeByte((byte) (isCritical ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only getters are offered; each one returns its field as it was read from the Parcel.
     */
    public UserVehicleAlbum getUserVehicleAlbum() {
        return userVehicleAlbum;
    }

    public String getDashboardSignId() {
        return dashboardSignId;
    }

    public String getIndicatorImageUrl() {
        return indicatorImageUrl;
    }

    public String getIndicatorColor() {
        return indicatorColor;
    }

    public String getIndicatorCatagory() {
        return indicatorCatagory;
    }

    public String getIndicatorDescription() {
        return indicatorDescription;
    }

    public String getIndicatorMeaning() {
        return indicatorMeaning;
    }

    public String getWhatToDo() {
        return whatToDo;
    }

    public boolean isCritical() {
        return isCritical;
    }
}
