/*
 * Shows a welcome screen for the signed-in user's vehicle. onCreate looks up the views and binds
 * the clicks, then, if the network is up, sends a GET for the vehicle details with the stored auth
 * token. The response is parsed with Gson into model, and prepareViews fills the greeting, plate,
 * vehicle text and photo only when the status is "200". The "let's begin" text, the close icon and
 * the back key all open MainActivity and finish this screen. checkNewFormat splits a six-character
 * plate into dash-separated groups, chosen by a mask of which characters are digits and which are
 * not.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomJSONObjectRequest;
import com.draleto.jameshelpt.customclasses.LPNumberValidator;
import com.draleto.jameshelpt.customclasses.RequestGenerator;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.parsermodel.PMGetVehicleDetails;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayOptionsProfile;
    private Context mContext;
    private TextView tvWelcome, tvAboveText, tvBelowText, tvModelNo, tvLetsBegin;
    /**
     * Holds the last parsed response. It is assigned before its status is checked, so it can hold
     * a non-200 response, but prepareViews is only reached for "200".
     */
    private PMGetVehicleDetails model;
    private ImageView ivClose, ivCar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mContext = this;
        initComponents();
        setListener();

        // Without a network no request is sent, so the views keep their layout defaults and only
        // the alert appears.
        if (HelperMethods.checkNetwork(mContext)) {
            callGetVehicleDetails();
        } else
            HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
    }

    @Override
    public void initComponents() {
        mImageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, EXIF orientation is applied, and the
        // placeholder drawable is shown when the URL is empty or the load fails.
        mDisplayOptionsProfile = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        tvWelcome = (TextView) findViewById(R.id.tvWelcome);
        tvAboveText = (TextView) findViewById(R.id.tvAboveText);
        tvBelowText = (TextView) findViewById(R.id.tvBelowText);
        tvLetsBegin = (TextView) findViewById(R.id.tvLetsBegin);
        tvModelNo = (TextView) findViewById(R.id.tvModelNo);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivCar = (ImageView) findViewById(R.id.ivCar);
    }

    @Override
    public void prepareViews() {
        // Does nothing until a response carrying data has been parsed.
        if (model != null && model.getData() != null) {
            if (HelperMethods.checkForValidString(model.getData().getLpNumber())) {
                LPNumberValidator validator = new LPNumberValidator();
                // The plate is shown only as returned by validateString, not as received.
                String lp = validator.validateString(model.getData().getLpNumber());
                tvModelNo.setText(lp);
            }

            // Built as brand, then a space and the model, so brand "abc" and model "m1" give "abc
            // m1". With only a model it starts with a space, and with neither it stays empty.
            String vehicleDetails = "";
            if (HelperMethods.checkForValidString(model.getData().getBrand())) {
                vehicleDetails = model.getData().getBrand();
            }

            if (HelperMethods.checkForValidString(model.getData().getModel())) {
                vehicleDetails = vehicleDetails + " " + model.getData().getModel();
            }


            // The resource string takes the vehicle text and the launch year as format arguments,
            // and the result is parsed as HTML so markup in the resource is rendered.
            tvAboveText.setText(Html.fromHtml(getString(R.string.welcomeAboveText, vehicleDetails, model.getData().getLaunchYear())));

            // Only the first space-separated word of the stored first name is used: "Ann Marie"
            // splits into ["Ann", "Marie"], so the greeting gets "Ann".
            String[] name = AppPreference.getString(getString(R.string.PREFS_USER_FIRST_NAME), "", mContext).split(" ");
            if (name != null && name.length > 0) {
                tvWelcome.setText(getString(R.string.welcome, name[0]));
            } else {
                tvWelcome.setText(getString(R.string.welcome));
            }

            tvBelowText.setText(Html.fromHtml(getString(R.string.welcomeBelowText, vehicleDetails)));
            // The photo URL comes from the top-level model, not from its data. A null or empty URL
            // shows the placeholder.
            mImageLoader.displayImage(model.getPhotoUrl(), ivCar, mDisplayOptionsProfile);
        }
    }

    @Override
    public void setListener() {
        tvLetsBegin.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both views lead to the same action as the back key.
        switch (v.getId()) {
            case R.id.tvLetsBegin:
            case R.id.ivClose:
                onBackPressed();
                break;
        }
    }

    private void callGetVehicleDetails() {
        // Both callbacks dismiss this HUD first, so it closes on success and on error alike.
        ProgressHUD.show(mContext, "", false, false, null);
        HashMap<String, String> headers = new HashMap<>();
        // Sends the stored token as the "userAuthToken" header. If no token is stored, the header
        // is empty.
        headers.put("userAuthToken", AppPreference.getString(getString(R.string.PREFS_USER_TOKEN), "", mContext));
        RequestGenerator generator = new RequestGenerator();
        // A GET with no body to the base URL plus the vehicle-details path.
        CustomJSONObjectRequest request = generator.generateJsonObjectReq(Request.Method.GET, AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_VEHICLE_DETAILS, null, new Response.Listener<JSONObject>() {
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
                // The Volley error becomes a readable message shown as a long toast. The model and
                // the views are left unchanged.
                String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        }, headers);
        // Queued on the application-wide queue. The callbacks run later, so onCreate returns
        // before any data arrives.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void parseResponse(JSONObject jsonObject) {
        // Responses that fail this check are dropped without any message to the user.
        if (HelperMethods.checkValidJsonResponse(jsonObject)) {
            Gson gson = new Gson();
            try {
                model = gson.fromJson(jsonObject.toString(), PMGetVehicleDetails.class);
                // The status is compared as a string. "400" or "500" shows the server's message in
                // an alert, and "401" shows the session-expired alert. Any other status does
                // nothing, and a parse or status exception is only printed.
                if (model != null && model.getStatus().equals("200")) {
                    prepareViews();
                } else if (model != null && (model.getStatus().equals("400") || model.getStatus().equals("500"))) {
                    HelperMethods.showAlertDialog(mContext, "" + model.getMessage());
                } else if (model != null && model.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(mContext, "" + model.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the mask, then picks the group sizes from it. "12abc3" masks to "99XXX9" and becomes
     * "12-ABC-3". The substrings need at least six characters, and only the first six are kept.
     */
    public String checkNewFormat(String regNumber) {
        String maskId = "";
        char[] arrChar = regNumber.toCharArray();

        // Build a mask of the plate: '9' for each digit, 'X' for anything else
        for (int i = 0; i < arrChar.length; i++) {
            if (String.valueOf(arrChar[i]).matches("\\d")) {
                maskId = maskId + "9";
            } else {
                maskId = maskId + "X";
            }
        }

        if (maskId.equals("99XXX9") || maskId.equals("XX999X")) {
            return regNumber.substring(0, 2).toUpperCase() + "-" + regNumber.substring(2, 5).toUpperCase() + "-" + regNumber.substring(5, 6).toUpperCase();
        } else if (maskId.equals("9XXX99") || maskId.equals("X999XX")) {
            return regNumber.substring(0, 1).toUpperCase() + "-" + regNumber.substring(1, 4).toUpperCase() + "-" + regNumber.substring(4, 6).toUpperCase();
        } else if (maskId.equals("XXX99X") || maskId.equals("999XX9")) {
            return regNumber.substring(0, 3).toUpperCase() + "-" + regNumber.substring(3, 5).toUpperCase() + "-" + regNumber.substring(5, 6).toUpperCase();
        } else if (maskId.equals("X99XXX") || maskId.equals("9XX999")) {
            return regNumber.substring(0, 1).toUpperCase() + "-" + regNumber.substring(1, 3).toUpperCase() + "-" + regNumber.substring(3, 6).toUpperCase();
        } else {
            // Any other mask, including every length other than six, falls back to 2-2-2, e.g.
            // "ab12cd" becomes "AB-12-CD".
            return regNumber.substring(0, 2).toUpperCase() + "-" + regNumber.substring(2, 4).toUpperCase() + "-" + regNumber.substring(4, 6).toUpperCase();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity and finishes this screen, instead of returning to the previous
        // activity.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
