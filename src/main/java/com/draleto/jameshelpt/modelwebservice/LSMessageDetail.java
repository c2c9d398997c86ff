/*
 * Holds six string values for a message detail (user image, full name, pID, MIME type, filename
 * and duration) and turns them into a JSONObject through getParams. The setters can change any
 * field between construction and the call to getParams, which reads the current values each time
 * it runs.
 */
package com.draleto.jameshelpt.modelwebservice;

import org.json.JSONObject;

public class LSMessageDetail {

  /**
   * These are the JSON keys used by getParams, and each field below is written under its matching
   * key.
   */
  private final String USER_IMAGE = "userImage";
  private final String FULL_NAME = "fullName";
  private final String PID = "pID";
  private final String MIME_TYPE = "mime";
  private final String FILENAME = "filename";
  private final String DURATION = "duration";

  private String userImage;
  private String fullName;
  private String pID;
  private String mime;
  private String filename;
  private String duration;

  public LSMessageDetail(String userImg, String fullname, String pid, String mimeType, String filename, String duration) {
    this.userImage = userImg;
    this.fullName = fullname;
    this.pID = pid;
    this.mime = mimeType;
    this.filename = filename;
    this.duration = duration;
  }

  public String getUserImage() {
    return userImage;
  }

  public void setUserImage(String userImage) {
    this.userImage = userImage;
  }

  public String getFullName() {
    return fullName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public String getpID() {
    return pID;
  }

  public void setpID(String pID) {
    this.pID = pID;
  }

  /**
   * getMimeType/setMimeType and getMime/setMime read and write the same mime field.
   */
  public String getMimeType() {
    return mime;
  }

  public void setMimeType(String mimeType) {
    this.mime = mimeType;
  }

  public String getFilename() {
    return filename;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public JSONObject getParams() {

    // Stays null if anything in the try block throws, so the caller gets null instead of a partly
    // filled object.
    JSONObject appParams = null;
    try {
      appParams = new JSONObject();
      // With org.json, putting a null value removes the key, so null fields are left out of the
      // object rather than written as null.
      appParams.put(USER_IMAGE, userImage);
      appParams.put(FULL_NAME, fullName);
      appParams.put(PID, pID);
      appParams.put(MIME_TYPE, mime);
      appParams.put(FILENAME, filename);
      appParams.put(DURATION, duration);

    } catch (Exception pe) {
      pe.printStackTrace();
      appParams = null;
    }
    return appParams;
  }

  public String getDuration() {
    return duration;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public String getMime() {
    return mime;
  }

  public void setMime(String mime) {
    this.mime = mime;
  }
}
