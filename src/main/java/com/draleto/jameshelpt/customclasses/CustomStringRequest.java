/*
 * A Volley string request that sends a parameter map as its body and a header map with a Language
 * entry, with response caching turned off. RequestGenerator builds it by calling the constructor
 * and then setHeader. setHeader is the step that adds the Language header, so requests built
 * through the constructor alone do not carry it.
 */
package com.draleto.jameshelpt.customclasses;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.draleto.jameshelpt.utils.Constants;

import java.util.HashMap;
import java.util.Map;

public class CustomStringRequest extends StringRequest {

    private HashMap<String, String> mapParam = null;
    private HashMap<String, String> headers = null;


    /**
     * The header map is stored as given here. The Language entry is added only by setHeader.
     */
    public CustomStringRequest(int method, String url, HashMap<String, String> jsonRequest,
                               HashMap<String, String> header, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mapParam = jsonRequest;
        headers = header;
        super.setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    /**
     * A null map is replaced by an empty one, so the request always ends up with at least the
     * Language header. A non-null map is changed in place.
     */
    public void setHeader(HashMap<String, String> head) {
        if (null == head) {
            head = new HashMap<String, String>();
        }
        head.put("Language",Constants.LANGUAGE_VALUE);
        this.headers = head;
        super.setShouldCache(false);
    }

    /**
     * Volley encodes this map as the body for methods that carry one.
     */
    @Override
    protected Map<String, String> getParams() {
        return mapParam;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        int socketTimeout = 12500;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        return retryPolicy;
    }
}
