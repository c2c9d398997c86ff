/*
 * Gathers ten profile strings, from name and gender to address and communication email, and copies
 * them into a parameter map for a profile update. Values are fixed at construction because there
 * are no setters. The map is logged in full before it is returned.
 */
package com.draleto.jameshelpt.modelwebservice;

import com.draleto.jameshelpt.utils.HelperLog;

import java.util.HashMap;

public class WSMyProfile {

  private String TAG = "WSMyProfile";

  private String FirstName;
  private String LastName;
  private String PhoneNumber;
  private String Gender;
  private String ZipCode;
  private String City;
  private String HouseNr;
  private String UserName;
  private String Street;
  private String CommunicationEmail;

  /**
   * The argument order differs from the field order: gender first, then firstName, phoneNo,
   * lastName, so callers must pass the phone number before the last name.
   */
  public WSMyProfile(String gender,String firstName, String phoneNo, String lastName, String zipCode, String city, String houseNr, String UserName, String street1, String CommunicationEmail) {
    Gender = gender;
    FirstName = firstName;
    LastName = lastName;
    PhoneNumber = phoneNo;
    ZipCode = zipCode;
    City = city;
    HouseNr = houseNr;
    this.UserName = UserName;
    Street = street1;
    this.CommunicationEmail = CommunicationEmail;
  }


  public HashMap<String, String> getParams() {
    HashMap<String, String> mapParam = new HashMap<String, String>();
    mapParam.put("CommunicationEmail", CommunicationEmail);
    mapParam.put("Gender", Gender);
    mapParam.put("FirstName", FirstName);
    mapParam.put("LastName", LastName);
    mapParam.put("PhoneNumber", PhoneNumber);
    mapParam.put("ZipCode", ZipCode);
    mapParam.put("City", City);
    mapParam.put("HouseNr", HouseNr);
    mapParam.put("UserName", UserName);
    // The Street field goes out under the key Street1, matching the street1 constructor argument.
    mapParam.put("Street1", Street);

    HelperLog.d("mapParam :" + TAG, "" + mapParam.toString());
    return mapParam;
  }
}
