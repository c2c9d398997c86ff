/*
 * Wraps a photo string into a parameter map under Photo, paired with an image type.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSMyProfilePhoto {
    private String ImageType;

    private String TAG = "WSMyProfilePhoto";

    private String Photo;

    public WSMyProfilePhoto(String Photo) {

        this.Photo = Photo;
    }

    public String getImageType() {
        return ImageType;
    }

    /**
     * The stored ImageType has no effect on getParams, which always sends jpg.
     */
    public void setImageType(String imageType) {
        ImageType = imageType;
    }

    public HashMap<String, String> getParams() {
        HashMap<String, String> mapParam = new HashMap<String, String>();
        // A null Photo still yields an entry, with a null value.
        mapParam.put("Photo", Photo);
        mapParam.put("ImageType", "jpg");

        HelperLog.d("mapParam :" + TAG, "" + mapParam.toString());
        return mapParam;
    }

}
