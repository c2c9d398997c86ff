/*
 * Lets the user switch two notification options, one for requests and one for reviews, each saved
 * on the server and mirrored in preferences. prepareViews loads both flags from preferences and
 * marks the checked boxes. A tap flips one flag, and callNotificationSettings then posts both
 * current flags with the user token. parseResponse takes the values the server returns as final,
 * storing them and redrawing both checkboxes. No network, network errors and replies with status
 * 400 or 500 reload the flags from preferences through restoreFlags.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.draleto.jameshelpt.customclasses.RequestGenerator;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.modelwebservice.WSNotificationSettings;
import com.draleto.jameshelpt.parsermodel.DataMyProfile;
import com.draleto.jameshelpt.parsermodel.PMMyProfile;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private ImageView ivRequestNotification, ivReviewNotification, ivBack;
    private TextView tvHeader;

    /**
     * Working copies of the two options; between a tap and the server's answer they may hold a
     * value that is not yet stored.
     */
    private boolean isReviewEnable = false, isRequestEnable = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_settings);

        initComponents();
        prepareViews();
        setListener();
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);

        ivReviewNotification = (ImageView) findViewById(R.id.ivReviewNotification);
        ivRequestNotification = (ImageView) findViewById(R.id.ivRequestNotification);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.SettingsActivity));

        // Preferences default to false, so a user with nothing stored starts with both options
        // off.
        restoreFlags();

        // Only the selected image is set here; an unchecked box keeps whatever image the layout
        // gives it.
        if (isRequestEnable) {
            ivRequestNotification.setImageResource(R.drawable.ic_checkbox_selected);
        }
        if (isReviewEnable) {
            ivReviewNotification.setImageResource(R.drawable.ic_checkbox_selected);

        }
    }

    @Override
    public void setListener() {
        ivRequestNotification.setOnClickListener(this);
        ivReviewNotification.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Back here simply finishes, unlike the feedback list screen, which opens
                // AboutActivity.
                finish();
                break;
            case R.id.ivRequestNotification:
                // The flag flips before the request is sent. The checkbox image and stored
                // preference change only when the server answers with status 200; any other end
                // puts the flags back to the stored values.
                if (isRequestEnable)
                    isRequestEnable = false;
                else
                    isRequestEnable = true;
                callNotificationSettings();
                break;
            case R.id.ivReviewNotification:
                // Same toggle for the review option; the request flag is sent unchanged.
                if (isReviewEnable)
                    isReviewEnable = false;
                else
                    isReviewEnable = true;

                callNotificationSettings();
                break;
            default:
                break;
        }
    }


    private void callNotificationSettings() {

        if (HelperMethods.checkNetwork(mContext)) {
            ProgressHUD.show(mContext, "", false, false, null);

            // Both flags go into every request, so the server receives the full pair even when
            // only one box was tapped.
            WSNotificationSettings wsNotification = new WSNotificationSettings(isRequestEnable, isReviewEnable);

            // passing user token in header request.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));


            RequestGenerator generator = new RequestGenerator();
            CustomJSONObjectRequest request = generator.generateJsonObjectReq(
                    Request.Method.POST,
                    AppServiceUrls.BASE_URL + AppServiceUrls.URL_SET_NOTIFICATION_SETTINGS,
                    wsNotification.getParams(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            ProgressHUD.dismissDialog();
                            HelperLog.d("!!!!!!!!!!!!!! Response :", "" + jsonObject.toString());
                            parseResponse(jsonObject);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ProgressHUD.dismissDialog();
                            // Undoes the unconfirmed tap so the flags match the stored values
                            // again; the checkbox images were never changed, so they need no
                            // redraw.
                            restoreFlags();
                            String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                    },
                    headers
            );
            MyApplication.getInstance().addToRequestQueue(request);

        } else {
            // Without network the tap is undone at once, before any request is made.
            restoreFlags();
            HelperMethods.showToast(mContext.getString(R.string.no_internet), mContext);
        }
    }

    /** Reads both flags from the stored values, which the server last confirmed. */
    private void restoreFlags() {
        isRequestEnable = AppPreference.getBoolean(getString(R.string.PREFS_REQUEST_NOTIFICATION), false, mContext);
        isReviewEnable = AppPreference.getBoolean(getString(R.string.PREFS_REVIEW_NOTIFICATION), false, mContext);
    }

    private void parseResponse(JSONObject jObject) {

        if (HelperMethods.checkValidJsonResponse(jObject)) {
            Gson gson = new Gson();
            try {

                // The reply is decoded as a profile model; its data carries the notification
                // settings the server now holds.
                PMMyProfile response = gson.fromJson(jObject.toString(), PMMyProfile.class);

                if (response != null && response.getStatus().equals("200")) {
                    DataMyProfile model = response.getData();

                    if (model != null) {

                        // Only the string "1", in any case, counts as on; for example "0", "true"
                        // or an empty string all turn the option off.
                        if (model.isOfferNotification().equalsIgnoreCase("1"))
                            isRequestEnable = true;
                        else
                            isRequestEnable = false;

                        if (model.isReviewNotification().equalsIgnoreCase("1"))
                            isReviewEnable = true;
                        else
                            isReviewEnable = false;


                        // Preferences are written before the images change, so a later
                        // restoreFlags reads these server-confirmed values.
                        AppPreference.set(getString(R.string.PREFS_REQUEST_NOTIFICATION), isRequestEnable, mContext);
                        if (isRequestEnable) {
                            ivRequestNotification.setImageResource(R.drawable.ic_checkbox_selected);
                        } else {
                            ivRequestNotification.setImageResource(R.drawable.ic_checkbox_deselected);
                        }

                        AppPreference.set(getString(R.string.PREFS_REVIEW_NOTIFICATION), isReviewEnable, mContext);
                        if (isReviewEnable) {
                            ivReviewNotification.setImageResource(R.drawable.ic_checkbox_selected);
                        } else {
                            ivReviewNotification.setImageResource(R.drawable.ic_checkbox_deselected);
                        }
                    }
                } else if (response != null && (response.getStatus().equals("400") || response.getStatus().equals("500"))) {

                    // A 400 or 500 reply drops the tap by reloading the stored flags before
                    // showing the server message.
                    restoreFlags();
                    HelperMethods.showAlertDialog(mContext, "" + response.getMessage());

                } else if (response != null && response.getStatus().equals("401")) {

                    // A 401 only shows the session-expired alert; the flags are left as they are.
                    HelperMethods.showSessionExpiredAlert(mContext, "" + response.getMessage());
                }

            } catch (Exception e) {
                // Decoding or handling errors are only logged; the progress dialog was already
                // dismissed by the response callback.
                e.printStackTrace();
            }
        }
    }
}
