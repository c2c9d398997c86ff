/*
 * Lets the user type a number into edtModelNo, reformats it while they type, and submits it to the
 * add-vehicle endpoint. A TextWatcher passes any six-character entry without a hyphen to
 * LPNumberValidator.checkNewFormat and writes the result back into the field. The Add button
 * accepts only an entry of exactly eight characters, strips its hyphens and posts it with the
 * stored user token. On a 200 response the returned data object is kept as JSON text. It is then
 * returned to the caller as the "result" extra with RESULT_OK, either after the user dismisses the
 * success dialog or at once when the screen is paused.
 */
package com.draleto.jameshelpt.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.LPNumberValidator;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.modelwebservice.WSAddNewVehicle;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;

import java.util.HashMap;

import org.json.JSONObject;

public class AddVehicleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Variable Declarations
     */
    private Context mContext;
    private ImageView ivBack;
    private TextView tvHeader, tvCancel, tvAdd;
    private EditText edtModelNo;
    final int REQUEST_CODE_ADD_LP = 1000;
    /**
     * A single progress HUD: callAddNewVehicle creates one only if none is showing, and both
     * response paths dismiss it.
     */
    private Dialog progressDialog = null;
    /**
     * True between onResume and onPause; it decides whether the success dialog is shown or the
     * result is returned straight away.
     */
    private boolean isActivityActive = false;
    private LPNumberValidator validator = null;
    /**
     * Stays empty if a 200 response has no data object, and the caller then receives an empty
     * "result" extra.
     */
    private String dataResponse = "";     // Received vehicle data response

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_add_vehicle);
        initComponents();
        prepareViews();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive = false;
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        edtModelNo = (EditText) findViewById(R.id.edtModelNo);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.AddVehicleActivity));
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvAdd.setOnClickListener(this);

        // Edit Text Change Listener
        validator = new LPNumberValidator();
        edtModelNo.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String strLP = edtModelNo.getText().toString().toUpperCase();
                HelperLog.d("strLP", "" + strLP);
                // Together the two length bounds mean exactly six characters; an entry that
                // already contains a hyphen is left as typed.
                if (strLP.length() <= 6 && strLP.length() >= 6 && !strLP.contains("-")) {
                    if (strLP.length() == 6) {
                        // The text is upper-cased before formatting, so lower-case input comes
                        // back upper-cased when it is written into the field.
                        String formatteLP = validator.checkNewFormat(strLP);
                        // setText fires this watcher again, which re-runs the guard on the
                        // formatted text; the selection is then moved to the end so that typing
                        // continues after it.
                        edtModelNo.setText(formatteLP);
                        edtModelNo.setSelection(formatteLP.length());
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
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvAdd:
                // Length is counted on the trimmed text including hyphens; any other length shows
                // the invalid-number alert without contacting the server.
                if (edtModelNo.getText().toString().trim().length() == 8) {
                    if (HelperMethods.checkNetwork(mContext)) {
                        callAddNewVehicle();
                    } else {
                        HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
                    }
                } else {
                    HelperMethods.showAlertDialog(mContext, getString(R.string.enterValidLPNo));
                }
                break;
            default:
                break;
        }
    }

    /**
     * This method call add new vehicle web service.
     */
    private void callAddNewVehicle() {
        // If Add is tapped while a request is running, the HUD already on screen is reused rather
        // than a second one being opened.
        if (null == progressDialog || !progressDialog.isShowing()) {
            progressDialog = ProgressHUD.show(mContext, "", false, false, null);
        }

        // Hyphens are removed, so the server receives only the characters of the number.
        WSAddNewVehicle wsAddNewVehicle = new WSAddNewVehicle(edtModelNo.getText().toString().replace("-", ""));

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("userAuthToken", AppPreference.getString(getString(R.string.PREFS_USER_TOKEN), "", mContext));

        // Initialize a new StringRequest
        // with latest params.
        CustomStringRequest jsonObjReq = new CustomStringRequest(Request.Method.POST,
                AppServiceUrls.BASE_URL + AppServiceUrls.URL_ADD_NEW_VEHICLE, wsAddNewVehicle.getParams(), headers, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The HUD is dismissed on both the success and the error path, so it never stays
                // on screen after the request ends.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                parseAddNewVehicle(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
        jsonObjReq.setHeader(headers);
        jsonObjReq.setShouldCache(false);
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * This method parse response received for add new vehicle.
     *
     * @param strJsonObject
     */
    private void parseAddNewVehicle(String strJsonObject) {
        boolean checkForValidString = HelperMethods.checkForValidString(strJsonObject);
        try {
            if (checkForValidString) {
                JSONObject jsonObject = new JSONObject(strJsonObject);
                // org.json getString throws if status or message is missing; the outer catch
                // swallows that, so such a response closes the HUD but shows nothing.
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (null != status) {
                    if (status.equals("200")) {
                        if (null != message) {
                            if (jsonObject.has("data")) {
                                try {
                                    // If data is present but is not an object, the inner catch
                                    // leaves dataResponse unchanged and the success path still
                                    // runs.
                                    dataResponse = jsonObject.getJSONObject("data").toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // If the screen is in the background, the success dialog is skipped
                            // and the result is returned at once.
                            if (isActivityActive)
                                HelperMethods.showAlertDialog(mContext, "" + message, clickListener);
                            else
                                clickListener.onClick(null);
                        }
                    } else if (status.equals("400") || status.equals("500")) {
                        // Error statuses show a dialog but keep the screen open, and no result is
                        // set.
                        HelperMethods.showAlertDialog(mContext, "" + message);
                    } else if (status.equals("401")) {
                        HelperMethods.showSessionExpiredAlert(mContext, "" + message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used both by the success dialog and by the paused path: it puts dataResponse under the
     * "result" key, sets RESULT_OK and closes the screen, so the caller's onActivityResult
     * receives the JSON text.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", dataResponse);
            setResult(RESULT_OK, returnIntent);
            finish();

        }
    };
}
