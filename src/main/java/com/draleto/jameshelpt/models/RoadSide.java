/*
 * Holds a roadside entry and its contact details as two strings, both null until their setters
 * run, with no checks on what is stored.
 */
package com.draleto.jameshelpt.models;

/*
* RoadSide model
*/
public class RoadSide {

    // Roadside Details
    private String roadSide;

    // Contact Details
    private String contactDetails;

    public void setRoadSide(String roadSide) {
        this.roadSide = roadSide;
    }

    public void setContactDetails(String contactDetails) {
        this.contactDetails = contactDetails;
    }

    public String getRoadSide() {
        return roadSide;
    }
    public String getContactDetails() {
        return contactDetails;
    }
}
