/*
 * Packs app_id, user_id and nonce strings into a parameter map under keys of the same names.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSLayerGenerateToken {

  private String TAG = "WSLayerGenerateToken";

  /**
   * These defaults equal the key names, but the only constructor overwrites all three, so
   * getParams sends only the constructor arguments.
   */
  private String app_id = "app_id";
  private String user_id = "user_id";
  private String nonce = "nonce";

  public WSLayerGenerateToken(String app_id, String user_id, String nonce) {

    this.app_id = app_id;
    this.user_id = user_id;
    this.nonce = nonce;
  }

  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("app_id", app_id);
    mapParam.put("user_id", user_id);
    mapParam.put("nonce", nonce);

    HelperLog.d("mapParam :" + TAG, "" + mapParam.toString());
    return mapParam;
  }
}
