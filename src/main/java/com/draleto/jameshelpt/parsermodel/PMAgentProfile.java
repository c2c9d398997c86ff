/*
 * Turns a list of DataAgentListWithImages into a map from agent id to image URL, skipping entries
 * whose id fails HelperMethods.checkForValidString. The id and URL are first appended to two
 * instance lists, then copied pair by pair into a new HashMap.
 */
package com.draleto.jameshelpt.parsermodel;

import com.draleto.jameshelpt.utils.HelperMethods;

import java.util.ArrayList;
import java.util.HashMap;

public class PMAgentProfile {
    /**
     * These lists live on the object and are never cleared, so each call adds to what earlier
     * calls stored. They always grow together, which keeps index i of one matched with index i of
     * the other.
     */
    private ArrayList<String> agentID = new ArrayList<>(),agentProfile = new ArrayList<>();

    /**
     * Null or empty input adds nothing, and the map is built from whatever the lists already hold.
     * If an id appears more than once, HashMap.put keeps the later value: for input (A,u1),
     * (B,u2), (A,u3) the result is {A=u3, B=u2}. A null image URL is stored as a null value.
     */
    public HashMap<String, String> getMapOfAgentProfile(ArrayList<DataAgentListWithImages> listAgentProfile) {

        if(listAgentProfile!=null && listAgentProfile.size() > 0 ){
            for (DataAgentListWithImages object:listAgentProfile) {
                if(HelperMethods.checkForValidString(object.getAgentId())){
                    agentID.add(object.getAgentId());
                    agentProfile.add(object.getImageUrl());
                }
            }

        }
        HashMap<String, String> profileMap = new HashMap<String, String>();
        if(agentID!=null && agentProfile!= null){
            for (int i = 0; i < agentID.size(); i++)
            {
                profileMap.put(agentID.get(i), agentProfile.get(i));
            }
        }
        return profileMap;
    }
}
