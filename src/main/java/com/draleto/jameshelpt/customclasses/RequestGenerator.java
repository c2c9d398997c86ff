/*
 * Builds Volley requests from plain string maps: JSON object, JSON array and string requests. Each
 * one also gets the caller's headers.
 */
package com.draleto.jameshelpt.customclasses;

import android.annotation.SuppressLint;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGenerator {

    /**
     * A null map gives a null JSON body. The headers go to the request through setHeader after
     * construction.
     */
    public CustomJSONObjectRequest generateJsonObjectReq(int type, String url, HashMap<String, String> jsonRequest,
                                                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, HashMap<String, String> headers) {

        JSONObject jsonObj = null;

        if (jsonRequest != null) {
            jsonObj = new JSONObject(jsonRequest);
        }

        CustomJSONObjectRequest request = new CustomJSONObjectRequest(type, url, jsonObj,
                listener,  errorListener);
        request.setHeader(headers);
        return request;
    }

    /**
     * The parameters go as the one object of a JSON array, POSTed; without them the request is a
     * GET.
     */
    @SuppressLint("NewApi")
    public JsonArrayRequest generateJsonArrayReq(String url, HashMap<String, String> jsonRequest,
                                                 Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, final HashMap<String, String> headers) {
        // If building the array throws a JSONException, the trace is printed and null is returned,
        // so callers must handle a null request.
        JSONArray jsonArray = null;
        JsonArrayRequest arrayRequest=null;
        try {
            if (jsonRequest != null) {
                jsonArray = new JSONArray().put(0, new JSONObject(jsonRequest));
            }

            // Headers are returned as passed, or Volley's empty default when none are.
            arrayRequest = new JsonArrayRequest(jsonArray == null ? Request.Method.GET : Request.Method.POST,
                    url, jsonArray, listener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers != null ? headers : super.getHeaders();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayRequest;
    }

    /**
     * The header map reaches the request twice: once stored by the constructor, then again through
     * setHeader. The second pass adds the Language entry, and a null map becomes one holding only
     * that entry.
     */
    public CustomStringRequest generateStringRequest(int type, String url, HashMap<String, String> jsonRequest,
                                                     Response.Listener<String> listener,
                                                     Response.ErrorListener errorListener, HashMap<String, String> header) {
        CustomStringRequest request = new CustomStringRequest(type, url,
                jsonRequest, header, listener, errorListener);
        request.setHeader(header);

        return request;
    }


}
