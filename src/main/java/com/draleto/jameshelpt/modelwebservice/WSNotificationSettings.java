/*
 * Turns two boolean notification switches into a parameter map whose values are the strings 1 and
 * 0.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSNotificationSettings {

  private String TAG = "WSNotificationSettings";

  private boolean IsOfferNotification;
  private  boolean IsReviewNotification;

  public WSNotificationSettings( boolean IsOfferNotification, boolean IsReviewNotification) {

    this.IsOfferNotification = IsOfferNotification;
    this.IsReviewNotification = IsReviewNotification;
  }

  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    // Each flag maps true to "1" and false to "0". For example, (true, false) gives
    // IsOfferNotification=1 and IsReviewNotification=0, and both keys are always present.
    if(IsOfferNotification) {
      mapParam.put("IsOfferNotification", "1");
    }
    else{
      mapParam.put("IsOfferNotification", "0");
    }

    if(IsReviewNotification) {
      mapParam.put("IsReviewNotification", "1");
    }
    else{
      mapParam.put("IsReviewNotification", "0");
    }

    HelperLog.d("mapParam :" + TAG, "" + mapParam.toString());
    return mapParam;
  }

}
