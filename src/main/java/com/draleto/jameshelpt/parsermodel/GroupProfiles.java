/*
 * Holds one group's name, image and request details, together with its agent ids and
 * agent-with-image list, and implements Parcelable. writeToParcel writes only the five string
 * fields, and the Parcel constructor reads those five back in the same order. An object rebuilt
 * through CREATOR therefore has agentIds and agentListWithImages null, so callers must set them
 * again after unparcelling if they need them.
 */
package com.draleto.jameshelpt.parsermodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GroupProfiles implements Parcelable {
    /**
     * Four separate String fields in one declaration; all four, together with groupImage, make up
     * the parcelled state.
     */
    private String groupName,requestTypeName,isRequestOpen,requestType;
    /**
     * The getter returns this array itself, so writes into it change the object's state.
     */
    private String[] agentIds;
    private ArrayList<DataAgentListWithImages> agentListWithImages;
    private String groupImage;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String[] getAgentIds() {
        return agentIds;
    }

    public void setAgentIds(String[] agentIds) {
        this.agentIds = agentIds;
    }

    public ArrayList<DataAgentListWithImages> getAgentListWithImages() {
        return agentListWithImages;
    }

    public void setAgentListWithImages(ArrayList<DataAgentListWithImages> agentListWithImages) {
        this.agentListWithImages = agentListWithImages;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public String getRequestTypeName() {
        return requestTypeName;
    }

    public void setRequestTypeName(String requestTypeName) {
        this.requestTypeName = requestTypeName;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getIsRequestOpen() {
        return isRequestOpen;
    }

    public void setIsRequestOpen(String isRequestOpen) {
        this.isRequestOpen = isRequestOpen;
    }

    /**
     * Reads groupName, groupImage, requestTypeName, requestType and isRequestOpen in exactly the
     * order writeToParcel writes them; the two agent fields are left null.
     */
    protected GroupProfiles(Parcel in) {
        groupName = in.readString();
        groupImage = in.readString();
        requestTypeName = in.readString();
        requestType = in.readString();
        isRequestOpen = in.readString();

    }

    public static final Creator<GroupProfiles> CREATOR = new Creator<GroupProfiles>() {
        @Override
        public GroupProfiles createFromParcel(Parcel in) {
            return new GroupProfiles(in);
        }

        @Override
        public GroupProfiles[] newArray(int size) {
            return new GroupProfiles[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupName);
        dest.writeString(groupImage);
        dest.writeString(requestTypeName);
        dest.writeString(requestType);
        dest.writeString(isRequestOpen);
    }
}
