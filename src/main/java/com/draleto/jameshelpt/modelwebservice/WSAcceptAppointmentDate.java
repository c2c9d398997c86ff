/*
 * Packs an appointment ID, a solution ID and a request ID into a string map for a web service
 * call, and logs the map before returning it.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSAcceptAppointmentDate {

  private String TAG = "WSAcceptAppointmentDate";

  private String AppointmentId;
  private String SolutionId;
  private String RequestId;

  public WSAcceptAppointmentDate(String AppointmentId, String SolutionId, String RequestId) {

    this.AppointmentId = AppointmentId;
    this.SolutionId = SolutionId;
    this.RequestId = RequestId;
  }


  public HashMap<String, String> getParams() {
    // A new map is built on every call, and a null ID becomes a null-valued entry, which HashMap
    // accepts.
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("AppointmentId", AppointmentId);
    mapParam.put("SolutionId", SolutionId);
    mapParam.put("RequestId", RequestId);

    // HashMap order is not fixed, so the logged keys may appear in any order.
    HelperLog.d("mapParam :" + TAG, "" + mapParam.toString());
    return mapParam;
  }


}
