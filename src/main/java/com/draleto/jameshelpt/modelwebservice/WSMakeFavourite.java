/*
 * Holds a branch ID and a favourite flag as strings and sends them as BranchID and IsFavourite in
 * a parameter map.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSMakeFavourite {
  private String BranchID = "";
  /**
   * Defaults to "0". The no-argument constructor leaves it that way, and setIsFav can change it
   * before getParams runs.
   */
  private String isFav = "0";

  public WSMakeFavourite(){}
  public WSMakeFavourite(String BranchID, String isFav) {
    this.BranchID = BranchID;
    this.isFav = isFav;
  }

  public String getBranchID() {
    return BranchID;
  }

  public void setBranchID(String branchID) {
    BranchID = branchID;
  }

  public String getIsFav() {
    return isFav;
  }

  public void setIsFav(String isFav) {
    this.isFav = isFav;
  }

  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("BranchID", BranchID);
    // isFav is passed through as given, so any string, not only "0" or "1", reaches the map.
    mapParam.put("IsFavourite", isFav);

    HelperLog.d("mapParam :WSMakeFavourite", "" + mapParam.toString());
    return mapParam;
  }

}
