/*
 * Takes an email address, checks that it is non-empty and well formed, and posts it to the
 * forgot-password endpoint. onClick runs validation, then the network check, then
 * callForgotPassService. The request's Volley callbacks pass the body to parseResponse, which
 * reads it with the login response model and shows the server message as an alert.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.draleto.jameshelpt.modelwebservice.WSForgotPassword;
import com.draleto.jameshelpt.parsermodel.PMLogin;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;

/**
 * This Page is used to submit the user's email for a forgotten password
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {


    private Context mContext;
    private ImageView ivBack;
    private TextView tvHeader, tvSend;
    private EditText edtEmail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_forgot_password);
        initComponents();
        prepareViews();
        setListener();
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvSend = (TextView) findViewById(R.id.tvSend);
        edtEmail=(EditText) findViewById(R.id.edtEmail);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.ForgotPasswordActivity));
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSend:
                // Validation comes before the network check, so an invalid email gets its own
                // alert even when the device is offline.
                if(validateForgotPassDetails()){
                    if (HelperMethods.checkNetwork(mContext)) {
                        callForgotPassService();
                    } else {
                        HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
                    }
                }

                break;
        }
    }

    /**
     * This method is used to call forgot password webservice
     */
    private void callForgotPassService() {
        ProgressHUD.show(mContext, "", false, false, null);
        // The email is trimmed before sending, matching the trimmed value that passed validation.
        WSForgotPassword wsForgotPassword = new WSForgotPassword(edtEmail.getText().toString().trim());
        // A POST whose body comes from the request object's parameters. No extra headers are sent,
        // unlike the dashboard GET, which carries the user token.
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, AppServiceUrls.BASE_URL
                + AppServiceUrls.URL_FORGOT_PASS, wsForgotPassword.getParams(), null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The progress overlay is dismissed on both the success and the error path.
                ProgressHUD.dismissDialog();
                HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                parseResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressHUD.dismissDialog();
                String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
        request.setHeader(null);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * This method is used to render service response
     */
    private void parseResponse(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                // The reply is read into the login response model, which supplies the status and
                // message checked below.
                PMLogin response = gson.fromJson(jsonObject.toString(), PMLogin.class);
                // Only 200, 400 and 500 show the server message. Other statuses give no feedback,
                // and an unparsable body shows the generic error.
                if (response != null && ((response.getStatus().equals("400")) || (response.getStatus().equals("500")) || (response.getStatus().equals("200")))) {
                    HelperMethods.showAlertDialog(mContext, "" + response.getMessage());
                    // The field is cleared only on "200". After a "400" or "500" the entered
                    // address stays, so the user can correct it.
                    if(response.getStatus().equals("200"))
                        edtEmail.setText("");
                }

            } catch (Exception e) {
                e.printStackTrace();
                HelperMethods.showAlertDialog(mContext, getString(R.string.generic_error));
            }

        }

    }

    /**
     * This method is used to validate user inputs
     */
    private boolean validateForgotPassDetails() {
        if (HelperMethods.checkForValidString(edtEmail.getText().toString().trim())) {
            if (HelperMethods.isValidEmail(edtEmail.getText().toString().trim())) {

                return true;
            } else {
                HelperMethods.showAlertDialog(mContext, getString(R.string.enterValidEmail));
            }
        } else {
            HelperMethods.showAlertDialog(mContext, getString(R.string.enterDetails));
        }

        // Reached after either alert, so every failed check returns false and no request is sent.
        return false;
    }
}
