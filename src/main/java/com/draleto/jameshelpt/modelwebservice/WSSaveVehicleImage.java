/*
 * Carries an image string with its album ID, lpNumber, image type and a profile-image flag, and
 * turns them into a parameter map of strings. The image type starts as jpg and can be changed with
 * setImageType before getParams reads it. Setters exist for every field except the flag.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSSaveVehicleImage {

  private String AlbumId;

  private String ImageType;

  private String StrImage;

  private String LPNumber;

  /**
   * Only the constructor sets this flag, and it has no getter or setter.
   */
  private boolean isProfileImage = false;


  public WSSaveVehicleImage(String AlbumId, String strImage, String LPNumber,boolean isProfileImage) {
    this.AlbumId = AlbumId;
    ImageType = "jpg";
    StrImage = strImage;
    this.LPNumber = LPNumber;
    this.isProfileImage=isProfileImage;
  }

  public String getAlbumId() {
    return AlbumId;
  }

  public void setAlbumId(String AlbumId) {
    this.AlbumId = AlbumId;
  }

  public String getImageType() {
    return ImageType;
  }

  public void setImageType(String ImageType) {
    this.ImageType = ImageType;
  }

  public String getStrImage() {
    return StrImage;
  }

  public void setStrImage(String StrImage) {
    this.StrImage = StrImage;
  }

  public String getLPNumber() {
    return LPNumber;
  }

  public void setLPNumber(String LPNumber) {
    this.LPNumber = LPNumber;
  }

  @Override
  public String toString() {
    // Leaves out isProfileImage and includes the full StrImage value.
    return "ClassPojo [AlbumId = " + AlbumId + ", ImageType = " + ImageType + ", StrImage = " + StrImage
        + ", LPNumber = " + LPNumber + "]";
  }

  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("StrImage", StrImage);
    mapParam.put("LPNumber", LPNumber);
    mapParam.put("AlbumId", AlbumId);
    mapParam.put("ImageType", ImageType);
    // The flag becomes "1" for true and "0" for false, so the isProfileImage key is always
    // present.
    if(isProfileImage) {
      mapParam.put("isProfileImage", "1");
    }
    else {
      mapParam.put("isProfileImage", "0");
    }
    // This log line includes the whole StrImage value.
    HelperLog.d("mapParam :", "" + mapParam.toString());
    return mapParam;
  }

}
