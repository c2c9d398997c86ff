/*
 * Shows the signed-in user's own requests in a list. Each time the screen resumes, it sends a GET
 * with the stored user token through the app's Volley queue. Gson parses the reply into
 * PMGetRequests, and prepareRequests turns each DataGetRequests into a Request row for
 * AdapterRequest. The status string in the reply picks the outcome: "200" fills the list, "400" or
 * "500" show the message with the empty-state text, and "401" shows the session-expired alert.
 * Tapping a row opens RequestDetailsActivity for that request, and back always returns to
 * MainActivity.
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
import com.draleto.jameshelpt.adapters.AdapterRequest;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.models.Request;
import com.draleto.jameshelpt.parsermodel.DataGetRequests;
import com.draleto.jameshelpt.parsermodel.PMGetRequests;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is used to show request related to user.
 */
public class RequestActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private BaseActivity activity;

    private MyApplication application = null;

    private ImageView ivBack, spinnerImageView;
    private TextView tvHeader, tvNoRecord;
    private ListView lvApply;

    /**
     * A single list object shared by the row click handler, prepareRequests and
     * parseResponseGetRequests. The adapter is built on this same object, so a tapped row's
     * position indexes it directly.
     */
    private ArrayList<Request> listRequest;
    private AdapterRequest adapterRequest;

    /**
     * True only between onResume and onPause. Volley callbacks can arrive after the screen is
     * paused, and the dialogs in parseResponseGetRequests check this flag before showing.
     */
    private boolean isActivityActive = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);

        application = (MyApplication) getApplication();

        mContext = this;
        activity = this;

        initComponents();
        prepareViews();
        setListener();

        // track screen view
        application.trackScreenView("");
        // Any exception from the string lookup or the tracker is swallowed, so tracking cannot
        // stop the screen from being created.
        try {
            application.trackScreenView(getString(R.string.RequestActivity));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;
        // The fetch runs on every resume, not just in onCreate, so coming back from the details
        // screen reloads the list.
        callGetRequests();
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
    }

    @Override
    public void prepareViews() {
        // set header view
        tvHeader.setText(getString(R.string.RequestActivity));

        // Both the list and the empty-state text start hidden until the first reply decides which
        // one to show.
        tvNoRecord.setVisibility(View.GONE);
        lvApply.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        spinnerImageView.setOnClickListener(this);
        // The listener must be set first. performClick then goes through onClick, which starts the
        // spinner's frame animation.
        spinnerImageView.performClick();

        lvApply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // navigate to request details screen
                Intent intent = new Intent(mContext, RequestDetailsActivity.class);
                // The position needs no offset because this list has no header view. Row 0 is
                // listRequest.get(0).
                intent.putExtra(mContext.getString(R.string.PARAM_REQUEST_ID), listRequest.get(position).getRequestID());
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

            // if pressed spinnerImageView so it will start Animation
            case R.id.spinnerImageView:
                // This cast requires the spinner's background in the layout to be an
                // AnimationDrawable; otherwise it throws ClassCastException.
                AnimationDrawable frameAnimation = (AnimationDrawable) spinnerImageView.getBackground();
                frameAnimation.start();
                break;
        }
    }

    /**
     * This method is used to add request in list and manage it.
     */
    private void prepareRequests(ArrayList<DataGetRequests> list) {
        if (listRequest == null) {
            listRequest = new ArrayList<>();
        }
        // The existing list is cleared in place rather than replaced, because the current adapter
        // still refers to this object.
        listRequest.clear();

        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                DataGetRequests data = list.get(i);
                // Builds the second line of a row from whichever parts pass checkForValidString.
                // For example, model "Golf", brand "vw" and year "2015" give "Golf VW (2015)". If
                // the model is missing, the text starts with a space: " VW (2015)".
                String belowVersionText = "";
                if (HelperMethods.checkForValidString(data.getModel())) {
                    belowVersionText = data.getModel();
                }

                if (HelperMethods.checkForValidString(data.getBrand())) {
                    belowVersionText = belowVersionText + " " + data.getBrand().toUpperCase();
                }

                if (HelperMethods.checkForValidString(data.getLaunchYear())) {
                    belowVersionText = belowVersionText + " (" + data.getLaunchYear() + ")";
                }

                Request request = new Request(data.getCreatedOn(), data.getRequestSubject(), belowVersionText,
                        data.getTotalOffer(), data.getUnreadOffer(), data.getRequestID(), data.getConceptID(), "");
                listRequest.add(request);
            }

            lvApply.setVisibility(View.VISIBLE);
            tvNoRecord.setVisibility(View.GONE);

            // manage listview data
            adapterRequest = new AdapterRequest(listRequest, mContext);
            lvApply.setAdapter(adapterRequest);
        } else {
            lvApply.setVisibility(View.GONE);
            tvNoRecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is used to get all requests related requested user.
     */
    private void callGetRequests() {
        // With no network, only the no-internet dialog appears and no request is queued.
        if (HelperMethods.checkNetwork(mContext)) {
            spinnerImageView.setVisibility(View.VISIBLE);
            HelperLog.d("callGetRequests", AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_REQUESTS);

            HashMap<String, String> headers = new HashMap<String, String>();
            // The token comes from preferences, with "" as the default when none is stored. The
            // header map is handed to the constructor and also set again with setHeader below.
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));


            CustomStringRequest customStringRequest = new CustomStringRequest(com.android.volley.Request.Method.GET, AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_REQUESTS, null, headers,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                            // The spinner is hidden inside parseResponseGetRequests once parsing
                            // begins, not here.
                            parseResponseGetRequests(response);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // parse errors
                    spinnerImageView.setVisibility(View.GONE);
                    // VolleyErrorHelper turns the error into a user message. This toast appears
                    // whether or not the screen is still active.
                    String message = VolleyErrorHelper.getMessage(error, mContext);
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }
            });
            customStringRequest.setHeader(headers);
            // Caching is off, so every resume fetches a fresh reply instead of one served from
            // Volley's cache.
            customStringRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(customStringRequest);
        } else {
            HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
        }
    }

    /**
     * This method is to parse response of Get Requests.
     */
    private void parseResponseGetRequests(final String jsonObject) {
        // A reply that fails checkForValidString is ignored completely, and the UI is left as it
        // was.
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMGetRequests modelPMGetRequests = gson.fromJson(jsonObject.toString(), PMGetRequests.class);
                spinnerImageView.setVisibility(View.GONE);
                if (listRequest == null) {
                    listRequest = new ArrayList<>();
                }
                // The rows are cleared before the status is checked. Any non-200 reply therefore
                // leaves the list empty, and a 401 changes nothing else on screen.
                listRequest.clear();
                // The adapter still holds this list, so it is told of the change.
                if (adapterRequest != null) {
                    adapterRequest.notifyDataSetChanged();
                }
                // If getStatus() returns null, this equals call throws. The catch below then hides
                // the spinner and shows the generic error.
                if (modelPMGetRequests != null && modelPMGetRequests.getStatus().equals("200")) {
                    ArrayList<DataGetRequests> list = modelPMGetRequests.getData();
                    prepareRequests(list);
                } else if (modelPMGetRequests != null && (modelPMGetRequests.getStatus().equals("400") || modelPMGetRequests.getStatus().equals("500"))) {
                    if (isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + modelPMGetRequests.getMessage());
                    }
                    lvApply.setVisibility(View.GONE);
                    tvNoRecord.setVisibility(View.VISIBLE);
                } else if (modelPMGetRequests != null && modelPMGetRequests.getStatus().equals("401")) {
                    if (isActivityActive) {
                        HelperMethods.showSessionExpiredAlert(mContext, "" + modelPMGetRequests.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                spinnerImageView.setVisibility(View.GONE);
                // Unlike the status dialogs, this dialog is not gated on isActivityActive.
                HelperMethods.showAlertDialog(mContext, getString(R.string.generic_error));
            }
        }
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both flags are in effect. CLEAR_TOP brings an existing MainActivity forward and closes
        // the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finish() also closes this screen in the case where there was no MainActivity below it
        // for CLEAR_TOP to return to.
        finish();
    }
}
