/*
 * Bundles one DataGetRequests object with a list of DataOffers. Both stay null until set, and
 * getOffers returns the stored list itself.
 */
package com.draleto.jameshelpt.parsermodel;

import java.util.ArrayList;

public class DataRequestDetails {
    private DataGetRequests request;
    private ArrayList<DataOffers> offers;

    public DataGetRequests getRequest() {
        return request;
    }

    public void setRequest(DataGetRequests request) {
        this.request = request;
    }

    public ArrayList<DataOffers> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<DataOffers> offers) {
        this.offers = offers;
    }
}
