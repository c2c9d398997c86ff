/*
 * Pairs an album ID with an lpNumber and sends them as AlbumId and LPNumber in a parameter map.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSSaveVehicleAsProfile {

  private String AlbumId;
  /**
   * Has no setter, so only the constructor sets it, and setAlbumId changes only the album ID.
   */
  private String lpNumber = "";

  public WSSaveVehicleAsProfile(String AlbumId, String lpNumber) {
    this.AlbumId = AlbumId;
    this.lpNumber = lpNumber;
  }

  public String getAlbumId() {
    return AlbumId;
  }

  public void setAlbumId(String AlbumId) {
    this.AlbumId = AlbumId;
  }

  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("AlbumId", AlbumId);
    mapParam.put("LPNumber", lpNumber);

    // The log tag is just "mapParam :" with no class name after it.
    HelperLog.d("mapParam :", "" + mapParam.toString());
    return mapParam;
  }
}
