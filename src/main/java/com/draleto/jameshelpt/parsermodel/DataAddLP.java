/*
 * Holds a vehicle and its album side by side, with a plain getter and setter for each; both
 * references stay null until their setters are called.
 */
package com.draleto.jameshelpt.parsermodel;

public class DataAddLP {


    private UserVehicle userVehicle;
    private UserVehicleAlbum userVehicleAlbum;

    public UserVehicleAlbum getUserVehicleAlbum ()
    {
        return userVehicleAlbum;
    }

    public void setUserVehicleAlbum (UserVehicleAlbum userVehicleAlbum)
    {
        this.userVehicleAlbum = userVehicleAlbum;
    }

    public UserVehicle getUserVehicle ()
    {
        return userVehicle;
    }

    public void setUserVehicle (UserVehicle userVehicle)
    {
        this.userVehicle = userVehicle;
    }

}
