/*
 * Lets a signed-in user change their password, or ask for a password-reset email, and shows the
 * server's answer in alerts. onCreate sets the layout, then initComponents binds the views,
 * prepareViews sets the header and setListener wires up clicks and text watchers. That order
 * matters because the later two steps use the fields the first one fills. Tapping change runs
 * validateChangePassword, then a network check, then callChangePassService, whose Volley callback
 * hands the body to parseResponseChangePass. The forgot link opens a dialog whose send button
 * follows the same path of validating, checking the network, calling and parsing for the reset
 * request.
 */
package com.draleto.jameshelpt.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.modelwebservice.WSChangePassword;
import com.draleto.jameshelpt.modelwebservice.WSForgotPassword;
import com.draleto.jameshelpt.parsermodel.PMChangePassword;
import com.draleto.jameshelpt.parsermodel.PMLogin;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;

import java.util.HashMap;

/**
 * Acts as its own click listener for the back, change and forgot-password views, and onClick picks
 * the action by view id.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and reused for dialogs, toasts, preference reads and
     * network checks, including inside the Volley callbacks that run later.
     */
    private Context mContext;
    private ImageView ivBack, ivOldPassword, ivNewPassword, ivConfirmPassword;
    private TextView tvChange, tvHeader, tvForgotPass;
    private EditText edtOldPassword, edtConfirmPassword, edtNewPassword;
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_change_password);
        // Must run after setContentView, because findViewById can only find views in the inflated
        // layout. It must also run before the two calls below, which use the fields it fills.
        initComponents();
        prepareViews();
        setListener();
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvChange = (TextView) findViewById(R.id.tvChange);
        tvForgotPass = (TextView) findViewById(R.id.tvForgotPass);
        edtOldPassword = (EditText) findViewById(R.id.edtOldPassword);
        edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
        edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);
        ivOldPassword = (ImageView) findViewById(R.id.ivOldPassword);
        ivNewPassword = (ImageView) findViewById(R.id.ivNewPassword);
        ivConfirmPassword = (ImageView) findViewById(R.id.ivConfirmPassword);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.ChangePasswordActivity));
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        tvForgotPass.setOnClickListener(this);

        // After each edit, each of the three watchers re-reads the trimmed text and shows the
        // field's icon only while that text passes checkValidPassword. beforeTextChanged and
        // onTextChanged are required by the interface but do nothing.
        edtOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (edtOldPassword.getText().toString().trim().length() > 0) {
                    if (HelperMethods.checkValidPassword(edtOldPassword.getText().toString().trim())) {
                        ivOldPassword.setVisibility(View.VISIBLE);
                    } else {
                        ivOldPassword.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Same rule as the old-password watcher, applied to the new-password field and its icon.
        edtNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (edtNewPassword.getText().toString().trim().length() > 0) {
                    if (HelperMethods.checkValidPassword(edtNewPassword.getText().
                            toString().trim())) {
                        ivNewPassword.setVisibility(View.VISIBLE);
                    } else {
                        ivNewPassword.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Same rule again, for the confirm field and its icon.
        edtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (edtConfirmPassword.getText().toString().trim().length() > 0) {
                    if (HelperMethods.checkValidPassword(edtConfirmPassword.getText().
                            toString().trim())) {
                        ivConfirmPassword.setVisibility(View.VISIBLE);
                    } else {
                        ivConfirmPassword.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvForgotPass:
                showDialogForgotPassword();
                break;
            // Validation comes first, so rejected input never triggers a network check or a
            // request. validateChangePassword has already shown its own alert whenever it returns
            // false.
            case R.id.tvChange:
                if (validateChangePassword()) {
                    if (HelperMethods.checkNetwork(mContext))
                        callChangePassService();
                    else
                        HelperMethods.showAlertDialog(mContext,getString(R.string.no_internet));
                }
                break;
        }
    }

    private void showDialogForgotPassword() {
        try {
            // The translucent no-title theme, together with the transparent window background set
            // below, leaves only the inflated layout visible.
            final Dialog builder = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            View view = getLayoutInflater().inflate(R.layout.dialog_forgot_password, null);
            builder.setContentView(view);

            final TextView tvSend = (TextView) view.findViewById(R.id.tvSend);
            final EditText edtEmail = (EditText) view.findViewById(R.id.edtEmail);
            final ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);

            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the network check. With no connection, the
                    // user sees the no-internet alert and has to reopen the dialog to try again.
                    if (validateForgotPassDetails(edtEmail.getText().toString().trim())) {
                        if (builder.isShowing())
                            builder.dismiss();

                        if(HelperMethods.checkNetwork(mContext))
                            callForgotPassService(edtEmail.getText().toString().trim());
                        else
                            HelperMethods.showAlertDialog(mContext,getString(R.string.no_internet));
                    }
                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (builder.isShowing())
                        builder.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callChangePassService() {
        // The progress HUD shown here is dismissed in both the success and the error callback, so
        // every completed request clears it.
        ProgressHUD.show(mContext,"", false, false, null);
        // The confirm field is sent as the new value. validateChangePassword has already required
        // it to equal the new-password field. The email comes from preferences and defaults to an
        // empty string when none is stored.
        WSChangePassword wsChangePassword = new WSChangePassword(AppPreference.getString(getString(R.string.PREFS_USER_EMAIL), "", mContext),
                edtOldPassword.getText().toString().trim(),edtConfirmPassword.getText().toString().trim());

        HashMap<String, String> headers = new HashMap<>();
        // The stored auth token ties the request to the logged-in session. A 401 reply to it is
        // handled in parseResponseChangePass.
        headers.put("userAuthToken",AppPreference.getString(getString(R.string.PREFS_USER_TOKEN), "", mContext));

        CustomStringRequest request = new CustomStringRequest(Request.Method.POST,AppServiceUrls.BASE_URL+
                AppServiceUrls.URL_CHANGE_PASSWORD,wsChangePassword.getParams(),headers, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressHUD.dismissDialog();
                HelperLog.d("!!!!!!!!!!!!!! Response :", response + "");
                parseResponseChangePass(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressHUD.dismissDialog();
                String msg = VolleyErrorHelper.getMessage(error, mContext);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
        // The same header map is also passed to the constructor. Both calls are kept as they are.
        request.setHeader(headers);
        // Caching is off, so each tap sends a fresh request to the server.
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * The checks run in a fixed order, and only the first failure shows an alert: all three fields
     * non-empty, both new values pass the pattern, the two new values match, and the new value
     * differs from the old. For example, old "Pass1", new "Pass2" and confirm "Pass3" stop at the
     * match step with newRepeatPassSame, assuming both new values pass the pattern. The old
     * password is only checked for being non-empty.
     */
    private boolean validateChangePassword() {
        String password = edtNewPassword.getText().toString().trim();
        String passwordR = edtConfirmPassword.getText().toString().trim();
        if (HelperMethods.checkForValidString(edtOldPassword.getText().toString().trim()) &&
                HelperMethods.checkForValidString(password) &&
                HelperMethods.checkForValidString(passwordR)) {
            if (HelperMethods.checkValidPassword(passwordR)
                    && HelperMethods.checkValidPassword(password)) {
                if (passwordR.equals(password)) {
                    // Comparing against the confirm value is enough here, because the check above
                    // has already made it equal to the new password.
                    if(!edtOldPassword.getText().toString().trim().equals(passwordR)){
                        return true;
                    }else {
                        HelperMethods.showAlertDialog(mContext, getString(R.string.oldNewNotSame));
                    }
                } else
                    HelperMethods.showAlertDialog(mContext, getString(R.string.newRepeatPassSame));
            } else
                HelperMethods.showAlertDialog(mContext, getString(R.string.PasswordPattern));
        } else
            HelperMethods.showAlertDialog(mContext, getString(R.string.enterDetails));
        return false;
    }

    /**
     * Statuses 200, 400 and 500 all show the server's message, and 200 also empties the form
     * first. A 401 raises the session-expired alert instead. Any other status, a null parse
     * result, or a body rejected by checkForValidString shows nothing, and the HUD has already
     * been dismissed by the caller.
     */
    private void parseResponseChangePass(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            // A body that doesn't parse, or has no status, shows the generic error.
            try {
                PMChangePassword response = gson.fromJson(jsonObject.toString(), PMChangePassword.class);

                if (response != null && (response.getStatus().equals("400") || response.getStatus().equals("500") || response.getStatus().equals("200"))) {
                        if(response.getStatus().equals("200")){
                            clearFieldData();
                        }

                        // Appending an empty string turns a null message into the text null
                        // instead of passing null to the alert.
                        HelperMethods.showAlertDialog(mContext, response.getMessage() + "");
                } else if (response != null && response.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(mContext, response.getMessage() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                HelperMethods.showAlertDialog(mContext, getString(R.string.generic_error));
            }
        }
    }

    /**
     * Empties all three fields and hides their icons explicitly, so after a successful change the
     * form is back in its starting state.
     */
    private void clearFieldData(){
        edtConfirmPassword.setText("");
        edtOldPassword.setText("");
        edtNewPassword.setText("");
        ivConfirmPassword.setVisibility(View.GONE);
        ivNewPassword.setVisibility(View.GONE);
        ivOldPassword.setVisibility(View.GONE);
    }

    /**
     * Sends only the email and passes no headers, so this request does not use the stored auth
     * token. The HUD is shown and dismissed the same way as in callChangePassService.
     */
    private void callForgotPassService(String email) {
        ProgressHUD.show(mContext, "",false, false, null);

        WSForgotPassword wsForgotPassword = new WSForgotPassword(email);

        // The body goes to parseResponseForgotPass on success, and network or server errors show a
        // long toast built by VolleyErrorHelper.
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_FORGOT_PASS,
                wsForgotPassword.getParams(), null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressHUD.dismissDialog();
                HelperLog.d("!!!!!!!!!!!!!! Response :", response + "");
                parseResponseForgotPass(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressHUD.dismissDialog();
                String msg = VolleyErrorHelper.getMessage(error, mContext);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
        // The header is set to null, matching the null passed to the constructor above.
        request.setHeader(null);
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Reads the reply with the PMLogin model, using only its status and message. A 200 shows the
     * message with forgotPassListener attached, 400 and 500 show a plain alert, and any other
     * status shows nothing.
     */
    private void parseResponseForgotPass(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            // A response that fails to parse is logged and shows the generic error, leaving the
            // user on this screen.
            try {
                PMLogin response = gson.fromJson(jsonObject.toString(), PMLogin.class);

                if (response != null && response.getStatus().equals("200")) {
                    HelperMethods.showAlertDialog(mContext, response.getMessage() + "",forgotPassListener);
                } else if (response != null && (response.getStatus().equals("400") || response.getStatus().equals("500"))) {
                    HelperMethods.showAlertDialog(mContext, response.getMessage() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                HelperMethods.showAlertDialog(mContext, getString(R.string.generic_error));
            }
        }
    }

    /**
     * Attached only to the alert for a successful reset request. Its click calls
     * HelperMethods.sessionExpired with this activity's context.
     */
    View.OnClickListener forgotPassListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HelperMethods.sessionExpired(mContext);
        }
    };

    private boolean validateForgotPassDetails(String email) {
        if (HelperMethods.checkForValidString(email)) {
            if (HelperMethods.isValidEmail(email)) {
                // The stored email defaults to an empty string, and an empty input has already
                // been rejected by the first check.
                if(email.equals(AppPreference.getString(getString(R.string.PREFS_USER_EMAIL), "", mContext))){
                    return true;
                }else{
                    HelperMethods.showAlertDialog(mContext, email + " "+getString(R.string.matchLoggedInEmail));
                }
            } else
                HelperMethods.showAlertDialog(mContext, getString(R.string.enterValidEmail));
        } else
            HelperMethods.showAlertDialog(mContext, getString(R.string.enterDetails));
        return false;
    }
}
