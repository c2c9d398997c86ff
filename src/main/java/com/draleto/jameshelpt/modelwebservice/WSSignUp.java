/*
 * Collects sign-up values (name, email, password, lpnumber, device token, zip code and
 * communication email) into a parameter map with a fixed deviceType of Android. The returned map
 * carries the real password, and only a masked copy is logged.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSSignUp {

  private String TAG = "WSSignUp";

  private String email;
  private String communicationEmail;
  private String password;
  private String name;
  private String lpnumber;
  private String deviceToken;
  private String zipCode;

  /**
   * Argument order is name, email, lpnumber, password, DeviceToken, zipCode, communicationEmail,
   * which differs from the field order.
   */
  public WSSignUp(String name, String email, String lpnumber, String password, String DeviceToken, String zipCode, String communicationEmail) {

    this.email = email;
    this.communicationEmail = communicationEmail;
    this.password = password;
    this.name = name;
    this.lpnumber = lpnumber;
    this.deviceToken = DeviceToken;
    this.zipCode = zipCode;
  }

  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();

    mapParam.put("email", email);
    mapParam.put("password", password);
    mapParam.put("name", name);
    mapParam.put("lpnumber", lpnumber);
    // Hard-coded as in WSLogin, since there is no deviceType field.
    mapParam.put("deviceType", "Android");
    mapParam.put("deviceToken", deviceToken);
    mapParam.put("zipCode", zipCode);
    mapParam.put("communicationEmail", communicationEmail);
    // the password is masked in the log output
    HashMap<String, String> logParam = new HashMap<String, String>(mapParam);
    logParam.put("password", "***");
    HelperLog.d("mapParam :" + TAG, "" + logParam.toString());
    return mapParam;
  }
}
