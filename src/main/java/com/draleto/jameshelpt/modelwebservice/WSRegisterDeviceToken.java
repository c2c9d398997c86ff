/*
 * Packs an auth token, a device token and a device type into a parameter map, and logs a copy in
 * which the auth token is hidden.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSRegisterDeviceToken {

  private String TAG = "WSRegisterDeviceToken";

  private String userAuthToken;
  private String deviceToken;
  private String deviceType;

  public WSRegisterDeviceToken(String userAuthToken, String deviceToken, String deviceType) {
    this.userAuthToken = userAuthToken;
    this.deviceToken = deviceToken;
    this.deviceType = deviceType;
  }

  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("userAuthToken", userAuthToken);
    mapParam.put("deviceToken", deviceToken);
    // Unlike in WSLogin, deviceType comes from the caller rather than being fixed to Android.
    mapParam.put("deviceType", deviceType);

    // the auth token is masked in the log output
    HashMap<String, String> logParam = new HashMap<String, String>(mapParam);
    // Masking the copy leaves mapParam, the map returned, with the real auth token.
    logParam.put("userAuthToken", "***");
    HelperLog.d("mapParam :" + TAG, "" + logParam.toString());
    return mapParam;
  }
}
