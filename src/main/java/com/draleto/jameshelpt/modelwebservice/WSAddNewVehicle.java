/*
 * Wraps a single lpNumber string and exposes it as a one-entry parameter map.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSAddNewVehicle {

  String lpNumber = "";

  public WSAddNewVehicle(String lpNumber) {
    this.lpNumber = lpNumber;
  }

  public String getLpNumber() {
    return lpNumber;
  }

  public void setLpNumber(String lpNumber) {
    this.lpNumber = lpNumber;
  }

  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    // The wire key is upper-case LPNumber while the field is lpNumber, and a null value is stored
    // as a null entry.
    mapParam.put("LPNumber", lpNumber);

    HelperLog.d("mapParam :WSAddNewVehicle", "" + mapParam.toString());
    return mapParam;
  }
}
