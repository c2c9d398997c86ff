/*
 * Packs an initial message, a createdOn string and a promotionID into a parameter map for a
 * request.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSSendRequest {

  private String TAG = "WSSendRequest";

  private String initialMessage;
  /**
   * The empty defaults are always replaced by the constructor, so null arguments reach the map as
   * null values rather than empty strings.
   */
  private String createdOn = "";
  private String promotionID = "";

  public WSSendRequest(String initialMessage, String createdOn, String promotionID) {
    this.initialMessage = initialMessage;
    this.createdOn = createdOn;
    this.promotionID = promotionID;
  }

  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("initialMessage", initialMessage);
    mapParam.put("createdOn", createdOn);
    mapParam.put("promotionID", promotionID);
    HelperLog.d("mapParam :" + TAG, "" + mapParam.toString());
    return mapParam;
  }
}
