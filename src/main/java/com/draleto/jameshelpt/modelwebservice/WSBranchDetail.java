/*
 * Holds a BranchID and turns it into a one-entry parameter map under the same key, logging it
 * before return.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSBranchDetail {
  /**
   * Starts empty, but the constructor always replaces it, so a null argument leaves it null.
   */
  private String BranchID = "";

  public WSBranchDetail(String BranchID) {
    this.BranchID = BranchID;
  }

  public String getBranchID() {
    return BranchID;
  }

  public void setBranchID(String branchID) {
    BranchID = branchID;
  }

  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("BranchID", BranchID);

    HelperLog.d("mapParam :WSBranchDetail", "" + mapParam.toString());
    return mapParam;
  }

}
