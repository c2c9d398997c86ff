/*
 * Runs the sign-up screen. On creation it starts an asynchronous request for the
 * terms-and-conditions URL, binds the views, turns a phrase in the footer text into a link, and
 * attaches click listeners and text watchers. Tapping registration validates the fields in a fixed
 * order, checks the network, and posts the data as JSON through the application's Volley queue.
 * The response is parsed with Gson: on success the fields are cleared and a dialog is shown whose
 * button closes the activity. The terms URL is shared between the fetch callback and the link's
 * click handler, and dialogSignup is shared between parseResponse and myOnclickListener.
 */
package com.draleto.jameshelpt.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.LPNumberValidator;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.customclasses.ZipCodeValidator;
import com.draleto.jameshelpt.modelwebservice.WSSignUp;
import com.draleto.jameshelpt.parsermodel.PMGenericString;
import com.draleto.jameshelpt.parsermodel.PMSignUp;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.Constants;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One onClick switch handles the back arrow, the login link and the registration button.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    //View Initialization
    private EditText edtName;
    private EditText edtModelNumber;
    private EditText edtEmail;
    private EditText edtCommunicationEmail;
    private EditText edtPassword;
    private EditText edtConfirmPassword;
    private EditText edtZipCode;
    private TextView tvRegistration;
    private TextView tvLogin;
    private TextView tvBelowText;
    private TextView tvHeader;
    private ImageView ivBack;
    private Context mContext;
    /**
     * Set only by parseTermsAndConditions on a 200 status. Until then, the link's click handler is
     * gated by checkForValidString.
     */
    private String termsAndConditionUrl = "";
    /**
     * Kept so that myOnclickListener can dismiss the success dialog before finishing.
     */
    private Dialog dialogSignup;
    /**
     * Passed to the success dialog in parseResponse. It dismisses that dialog if it is still
     * showing, then finishes this activity.
     */
    View.OnClickListener myOnclickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (dialogSignup != null && dialogSignup.isShowing())
                dialogSignup.dismiss();
            finish();
        }
    };
    /**
     * Both validators are created in setListener before the text watchers are attached, so they
     * are never null when a watcher runs.
     */
    private LPNumberValidator LPValidator = null;
    private ZipCodeValidator zipCodeValidator = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before callGetTermsAndConditions, which uses it for the network check
        // and for alerts.
        mContext = this;
        setContentView(R.layout.activity_registration);
        // The request is only queued here. Its response arrives later and only writes
        // termsAndConditionUrl, so it does not depend on the views bound below.
        callGetTermsAndConditions();
        initComponents();
        // Depends on initComponents having bound tvBelowText and tvHeader; setListener likewise
        // needs the bound fields.
        prepareViews();
        setListener();
    }

    @Override
    public void initComponents() {
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvBelowText = (TextView) findViewById(R.id.tvBelowText);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvRegistration = (TextView) findViewById(R.id.tvRegistration);
        edtModelNumber = (EditText) findViewById(R.id.edtModelNumber);
        edtName = (EditText) findViewById(R.id.edtName);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtCommunicationEmail = (EditText) findViewById(R.id.edtCommunicationEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
        edtZipCode = (EditText) findViewById(R.id.edtZipCode);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.SignUpActivity));
        String fulltext = tvBelowText.getText().toString();
        final String subString = getString(R.string.textSignUpBelowTermsConditions);
        final int firstIndex = fulltext.indexOf(subString);
        int lastIndex = firstIndex + subString.length();
        SpannableString ss = new SpannableString(fulltext);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Opens the browser only once the URL fetched in onCreate has arrived and passed
                // checkForValidString.
                if (HelperMethods.checkForValidString(termsAndConditionUrl)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsAndConditionUrl));
                    startActivity(browserIntent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                // Underlines the link and colours it white after the default link styling is
                // applied.
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.white));
            }
        };
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the phrase does not become
        // part of the link.
        ss.setSpan(clickableSpan, firstIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBelowText.setText(ss);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        tvBelowText.setMovementMethod(LinkMovementMethod.getInstance());
        // removing highlighted color from textview after clicking on the text
        tvBelowText.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void setListener() {
        tvLogin.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvRegistration.setOnClickListener(this);
        LPValidator = new LPNumberValidator();
        zipCodeValidator = new ZipCodeValidator();
        edtModelNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The condition reduces to exactly six characters with no hyphen. setText fires
                // this watcher again, so the text returned by checkNewFormat must no longer be six
                // hyphen-free characters, or formatting would repeat. The selection moves the
                // cursor to the end of the new text.
                String strLP = edtModelNumber.getText().toString().toUpperCase();
                HelperLog.d("strLP", "" + strLP);
                // format a plain 6 character license number
                if (strLP.length() <= 6 && strLP.length() >= 6 && !strLP.contains("-") && strLP.length() == 6) {
                    String formatteLP = LPValidator.checkNewFormat(strLP);
                    edtModelNumber.setText(formatteLP);
                    edtModelNumber.setSelection(formatteLP.length());
                }
            }
        });

        edtZipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six characters with no space are passed to zipCodeValidator.checkNewFormat and
                // written back, with the cursor at the end. Text longer than six characters that
                // contains a space is checked with isValidZipCode and marked with an error if
                // invalid. The same re-entry rule as for the model number applies to setText.
                String strLP = edtZipCode.getText().toString().toUpperCase();
                if (strLP.length() <= 6 && strLP.length() >= 6 && !strLP.contains(" ")) {
                    if (strLP.length() > 6 && strLP.contains(" ")) {
                        if (!HelperMethods.isValidZipCode(strLP)) {
                            edtZipCode.setError(getString(R.string.invalidZipCode));
                        }
                    } else if (strLP.length() == 6) {
                        String formatZipCode = zipCodeValidator.checkNewFormat(strLP);
                        edtZipCode.setText(formatZipCode);
                        edtZipCode.setSelection(formatZipCode.length());
                    }

                } else if (strLP.length() > 6 && strLP.contains(" ")) {
                    if (!HelperMethods.isValidZipCode(strLP)) {
                        edtZipCode.setError(getString(R.string.invalidZipCode));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and the login link fall through to the same case and both just
            // finish.
            case R.id.ivBack:
            case R.id.tvLogin: {
                finish();
                break;
            }
            case R.id.tvRegistration: {
         /* validate all field*/
                if (validateSignUpDetails()) {
                    if (HelperMethods.checkNetwork(mContext)) {
                        callSignUpService();
                    } else {
                        HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
                    }
                }
                break;
            }
        }
    }

    /**
     * @desc Call Sign up service
     * @params void
     * @returns void
     */
    private void callSignUpService() {
        // Dismissed in both the success and the error listener.
        ProgressHUD.show(mContext, "", false, false, null);
        // Each field is trimmed, and hyphens are removed from the model number, so "AB-1234" is
        // sent as "AB1234". The stored push registration id is read from preferences, with an
        // empty default.
        WSSignUp wsSignUp = new WSSignUp(edtName.getText().toString()
                .trim(), edtEmail.getText().toString()
                .trim(), edtModelNumber.getText().toString().trim().replace("-", ""), edtPassword.getText().toString()
                .trim(), AppPreference.getString(getString(R.string.PREFS_GCM_REG_ID), "", mContext), edtZipCode.getText().toString().trim(), edtCommunicationEmail.getText().toString().trim());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppServiceUrls.BASE_URL
                + AppServiceUrls.URL_SIGN_UP, new JSONObject(wsSignUp.getParams()), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ProgressHUD.dismissDialog();
                HelperLog.d("!!!!!!!!!!!!!! Response :", "" + jsonObject.toString());
                parseResponse(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // hide the progress dialog
                ProgressHUD.dismissDialog();
                // VolleyErrorHelper turns the error into text for a long toast.
                String message = VolleyErrorHelper.getMessage(volleyError, mContext);
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                /** Add headers to HTTP header.*/
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Language", Constants.LANGUAGE_VALUE);
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        request.setShouldCache(false);
        // A 12.5-second timeout with zero retries means a slow sign-up is reported through the
        // error listener and is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * @return boolean
     * @descr validation all the fields
     */
    private boolean validateSignUpDetails() {
        String password = edtPassword.getText().toString().trim();
        String passwordR = edtConfirmPassword.getText().toString().trim();
        if (HelperMethods.checkForValidString(edtEmail.getText().toString().trim()) && HelperMethods.checkForValidString(password) &&
                HelperMethods.checkForValidString(edtModelNumber.getText().toString().trim()) &&
                HelperMethods.checkForValidString(edtName.getText().toString().trim()) &&
                HelperMethods.checkForValidString(edtZipCode.getText().toString().trim()) && HelperMethods.checkForValidString(passwordR)) {
            // All mandatory field are Filled
            if (HelperMethods.isValidEmail(edtEmail.getText().toString().trim())) {
                // The length is counted on the trimmed text, including any hyphens the watcher
                // inserted.
                if (edtModelNumber.getText().toString().trim().length() == 8) {
                    if (HelperMethods.isValidZipCode(edtZipCode.getText().toString().trim())) {
                        // Both entries must match the password pattern before they are compared
                        // with each other, so a mismatch of two weak passwords reports
                        // PasswordPattern.
                        if (HelperMethods.checkValidPassword(passwordR) && HelperMethods.checkValidPassword(password)
                                ) {
                            if (passwordR.equals(password)) {
                                return true;
                            } else {
                                HelperMethods.showAlertDialog(mContext, getString(R.string.newConfirmPassSame));
                            }
                        } else {
                            HelperMethods.showAlertDialog(mContext, getString(R.string.PasswordPattern));
                        }
                    } else {
                        HelperMethods.showAlertDialog(mContext, getString(R.string.invalidZipCode));
                    }
                } else {
                    HelperMethods.showAlertDialog(mContext, getString(R.string.enterValidLPNo));
                }
            } else {
                HelperMethods.showAlertDialog(mContext, getString(R.string.enterValidEmail));
            }
        } else {
            HelperMethods.showAlertDialog(mContext, getString(R.string.enterDetails));
        }
        return false;
    }

    /**
     * @desc Parse the response received from the WS(JSONObject)
     */
    private void parseResponse(JSONObject jsonObject) {
        // Status is compared as a string. A status other than 200, 400 or 500, or a 200 status
        // with null data, shows nothing.
        if (HelperMethods.checkValidJsonResponse(jsonObject)) {
            // parse from gson
            Gson gson = new Gson();
            PMSignUp response = gson.fromJson(jsonObject.toString(), PMSignUp.class);
            if (response != null && response.getStatus().equals("200") && response.getData() != null) {
                // Clearing runs before the dialog is shown. The emptied model-number and zip-code
                // fields fire their watchers with length 0, which matches neither formatting
                // branch.
                clearFieldData();
                // Stored so that myOnclickListener can dismiss it before closing the screen.
                dialogSignup = HelperMethods.showAlertDialog(mContext, response.getMessage(), myOnclickListener);
            } else if (response != null && (response.getStatus()
                    .equals("400") || response.getStatus().equals("500"))) {
                //show error message in alert box
                HelperMethods.showAlertDialog(mContext, "" + response.getMessage());
            }
        }
    }

    /**
     * @desc clear all fields of sign up
     */
    private void clearFieldData() {
        // Clears every field, including the optional communication email.
        edtConfirmPassword.setText("");
        edtPassword.setText("");
        edtModelNumber.setText("");
        edtEmail.setText("");
        edtName.setText("");
        edtZipCode.setText("");
        edtCommunicationEmail.setText("");
    }


    /**
     * @return void
     * @descr method used to call the webservice for getting terms & condition for sign up
     */
    private void callGetTermsAndConditions() {
        // Without a network the user is alerted and termsAndConditionUrl stays unset, so the link
        // does nothing for the rest of this activity.
        if (HelperMethods.checkNetwork(mContext)) {
            HelperLog.d("callGetTermsAndConditions", AppServiceUrls.BASE_URL
                    + AppServiceUrls.URL_TERMS_AND_CONDITIONS);
            CustomStringRequest request = new CustomStringRequest(Request.Method.GET,
                    AppServiceUrls.BASE_URL
                            + AppServiceUrls.URL_TERMS_AND_CONDITIONS, null, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    HelperLog.d("Response ->", "" + response);
                    // Response text is passed as a raw string; Gson parsing happens in
                    // parseTermsAndConditions.
                    parseTermsAndConditions(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    String message = VolleyErrorHelper.getMessage(volleyError, mContext);
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }
            });
            request.setHeader(null);
            // Caching is off, so each time the screen opens it asks the server again.
            request.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(request);
        } else {
            HelperMethods.showAlertDialog(mContext, mContext
                    .getString(R.string.no_internet));
        }
    }

    /**
     * @param jsonObject
     * @return void
     * @descr method used to parse the terms and condition URL from the response
     */
    private void parseTermsAndConditions(String jsonObject) {
        // Parsing is wrapped in try, so a malformed body is only printed and the URL stays
        // unchanged. A 401 status shows the session-expired alert; 400 or 500 shows the server
        // message; any other status is ignored.
        if (HelperMethods.checkForValidString(jsonObject)) {
            // parse from gson
            Gson gson = new Gson();
            try {
                PMGenericString response = gson.fromJson(jsonObject,
                        PMGenericString.class);
                if (response != null
                        && response.getStatus().equals(
                        "200")) {
                    // On a 200 status, the data field is the URL that the link's click handler
                    // opens.
                    termsAndConditionUrl = response.getData();
                } else if (response != null
                        && (response.getStatus().equals(
                        "400") || response
                        .getStatus().equals(
                                "500"))) {
                    //show error message in alert box
                    HelperMethods.showAlertDialog(mContext,
                            "" + response.getMessage());
                } else if (response != null
                        && response.getStatus().equals(
                        "401")) {
                    HelperMethods.showSessionExpiredAlert(mContext, ""
                            + response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
