/*
 * Bundles an email with an old and a new password into a parameter map for a password change
 * request.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSChangePassword {

  private String TAG = "WSChangePassword";

  private String email;
  private String oldPassword;
  private String newPassword;


  public WSChangePassword(String email, String oldPassword, String newPassword) {

    this.email = email;
    this.oldPassword = oldPassword;
    this.newPassword = newPassword;


  }
  public HashMap<String, String> getParams() {
    // Keys are capitalised (Email, OldPassword, NewPassword), unlike the lower-case keys in the
    // WSLogin and WSSignUp maps.
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("Email", email);
    mapParam.put("OldPassword", oldPassword);
    mapParam.put("NewPassword", newPassword);

    // passwords are masked in the log output
    HashMap<String, String> logParam = new HashMap<String, String>(mapParam);
    // Writing the masks into the copy keeps the real passwords in mapParam, which is the map the
    // caller receives.
    logParam.put("OldPassword", "***");
    logParam.put("NewPassword", "***");
    HelperLog.d("mapParam :" + TAG, "" + logParam.toString());
    return mapParam;
  }


}
