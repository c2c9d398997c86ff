package com.draleto.jameshelpt.interfaces;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.modelwebservice.WSLayerGenerateToken;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerAuthenticationListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * MyLayerAuthenticationListener will perform all the action related to layer authentication
 * overriding the methods of LayerAuthentication Listener
 */

public class MyLayerAuthenticationListener implements LayerAuthenticationListener {
    private static final String TAG = MyLayerAuthenticationListener.class.getSimpleName();
    private MyApplication application = null;
    private LayerListeners layerListeners = null;

    /**
     * Static, so every instance shares it. It is compared case-insensitively with
     * MyApplication.userEmailID, and a challenge for the same email sends no token request. A failed
     * token request, an authentication error or a deauthentication clears it again.
     */
    public static String lastAuthenticatedEmailID = "";
    /**
     * Static and overwritten by every token response, so it always holds the most recently
     * received identity token.
     */
    public static String identity_token = "";
    private String IDENTITY_TOKEN = "identity_token";

    /**
     * @param application - MyApplication object
     */
    public MyLayerAuthenticationListener(MyApplication application){
        this.application = application;
    }



    /**
     * Method to Set the Layer Listeners
     * @param layerListeners - Layer Listeners Interface
     */
    public void setLayerListeners(LayerListeners layerListeners){
        // A null argument is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if(layerListeners != null){
            this.layerListeners = layerListeners;
        }
    }

    /**
     * onAuthenticationChallenge Method is Layer Authentication Listener Overriding method. This method will
     * generate the Identity token from the nonce
     * @param client - Layer Client Object
     * @param nonce - Nonce String
     */
    @Override
    public void onAuthenticationChallenge(final LayerClient client, final String nonce) {


        //Generate IdentityToken
        try {
            HelperLog.d("teamdApplication.userEmailID", MyApplication.userEmailID + ":: lastAuthenticatedEmailID : " + lastAuthenticatedEmailID);

            // If MyApplication.userEmailID is null this call throws, the catch below absorbs it,
            // and no token is requested.
            if (!MyApplication.userEmailID.equalsIgnoreCase(lastAuthenticatedEmailID)) {

                // Recorded before the request goes out, so a repeated challenge for this email is
                // skipped while the request is still in flight; a failed request clears it.
                lastAuthenticatedEmailID = MyApplication.userEmailID;

                // Appending "" turns the app ID into a String, giving "null" if getAppId() returns
                // null.
                final WSLayerGenerateToken wsLayerGenerateToken = new WSLayerGenerateToken(client.getAppId() + "", MyApplication.userEmailID, nonce);

                HelperLog.d("nonce :", nonce + "");

                JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, AppServiceUrls.LAYER_IDENTITY_TOKENS, new JSONObject(wsLayerGenerateToken.getParams()),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(final JSONObject jsonObject) {
                                HelperLog.d("identity_token :", "received");

                                // optString returns an empty string rather than null when the key
                                // is absent, so the challenge is still answered with that value.
                                final String identityToken = jsonObject.optString("identity_token");
                                identity_token = identityToken;

                                // Answer the authentication challenge with the fetched identity token
                                client.answerAuthenticationChallenge(identityToken);

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onAuthenticationError(client, null);
                    }
                }
                ) {
                    // Only an Accept header is sent; the body type comes from JsonObjectRequest
                    // itself.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Accept", "application/json");
                        return headers;
                    }
                };

                //Creating RetryPolicy
                RetryPolicy retryPolicy = new DefaultRetryPolicy(12500,
                        1,
                        (float) 1);
                // A 12500 ms timeout with one retry. With multiplier 1 Volley doubles the timeout
                // on the retry to 25000 ms, so the call can take about 37.5 s before failing.
                req.setRetryPolicy(retryPolicy);
                application.addToLayerRequestQueue(req);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onAuthenticated Abstract method of Layer Authentication Listener, whch will be called when the client
     * is authenticated successfully
     * @param client - Layer Client Object
     * @param userID - UserID String
     */
    @Override
    public void onAuthenticated(LayerClient client, String userID) {

        HelperLog.d(TAG, "Authentication successful");

        // The Layer user ID is passed where the interface parameter is named email.
        if(layerListeners != null){
            layerListeners.onAuthenticationComplete(userID);
        }
    }

    /**
     * onAuthenticationError Abstract method of Layer Auhtentication Listener. Will be called when there is any error
     * in authentication
     * @param layerClient - Layer Client Object
     * @param layerException - Layer Application Exception
     */
    @Override
    public void onAuthenticationError(LayerClient layerClient, LayerException layerException) {
        // The LayerException is not passed on; the listener only learns that authentication
        // failed.
        lastAuthenticatedEmailID = "";
        if (layerListeners != null) {
            layerListeners.onAuthenticationError();
        }
    }

    /**
     * onDeauthenticated Abstract method of Layer Auhtentication Listener. Will be called when the client
     * has been deauthenticated
     * @param layerClient - Layer Client Object
     */
    @Override
    public void onDeauthenticated(LayerClient layerClient) {
        lastAuthenticatedEmailID = "";
        if (layerListeners != null) {
            layerListeners.onDeAuthenticate();
        }
    }
}
