/*
 * Wraps one communicationEmail value into a single-entry parameter map and logs it before return.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSForgotPassword {

  private String TAG = "WSForgotPassword";

  private String communicationEmail;


  public WSForgotPassword(String communicationEmail) {

    this.communicationEmail = communicationEmail;


  }
  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    // The key matches the field name exactly, and a null email gives a null-valued entry.
    mapParam.put("communicationEmail", communicationEmail);

    HelperLog.d("mapParam :" + TAG, "" + mapParam.toString());
    return mapParam;
  }


}
