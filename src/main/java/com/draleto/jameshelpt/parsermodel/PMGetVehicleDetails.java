package com.draleto.jameshelpt.parsermodel;

/**
 * The user's vehicle, with its photo's address beside the data.
 */
public class PMGetVehicleDetails extends PMBase<DataGetVehicleDetails> {
    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }
}
