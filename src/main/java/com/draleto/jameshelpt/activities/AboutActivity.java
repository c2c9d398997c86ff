/*
 * Shows the About menu: a list built from a string-array resource whose rows open web pages, the
 * settings screen or the review feedback list. On creation it finds and wires the views, then
 * fires two independent Volley GET requests, each carrying the stored user token as the
 * userAuthToken header. The settings response supplies baseUrl, which the first six rows prefix to
 * their page paths, so those rows open a page only after it has arrived. The feedback response
 * yields a count of entries without a valid review date, which is handed to the adapter for
 * display. Status 400 or 500 leads to an alert, and 401 to a session-expired dialog.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.adapters.AdapterAbout;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.parsermodel.DataFeedback;
import com.draleto.jameshelpt.parsermodel.PMFeedback;
import com.draleto.jameshelpt.parsermodel.PMGenericString;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Variable Declarations
     */
    private Context mContext;

    private ImageView ivBack;
    private TextView tvHeader;
    private ListView lvAbout;

    /**
     * Row labels loaded from R.array.about in prepareViews; onItemClick indexes this same array by
     * position, so each web row passes its own label as the page name.
     */
    private String[] listAbout;

    private ImageView spinnerImageView;

    /**
     * Replaced wholesale by the server's list on a 200 feedback response, and may be null
     * afterwards if the response has no data, a case setReviewCount handles.
     */
    private ArrayList<DataFeedback> listFeedback = null;
    private AdapterAbout adapter = null;

    /**
     * Number of feedback entries whose review date fails HelperMethods.checkForValidString; it is
     * recomputed from zero on every 200 response and pushed into the adapter.
     */
    private int countReview = 0;
    /**
     * True only between onResume and onPause; the feedback parser shows its error dialogs only
     * while this is set, so an error response that arrives while the screen is paused shows
     * nothing.
     */
    private boolean isActivityActive = false;

    /**
     * Empty until a 200 settings response sets it to the server's data string; while it fails
     * HelperMethods.checkForValidString, rows 0 to 5 show a page-not-available toast instead of
     * opening WebViewActivity.
     */
    private String baseUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_about);
        // The order matters: prepareViews and setListener use the views found here, and the
        // adapter must exist before setReviewCount can pass the count into it.
        initComponents();
        prepareViews();
        setListener();
        // Both requests are queued at once and may complete in either order; nothing here waits
        // for one before starting the other.
        callFeedbackList();
        callGetSettings();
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
        lvAbout = (ListView) findViewById(R.id.lvAbout);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);

        spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.AboutActivity));
        listAbout = mContext.getResources().getStringArray(R.array.about);
        // The adapter shows the same array that the click handler indexes, so adding or reordering
        // entries in R.array.about changes which page each row opens.
        adapter = new AdapterAbout(mContext, listAbout);
        lvAbout.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        spinnerImageView.setOnClickListener(this);

        // The simulated click runs onClick, which starts the spinner's frame animation, so the
        // spinner is already animating when callFeedbackList makes it visible.
        spinnerImageView.performClick();

        // One Intent is shared by every row click; each web row overwrites the same two extras
        // before starting WebViewActivity, so no earlier values carry over.
        final Intent intent = new Intent(mContext, WebViewActivity.class);

        lvAbout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 5 open WebViewActivity with baseUrl plus a page path, 6 opens
                // SettingsActivity and 7 the review feedback list; any other position does
                // nothing.
                switch (position) {
                    case 0:
                        // Vision & Mission
                        if (HelperMethods.checkForValidString(baseUrl)) {
                            intent.putExtra("name", listAbout[position]);
                            intent.putExtra(mContext.getString(R.string.PARAM_URL), baseUrl + AppServiceUrls.URL_VISION_MISSION);
                            mContext.startActivity(intent);
                        } else {
                            HelperMethods.showToast(getString(R.string.pageNotAvailable), mContext);
                        }
                        break;
                    case 1:
                        // Company Organization
                        if (HelperMethods.checkForValidString(baseUrl)) {
                            intent.putExtra("name", listAbout[position]);
                            intent.putExtra(mContext.getString(R.string.PARAM_URL), baseUrl + AppServiceUrls.URL_COMPANY_ORGANISATION);
                            mContext.startActivity(intent);
                        } else {
                            HelperMethods.showToast(getString(R.string.pageNotAvailable), mContext);
                        }
                        break;
                    case 2:
                        //  Contact Us
                        if (HelperMethods.checkForValidString(baseUrl)) {
                            intent.putExtra("name", listAbout[position]);
                            intent.putExtra(mContext.getString(R.string.PARAM_URL), baseUrl + AppServiceUrls.URL_CONTACT_US);
                            mContext.startActivity(intent);
                        } else {
                            HelperMethods.showToast(getString(R.string.pageNotAvailable), mContext);
                        }
                        break;
                    case 3:
                        // Disclaimer
                        if (HelperMethods.checkForValidString(baseUrl)) {
                            intent.putExtra("name", listAbout[position]);
                            intent.putExtra(mContext.getString(R.string.PARAM_URL), baseUrl + AppServiceUrls.URL_DISCLAIMER);
                            mContext.startActivity(intent);
                        } else {
                            HelperMethods.showToast(getString(R.string.pageNotAvailable), mContext);
                        }
                        break;
                    case 4:
                        // Privacy
                        if (HelperMethods.checkForValidString(baseUrl)) {
                            intent.putExtra("name", listAbout[position]);
                            intent.putExtra(mContext.getString(R.string.PARAM_URL), baseUrl + AppServiceUrls.URL_PRIVACY);
                            mContext.startActivity(intent);
                        } else {
                            HelperMethods.showToast(getString(R.string.pageNotAvailable), mContext);
                        }
                        break;
                    case 5:
                        // General Terms & Conditions
                        if (HelperMethods.checkForValidString(baseUrl)) {
                            intent.putExtra("name", listAbout[position]);
                            intent.putExtra(mContext.getString(R.string.PARAM_URL), baseUrl + AppServiceUrls.URL_GENERAL_TERMS);
                            mContext.startActivity(intent);
                        } else {
                            HelperMethods.showToast(getString(R.string.pageNotAvailable), mContext);
                        }
                        break;
                    case 6:
                        // Settings
                        Intent intentSetting = new Intent(mContext, SettingsActivity.class);
                        mContext.startActivity(intentSetting);
                        break;
                    case 7:
                        //  Review feedback list
                        Intent intentReviewFeedback = new Intent(mContext, ReviewFeedbackListActivity.class);
                        mContext.startActivity(intentReviewFeedback);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.spinnerImageView:
                // The cast expects the spinner's background to be an AnimationDrawable; any other
                // drawable type would throw ClassCastException here.
                AnimationDrawable frameAnimation = (AnimationDrawable) spinnerImageView.getBackground();
                frameAnimation.start();
                break;

            default:
                break;
        }
    }

    /**
     * This method call review feedback list from server.
     */
    private void callFeedbackList() {
        // Without a network an alert is shown instead, the spinner stays hidden, and the review
        // count stays at zero.
        if (HelperMethods.checkNetwork(mContext)) {
            spinnerImageView.setVisibility(View.VISIBLE);
            HelperLog.d("callFeedbackList", AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_REQUESTS);
            HashMap<String, String> headers = new HashMap<>();
            // The token is read from preferences, falling back to an empty string when none is
            // stored.
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
            // Initialize a new CustomStringRequest
            // with latest params.
            CustomStringRequest jsonObjReq = new CustomStringRequest(com.android.volley.Request.Method.GET,
                    AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_FEEDBACK_LIST, null, headers, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // The spinner is hidden on both the success and the error path, so it never
                    // stays on screen after the request ends.
                    spinnerImageView.setVisibility(View.GONE);
                    HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                    parseResponseFeedback(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    spinnerImageView.setVisibility(View.GONE);
                    String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            });

            // add the header to the request
            jsonObjReq.setHeader(headers);
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
        }
    }

    /**
     * This method parses JSON response received from server.
     *
     * @param jsonObject
     */
    private void parseResponseFeedback(String jsonObject) {
        // An empty or invalid response is ignored, leaving the previous list and count unchanged.
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            PMFeedback modelPMGetRequests = null;
            try {
                // A Gson parse error, or a missing status that makes getStatus().equals throw,
                // lands in the catch below and only prints a stack trace.
                modelPMGetRequests = gson.fromJson(jsonObject.toString(), PMFeedback.class);
                if (null == listFeedback) {
                    listFeedback = new ArrayList<>();
                }
                listFeedback.clear();
                if (null != modelPMGetRequests) {
                    if (modelPMGetRequests.getStatus().equals("200")) {
                        // The server's list replaces the local one rather than being merged into
                        // it.
                        listFeedback = modelPMGetRequests.getData();
                        setReviewCount();
                    } else if (modelPMGetRequests.getStatus().equals("400") || modelPMGetRequests.getStatus().equals("500")) {
                        if (isActivityActive)
                            HelperMethods.showAlertDialog(mContext, "" + modelPMGetRequests.getMessage());
                    } else if (modelPMGetRequests.getStatus().equals("401")) {
                        if (isActivityActive)
                            HelperMethods.showSessionExpiredAlert(mContext, "" + modelPMGetRequests.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setReviewCount() {
        countReview = 0;
        // Example: three entries of which only one has a valid review date give countReview 2.
        if (null != listFeedback && listFeedback.size() > 0) {
            for (int i = 0; i < listFeedback.size(); i++) {
                if (!HelperMethods.checkForValidString(listFeedback.get(i).getReviewDate())) {
                    countReview++;
                }
            }
        }
        // The adapter is notified so the row that shows the count is redrawn.
        if (null != adapter) {
            adapter.setCountReview(countReview);
            adapter.notifyDataSetChanged();
        }
    }

    private void callGetSettings() {
        // Unlike the feedback call, this request shows no spinner, so nothing on screen indicates
        // that baseUrl is still loading.
        if (HelperMethods.checkNetwork(mContext)) {
            HelperLog.d("callGetSettings", AppServiceUrls.BASE_URL + AppServiceUrls.URL_SETTINGS);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
            // Initialize a new StringRequest
            // with latest params.
            CustomStringRequest jsonObjReq = new CustomStringRequest(com.android.volley.Request.Method.GET, AppServiceUrls.BASE_URL + AppServiceUrls.URL_SETTINGS, null, headers, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    HelperLog.d("Response ->", "" + response.toString());
                    parseSettings(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            });
            jsonObjReq.setHeader(headers);
            // Caching is off, so each opening of this screen asks the server for baseUrl again
            // instead of reusing a stored response.
            jsonObjReq.setShouldCache(false);
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
        }
    }

    /**
     * This method parses JSON response received from the server.
     *
     * @param jsonObject response received.
     */
    private void parseSettings(String jsonObject) {
        // The dialogs here are shown whether or not isActivityActive is set.
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            PMGenericString response = null;
            try {
                response = gson.fromJson(jsonObject.toString(), PMGenericString.class);
                if (null != response) {
                    if (response.getStatus().equals("200")) {
                        // This string becomes the prefix for all six web page rows in onItemClick.
                        baseUrl = response.getData();
                    } else if (response.getStatus().equals("400") || response.getStatus().equals("500")) {
                        HelperMethods.showAlertDialog(mContext, "" + response.getMessage());
                    } else if (response.getStatus().equals("401")) {
                        HelperMethods.showSessionExpiredAlert(mContext, "" + response.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, and finish
        // closes this screen, so back returns to MainActivity instead of the screen that opened
        // About.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
