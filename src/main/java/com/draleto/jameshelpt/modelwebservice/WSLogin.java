/*
 * Collects the login email, password, an auth token and a device token into a request parameter
 * map, adding a fixed deviceType of Android. The returned map holds the real values, and only a
 * masked copy is logged.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSLogin {

  private String TAG = "WSLogin";

  private String email;
  private String password;
  private String userAuthToken;
  private String deviceToken;

  public WSLogin(String Email, String Password, String UserAuthToken, String DeviceToken) {
    this.email = Email;
    this.password = Password;
    this.userAuthToken = UserAuthToken;
    this.deviceToken = DeviceToken;
  }

  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("email", email);
    mapParam.put("password", password);
    mapParam.put("userAuthToken", userAuthToken);
    mapParam.put("deviceToken", deviceToken);
    // deviceType is not a field, so every login map carries the literal Android.
    mapParam.put("deviceType", "Android");
    // credentials are masked in the log output
    HashMap<String, String> logParam = new HashMap<String, String>(mapParam);
    // Only the copy is changed, so mapParam keeps the real password and token, while deviceToken
    // is logged unmasked.
    logParam.put("password", "***");
    logParam.put("userAuthToken", "***");
    HelperLog.d("mapParam :" + TAG, "" + logParam.toString());
    return mapParam;
  }
}
