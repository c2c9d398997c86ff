package com.draleto.jameshelpt.customclasses;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.draleto.jameshelpt.utils.Constants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON object request that sends caller-supplied headers, with response caching turned off; the
 * JSON body counterpart of CustomStringRequest.
 */
public class CustomJSONObjectRequest extends JsonObjectRequest {

    private HashMap<String, String> headers = null;

    public CustomJSONObjectRequest(int method, String url, JSONObject jsonRequest,
                                   Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        super.setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    /**
     * A null map is replaced by a new one; the Language entry is written into it.
     */
    public void setHeader(HashMap<String, String> head) {
        if (null == head) {
            head = new HashMap<String, String>();
        }
        head.put("Language", Constants.LANGUAGE_VALUE);
        this.headers = head;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        int socketTimeout = 12500;
        return new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
