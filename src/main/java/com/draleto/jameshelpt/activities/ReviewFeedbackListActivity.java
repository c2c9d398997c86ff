/*
 * Shows the signed-in user's feedback entries in a list, fetched from the server each time the
 * screen resumes. onResume calls callFeedbackList, which sends a GET with the stored user token.
 * The success callback hands the body to parseResponseFeedback, which decodes it with Gson and, on
 * status "200", passes the entries to prepareRequests. prepareRequests builds a new adapter and
 * switches between the list and the no-record text. listFeedback is shared by the adapter, the
 * parser and the item click handler, which opens ReviewActivity for the tapped entry.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.adapters.AdapterFeedback;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.parsermodel.DataFeedback;
import com.draleto.jameshelpt.parsermodel.PMFeedback;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.util.ArrayList;
import java.util.HashMap;

public class ReviewFeedbackListActivity extends BaseActivity implements View.OnClickListener {
    private BaseActivity activity;
    private Context mContext;
    private ListView lvApply;
    private ImageView ivBack, spinnerImageView;
    private TextView tvNoRecord, tvHeader;
    private ArrayList<DataFeedback> listFeedback;
    private AdapterFeedback adapterFeedback;
    /**
     * True only between onResume and onPause; parseResponseFeedback checks it before showing an
     * alert, since a response can arrive after the screen has gone to the background.
     */
    private boolean isActivityActive = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request);

        mContext = this;
        activity = this;

        // Order matters: the views must be found in initComponents before prepareViews and
        // setListener use them.
        getDataFromIntent();
        initComponents();
        prepareViews();
        setListener();
    }

    private void getDataFromIntent() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;
        // Fetching here rather than in onCreate reloads the list whenever the user comes back to
        // this screen, for example after returning from ReviewActivity.
        callFeedbackList();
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
        tvNoRecord = (TextView) findViewById(R.id.tvNoRecord);
        lvApply = (ListView) findViewById(R.id.lvApply);

        spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);


        tvNoRecord.setText(getString(R.string.noRecordFoundReviews));

    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.ReviewFeedbackListActivity));

        // At creation listFeedback has not been assigned yet, so this branch is skipped and the
        // adapter is set later by prepareRequests.
        if (listFeedback != null && listFeedback.size() > 0) {
            adapterFeedback = new AdapterFeedback(listFeedback, mContext);
            lvApply.setAdapter(adapterFeedback);
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        spinnerImageView.setOnClickListener(this);
        // The synthetic click goes through onClick and starts the spinner's frame animation, so it
        // plays as soon as the screen opens.
        spinnerImageView.performClick();

        lvApply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(mContext, ReviewActivity.class);
                // The position indexes listFeedback directly, which matches the rows as long as
                // the adapter was built from this same list.
                intent.putExtra(mContext.getString(R.string.PARAM_REQUEST_ID), listFeedback.get(position).getRequestId());
                startActivity(intent);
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
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) spinnerImageView.getBackground();
                frameAnimation.start();
                break;

            default:
                break;
        }
    }


    private void prepareRequests(ArrayList<DataFeedback> list) {

        if (this.listFeedback == null)
            this.listFeedback = new ArrayList<>();
        this.listFeedback.clear();

        // The field now points at the caller's list, so the adapter built below reads from it, and
        // a later clear in parseResponseFeedback empties this same list.
        this.listFeedback = list;
        // Example: three entries show the list and hide the no-record text; a null or empty list
        // does the opposite.
        if (this.listFeedback != null && this.listFeedback.size() > 0) {
            lvApply.setVisibility(View.VISIBLE);
            tvNoRecord.setVisibility(View.GONE);
            adapterFeedback = new AdapterFeedback(listFeedback, mContext);
            lvApply.setAdapter(adapterFeedback);
        } else {
            tvNoRecord.setVisibility(View.VISIBLE);
            lvApply.setVisibility(View.GONE);
        }
    }

    /**
     * is used for api calling feedback list
     */
    private void callFeedbackList() {

        if (HelperMethods.checkNetwork(mContext)) {
            spinnerImageView.setVisibility(View.VISIBLE);
            HelperLog.d("callFeedbackList", AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_FEEDBACK_LIST);

            HashMap<String, String> headers = new HashMap<>();
            // The token is read from preferences with an empty default, so with no stored token
            // the header carries an empty value.
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));

            CustomStringRequest request = new CustomStringRequest(Request.Method.GET,
                    AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_FEEDBACK_LIST,
                    null,
                    headers,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            spinnerImageView.setVisibility(View.GONE);
                            HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                            parseResponseFeedback(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            spinnerImageView.setVisibility(View.GONE);
                            String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                            // Network errors show a toast even while the screen is paused, unlike
                            // the server-status alerts in parseResponseFeedback.
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                    }
            );
            // The same header map was also given to the constructor.
            request.setHeader(headers);
            // With caching off, each fetch on resume goes to the server instead of being answered
            // from Volley's cache.
            request.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(request);

        } else {
            // Without network no request is sent and the list keeps whatever it showed before.
            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
        }
    }

    /**
     * @param stringResponse response string
     */
    private void parseResponseFeedback(String stringResponse) {

        if (HelperMethods.checkForValidString(stringResponse)) {
            Gson gson = new Gson();

            try {
                PMFeedback modelPMGetRequests = gson.fromJson(stringResponse.toString(), PMFeedback.class);

                if (this.listFeedback == null)
                    this.listFeedback = new ArrayList<>();
                this.listFeedback.clear();
                // The adapter still holds this list, so it is told of the change.
                if (adapterFeedback != null)
                    adapterFeedback.notifyDataSetChanged();

                // The status is compared as a string, so the list is shown only when it arrives
                // exactly as "200".
                if (modelPMGetRequests != null && modelPMGetRequests.getStatus().equals("200")) {
                    ArrayList<DataFeedback> list = modelPMGetRequests.getData();
                    prepareRequests(list);
                } else if (modelPMGetRequests != null && (modelPMGetRequests.getStatus().equals("400") || modelPMGetRequests.getStatus().equals("500"))) {

                    // Statuses 400 and 500 show the server message and 401 opens the
                    // session-expired alert. Any other status leaves the list cleared without
                    // changing which view is visible.
                    if (isActivityActive)
                        HelperMethods.showAlertDialog(mContext, "" + modelPMGetRequests.getMessage());

                } else if (modelPMGetRequests != null && modelPMGetRequests.getStatus().equals("401")) {
                    if (isActivityActive)
                        HelperMethods.showSessionExpiredAlert(mContext, "" + modelPMGetRequests.getMessage());
                }

            } catch (Exception e) {
                // Any failure in decoding or handling is only logged, leaving the screen as the
                // clearing above left it.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both the back key and ivBack lead here, so leaving this screen opens AboutActivity
        // rather than returning to the previous screen.
        Intent intent = new Intent(mContext, AboutActivity.class);
        // Both flags are in effect.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Closes this screen once AboutActivity has been started.
        finish();
    }
}
