/*
 * Wraps a request ID in a one-entry parameter map under RequestId and logs the map before return.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSReview {

  private String TAG = "WSReview";

  private String RequestId;


  public WSReview(String RequestId) {

    this.RequestId = RequestId;


  }
  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("RequestId", RequestId);

    HelperLog.d("mapParam :" + TAG, "" + mapParam.toString());
    return mapParam;
  }


}
