/*
 * Signs the user in against the backend and, when a logout was flagged earlier, also signs the
 * user out of the Layer messaging client. Login checks the email and password, then posts them as
 * JSON with Volley. A response with status "200" stores the token, profile and notification
 * settings in preferences, then opens either the welcome or the main screen. The logout path
 * starts in onCreate from the PREFS_LOGOUT preference: it registers this activity on the shared
 * Layer listeners and then deauthenticates or disconnects. The callbacks continue that chain, and
 * the progress dialog closes when the client reports that it disconnected or failed to connect.
 */
package com.draleto.jameshelpt.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.interfaces.LayerListeners;
import com.draleto.jameshelpt.modelwebservice.WSLogin;
import com.draleto.jameshelpt.parsermodel.PMLogin;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.Constants;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;
import com.layer.sdk.LayerClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LayerListeners {
    private EditText edtEmail, edtPassword;
    private Context mContext;
    private Activity mActivity;
    private TextView tvLogin, tvForgotPass, tvNewAccount;
    private MyApplication application;
    /**
     * Read from preferences in onCreate; only when true does Logout touch the Layer client.
     */
    private boolean callLogout = false;
    private LayerClient layerClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        setContentView(R.layout.activity_login);
        initComponents();
        prepareViews();
        setListener();
        // Read after the views are set up, so Logout can run with the stored flag.
        callLogout = AppPreference.getBoolean(getString(R.string.PREFS_LOGOUT), false, mContext);
        Logout();
    }

    @Override
    public void initComponents() {
        tvForgotPass = (TextView) findViewById(R.id.tvForgotPass);
        tvNewAccount = (TextView) findViewById(R.id.tvNewAccount);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
    }

    @Override
    public void prepareViews() {

    }

    @Override
    public void setListener() {
        tvLogin.setOnClickListener(this);
        tvNewAccount.setOnClickListener(this);
        tvForgotPass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvForgotPass:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.tvLogin:
                if (validateLoginDetails()) {
                    if (HelperMethods.checkNetwork(mContext)) {
                        callLoginService();
                    } else {
                        HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
                    }
                }
                break;
            case R.id.tvNewAccount:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
        }
    }

    /**
     * Call user login service
     */
    private void callLoginService() {
        // The progress dialog is closed in both the success and the error listener.
        ProgressHUD.show(mContext, "", false, false, null);
        HelperLog.d("Login url:", AppServiceUrls.BASE_URL + AppServiceUrls.URL_LOGIN);
        // Trimmed email and password are sent with a single-space third value and the stored push
        // registration id, which defaults to "" if none is saved.
        final WSLogin wslogin = new WSLogin(edtEmail.getText().toString().trim(), edtPassword.getText().toString().trim(),
                " ", AppPreference.getString(getString(R.string.PREFS_GCM_REG_ID), "", mContext));
        JsonObjectRequest requestLogin = new JsonObjectRequest(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_LOGIN,
                new JSONObject(wslogin.getParams()), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ProgressHUD.dismissDialog();
                HelperLog.d("!!!!!!!!!!!!!! Response :", "" + jsonObject.toString());
                parseResponse(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressHUD.dismissDialog();
                String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Language", Constants.LANGUAGE_VALUE);
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        requestLogin.setShouldCache(false);
        // Timeout of 12500 ms with zero retries, so a slow server produces one error callback and
        // no resend.
        requestLogin.setRetryPolicy(new DefaultRetryPolicy(12500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the application-wide Volley queue; the response listeners run later, on the
        // main thread.
        MyApplication.getInstance().addToRequestQueue(requestLogin);
    }

    /**
     * Returns true only if both fields pass checkForValidString after trimming and the email
     * passes isValidEmail. Each failing case shows its own alert and returns false.
     */
    private boolean validateLoginDetails() {
        if (HelperMethods.checkForValidString(edtEmail.getText().toString().trim())
                && HelperMethods.checkForValidString(edtPassword.getText().toString().trim())) {
            if (HelperMethods.isValidEmail(edtEmail.getText().toString().trim())) {
                return true;
            } else {
                HelperMethods.showAlertDialog(mContext, getString(R.string.enterValidEmail));
            }
        } else {
            HelperMethods.showAlertDialog(mContext, getString(R.string.enterDetails));
        }
        return false;
    }

    /**
     * Parse response
     */
    private void parseResponse(JSONObject jsonObject) {
        // Responses that fail checkValidJsonResponse are dropped without any message.
        if (HelperMethods.checkValidJsonResponse(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMLogin response = gson.fromJson(jsonObject.toString(), PMLogin.class);
                // Only status "200" with a data object counts as success. Status "400" or "500"
                // shows the server message, and any other status does nothing.
                if (response != null && response.getStatus().equals("200") &&
                        response.getData() != null) {
                    // Clears the logout flag and sets the login flag, so the next LoginActivity
                    // start skips the Layer logout path.
                    AppPreference.set(getString(R.string.PREFS_BUILD_VERSION_UPDATED), false, mContext);
                    AppPreference.set(getString(R.string.PREFS_LOGOUT), false, mContext);
                    AppPreference.set(getString(R.string.PREFS_LOGIN), true, mContext);
                    AppPreference.set(getString(R.string.PREFS_USER_TOKEN), response.getData().getUserAuthToken(), mContext);
                    AppPreference.set(getString(R.string.PREFS_USER_EMAIL), response.getData().getEmail(), mContext);
                    AppPreference.set(getString(R.string.PREFS_USER_FIRST_NAME), response.getData().getName(), mContext);
                    AppPreference.set(getString(R.string.PREFS_USER_PROFILE), response.getData().getProfileImageUrl(), mContext);
                    // Each notification switch is saved as an explicit true or false, replacing
                    // any value left from an earlier user.
                    if(response.getData().getIsOfferNotification())
                    {
                        AppPreference.set(getString(R.string.PREFS_REQUEST_NOTIFICATION), true, mContext);
                    }else
                    {
                        AppPreference.set(getString(R.string.PREFS_REQUEST_NOTIFICATION), false, mContext);
                    }
                    if(response.getData().getIsReviewNotification())
                    {
                        AppPreference.set(getString(R.string.PREFS_REVIEW_NOTIFICATION), true, mContext);
                    }else
                    {
                        AppPreference.set(getString(R.string.PREFS_REVIEW_NOTIFICATION), false, mContext);
                    }
                    MyApplication application = (MyApplication) getApplication();
                    // The user's email becomes the client id on the application object.
                    application.setClientID(response.getData().getEmail());
                    // Only the string "1" counts as a first login; null or any other value opens
                    // MainActivity.
                    if (response.getData().getIsFirstTimeLogin() != null
                            && response.getData().getIsFirstTimeLogin().equalsIgnoreCase("1")) {
                        startActivity(new Intent(mContext, WelcomeActivity.class));
                    } else {
                        startActivity(new Intent(mContext, MainActivity.class));
                    }
                    // Finished after starting the next screen, so Back does not return to the
                    // login form.
                    finish();
                } else if (response != null && (response.getStatus().equals("400") ||
                        response.getStatus().equals("500"))) {
                    HelperMethods.showAlertDialog(mContext, "" + response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*--------Layer SDK logout-----------*/
    private void Logout() {
        if (callLogout) {
            HelperLog.d("onstart", "onstart");
            application = (MyApplication) getApplication();
            layerClient = application.getLayerClient();
            // Points the four shared listeners at this activity before registering them, so their
            // callbacks reach the methods below.
            MyApplication.connectionListener.setLayerListeners(this);
            MyApplication.authenticationListener.setLayerListeners(this);
            MyApplication.syncListener.setLayerListeners(this);
            MyApplication.changeEventListener.setLayerListeners(this);
            layerClient.registerConnectionListener(MyApplication.connectionListener);
            layerClient.registerAuthenticationListener(MyApplication.authenticationListener);
            layerClient.registerSyncListener(MyApplication.syncListener);
            layerClient.registerEventListener(MyApplication.changeEventListener);
            // An authenticated client is deauthenticated first; onDeAuthenticate then disconnects
            // it. A client that is only connected is disconnected directly. In both cases the
            // dialog stays open until onLayerDisConnected or onLayerConnectionError closes it.
            if (layerClient.isAuthenticated()) {
                ProgressHUD.show(mActivity, "", false, false, null);
                layerClient.deauthenticate();
            } else if (layerClient.isConnected()) {
                ProgressHUD.show(mActivity, "", false, false, null);
                layerClient.disconnect();
            }
        }
    }


    @Override
    public void onAuthenticationComplete(String userID) {

    }

    @Override
    public void onAuthenticationError() {

    }

    @Override
    public void onDeAuthenticate() {
        // Second step of the logout chain: once deauthentication finishes, the connection is
        // closed as well.
        if (mActivity instanceof LoginActivity) {
            layerClient.disconnect();
        }
    }

    /**
     * After a sync finishes, repeats the logout steps in case the client is still authenticated or
     * connected.
     */
    @Override
    public void onSyncCompleted() {
        HelperLog.d("onSyncCompleted", "onSyncCompleted");
        if (mActivity instanceof LoginActivity) {
            // Signs out first; onDeAuthenticate then disconnects.
            if (layerClient.isAuthenticated()) {
                layerClient.deauthenticate();
            } else if (layerClient.isConnected()) {
                layerClient.disconnect();
            }
        }

    }

    @Override
    public void onLayerConnected() {

    }

    @Override
    public void onLayerDisConnected() {
        // End of the logout chain: the progress dialog opened in Logout is closed here.
        ProgressHUD.dismissDialog();

    }

    @Override
    public void onLayerConnectionError() {
        // A connection error also closes the progress dialog, so the screen does not stay blocked.
        ProgressHUD.dismissDialog();

    }

    @Override
    public void onLayerChangeEvent() {

    }
    /*layer sdk functions over*/
}
