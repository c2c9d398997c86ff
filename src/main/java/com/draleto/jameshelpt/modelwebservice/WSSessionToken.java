/*
 * Pairs an identity token with an app ID in a parameter map and logs a copy with the token hidden.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSSessionToken {

  private String TAG = "WSSessionToken";

  private String identity_token;
  private String app_id;

  public WSSessionToken(String identity_token, String app_id) {

    this.identity_token = identity_token;
    this.app_id= app_id;
  }

  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("identity_token", identity_token);
    mapParam.put("app_id", app_id);

    // the identity token is masked in the log output
    HashMap<String, String> logParam = new HashMap<String, String>(mapParam);
    // Only the copy gets the mask, so the returned mapParam still holds the real identity_token,
    // while app_id is logged as is.
    logParam.put("identity_token", "***");
    HelperLog.d("mapParam :" + TAG, "" + logParam.toString());
    return mapParam;
  }
}
