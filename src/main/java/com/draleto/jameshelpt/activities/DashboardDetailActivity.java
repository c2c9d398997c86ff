/*
 * Shows the details of one dashboard light and then refreshes them from the server. The light
 * handed over in the launching intent is drawn into the views at once. If the network is up, a GET
 * request is sent with the light's sign id and the user's stored token. A successful response
 * replaces the shared `dashboardLight` field and redraws the same views. The views and the image
 * loader must be set up before either draw, which fixes the call order in `onCreate`.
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
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.parsermodel.DataDashboardLight;
import com.draleto.jameshelpt.parsermodel.PMDashboardDetail;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class DashboardDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvHeader, tvIndicatorName, tvCriticalProblemStatus, tvCategoryName, tvWhatDoesItMean, tvWhatToDo;
    private ImageView ivBack, ivIndicator;
    private Context mContext;
    private DisplayImageOptions mDisplayOptions;
    private ImageLoader mImageLoader;
    /**
     * Starts as the intent extra and is swapped for the server's copy only on status "200". While
     * it is null nothing is drawn and no request is sent.
     */
    private DataDashboardLight dashboardLight=null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters. `prepareDashboardDetail` writes to views found in `initComponents`
        // and uses `mImageLoader` from `prepareViews`. The request needs the sign id that
        // `getDataFromIntent` loads.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_dashboard_detail);
        initComponents();
        prepareViews();
        setListener();
        getDataFromIntent();
        callDashboardLightDetail();
    }

    private void getDataFromIntent() {
        // The extra's key comes from a string resource. If no extra is present this is null, and
        // the screen keeps its layout defaults.
        dashboardLight = getIntent().getParcelableExtra(getString(R.string.PARAM_DASHBOARD));
        prepareDashboardDetail();
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvIndicatorName = (TextView) findViewById(R.id.tvIndicatorName);
        tvCriticalProblemStatus = (TextView) findViewById(R.id.tvCriticalProblemStatus);
        tvCategoryName = (TextView) findViewById(R.id.tvCategoryName);
        tvWhatDoesItMean = (TextView) findViewById(R.id.tvWhatDoesItMean);
        tvWhatToDo = (TextView) findViewById(R.id.tvWhatToDo);
    }

    @Override
    public void prepareViews() {
        mImageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, and EXIF data is taken into account when
        // decoding.
        mDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        tvHeader.setText(getString(R.string.description));
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * Each text field is written only when `checkForValidString` accepts its value; otherwise the
     * field keeps its current text. So on the second call, after the server reply, a value the
     * server leaves invalid keeps the one from the intent. The critical status is always
     * rewritten, as upper-case yes or no, and the image URL is passed to the loader without a
     * check.
     */
    private void prepareDashboardDetail() {
        if (dashboardLight != null) {
            if (HelperMethods.checkForValidString(dashboardLight.getIndicatorDescription()))
                tvIndicatorName.setText(dashboardLight.getIndicatorDescription());
            if (HelperMethods.checkForValidString(dashboardLight.getIndicatorCatagory()))
                tvCategoryName.setText(dashboardLight.getIndicatorCatagory());
            if (HelperMethods.checkForValidString(dashboardLight.getWhatToDo()))
                tvWhatToDo.setText(dashboardLight.getWhatToDo());
            if (HelperMethods.checkForValidString(dashboardLight.getIndicatorMeaning()))
                tvWhatDoesItMean.setText(dashboardLight.getIndicatorMeaning());
            if(dashboardLight.isCritical())
                tvCriticalProblemStatus.setText(getString(R.string.yes).toUpperCase());
            else
                tvCriticalProblemStatus.setText(getString(R.string.no).toUpperCase());
            mImageLoader.displayImage(dashboardLight.getIndicatorImageUrl(), ivIndicator, mDisplayOptions);
        }
    }

    /**
     * With no network an alert is shown. With a network but no light or no valid sign id, the
     * method does nothing: no progress dialog and no message.
     */
    private void callDashboardLightDetail() {
        if (HelperMethods.checkNetwork(mContext)) {
            if (dashboardLight != null && HelperMethods.checkForValidString(dashboardLight.getDashboardSignId())) {
                ProgressHUD.show(mContext, "", false, false, null);
                // The sign id is appended after the parameter suffix below. For example, an id of
                // "12" makes the URL end in the parameter suffix followed by "12".
                String url = AppServiceUrls.BASE_URL + AppServiceUrls.URL_DASHBOARD_LIGHT_DETAIL + AppServiceUrls.URL_PARAM_DASHBOARD_DETAIL;
                HashMap<String, String> headers = new HashMap<>();
                // The token comes from preferences and falls back to an empty string when none is
                // stored.
                headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
                url = url + dashboardLight.getDashboardSignId();
                CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null, headers, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is dismissed on both the success path and the error
                        // path, so it never stays on screen after a reply.
                        ProgressHUD.dismissDialog();
                        HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                        parseResponseFeedback(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ProgressHUD.dismissDialog();
                        // `VolleyErrorHelper` turns the error into a message, which is shown as a
                        // long toast.
                        String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                });
                request.setHeader(headers);
                MyApplication.getInstance().addToRequestQueue(request);
            }

        } else
            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
    }

    /**
     * Status codes are compared as strings. "200" redraws with the new data, "400" and "500" show
     * the server message in an alert, and "401" shows the session-expired alert. Any other status,
     * or a null parse result, does nothing. Parse errors and other exceptions are only printed, so
     * the intent data stays on screen.
     */
    private void parseResponseFeedback(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMDashboardDetail modelPMGetRequests = gson.fromJson(jsonObject, PMDashboardDetail.class);
                // Each branch checks for null before reading the status, because Gson may return
                // null for some input.
                if (modelPMGetRequests != null && modelPMGetRequests.getStatus().equals("200")) {
                    dashboardLight = modelPMGetRequests.getData();
                    prepareDashboardDetail();
                } else if (modelPMGetRequests != null && (modelPMGetRequests.getStatus().equals("400") || modelPMGetRequests.getStatus().equals("500"))) {
                    HelperMethods.showAlertDialog(mContext, "" + modelPMGetRequests.getMessage());
                } else if (modelPMGetRequests != null && modelPMGetRequests.getStatus().equals("401"))
                    HelperMethods.showSessionExpiredAlert(mContext, "" + modelPMGetRequests.getMessage());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
