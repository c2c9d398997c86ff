/*
 * Groups a user's vehicles and vehicle albums as two ArrayLists that stay null until set. The
 * getters hand back the stored list itself, so changes made through it show up in this object.
 */
package com.draleto.jameshelpt.parsermodel;

import java.util.ArrayList;

public class DataMyVehicle {
    private ArrayList<UserVehicleAlbum> userVehicleAlbum;
    private ArrayList<UserVehicle> userVehicle;

    public ArrayList<UserVehicleAlbum> getUserVehicleAlbum() {
        return userVehicleAlbum;
    }

    public void setUserVehicleAlbum(ArrayList<UserVehicleAlbum> userVehicleAlbum) {
        this.userVehicleAlbum = userVehicleAlbum;
    }

    public ArrayList<UserVehicle> getUserVehicle() {
        return userVehicle;
    }

    public void setUserVehicle(ArrayList<UserVehicle> userVehicle) {
        this.userVehicle = userVehicle;
    }

    @Override
    public String toString() {
        // Each list prints through its elements' own toString, and a list that was never set
        // prints as "null".
        return "ClassPojo [userVehicleAlbum = " + userVehicleAlbum + ", userVehicle = " + userVehicle + "]";
    }
}
