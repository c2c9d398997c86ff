/*
 * Wraps a device token in a one-entry parameter map under deviceToken, and the token is logged as
 * is.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSRegisterToken {

  private String TAG = "WSRegisterToken";

  private String deviceToken;


  public WSRegisterToken(String DeviceToken) {

    deviceToken = DeviceToken;


  }
  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("deviceToken", deviceToken);

    HelperLog.d("mapParam :" + TAG, "" + mapParam.toString());
    return mapParam;
  }


}
