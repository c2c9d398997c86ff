/*
 * Packs a request ID, a numeric review score and a review text into a parameter map.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSSubmitReview {

  private String TAG = "WSReview";

  private String RequestId;
  private String ReviewPoint;
  private String ReviewDescription;


  public WSSubmitReview(String RequestId,int ReviewPoint,String ReviewDescription) {

    this.RequestId = RequestId;
    this.ReviewDescription = ReviewDescription;
    // The int score is stored as its decimal string, so 4 becomes "4" and getParams can put it in
    // a string map without conversion.
    this.ReviewPoint = ReviewPoint+"";


  }
  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("RequestId", RequestId);
    mapParam.put("ReviewPoint", ReviewPoint);
    mapParam.put("ReviewDescription", ReviewDescription);

    HelperLog.d("mapParam :" + TAG, "" + mapParam.toString());
    return mapParam;
  }


}
