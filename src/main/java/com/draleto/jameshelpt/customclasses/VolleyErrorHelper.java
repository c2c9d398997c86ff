/*
 * Turns a Volley error into a user-facing message from string resources. The error is sorted in
 * order as a timeout, a server problem or a network problem. Server problems are then refined by
 * HTTP status, and anything unrecognised gets the generic error text.
 */
package com.draleto.jameshelpt.customclasses;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.utils.HelperLog;

public class VolleyErrorHelper {

/**
 * The order of checks matters: a timeout is caught first and shown as server-down, before the
 * server and network tests run.
 */
public static String getMessage(Object error, Context context) {

        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }

        return context.getResources().getString(R.string.generic_error);
    }

    /**
     * True for a NetworkError, which includes a NoConnectionError.
     */
    public static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * An AuthFailureError is handled as a server problem, so it goes through the status-code
     * mapping.
     */
    public static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * The error is cast to VolleyError, so it must be one, or a ClassCastException is thrown.
     * getMessage reaches this only after isServerProblem has matched.
     */
    public static String handleServerError(Object err, Context context) {
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;


        String message = null;
        if (response != null) {
            // For 401, 404 and 422, the error's own message is shown, or the generic error when it
            // has none. Other codes show server-down, and a missing response shows the generic
            // error.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    HelperLog.d("handleServerError Response :", ""+response.data.toString());
                    message = error.getMessage() != null ? error.getMessage() : context.getResources().getString(R.string.generic_error);
                    break;
                default:
                    message = context.getResources().getString(R.string.generic_server_down);
                    break;
            }

            return message;
        }
        return context.getResources().getString(R.string.generic_error);
    }
}
