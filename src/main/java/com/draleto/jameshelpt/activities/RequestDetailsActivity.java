/*
 * Shows one request and the offers made for it, using the request ID passed in the starting
 * intent. On every resume it sends a GET to the detail URL with that ID appended and the stored
 * user token, then Gson parses the reply into PMGetRequestDetails. On status "200", and only while
 * the screen is active, each DataOffers becomes a RequestPricing row in AdapterRequestOffer. The
 * request itself is rendered in an inflated header view at the top of the ListView. Statuses "400"
 * or "500" and "401" show an alert dialog or the session-expired alert instead.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.adapters.AdapterRequestOffer;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.models.RequestPricing;
import com.draleto.jameshelpt.parsermodel.DataGetRequests;
import com.draleto.jameshelpt.parsermodel.DataOffers;
import com.draleto.jameshelpt.parsermodel.DataRequestDetails;
import com.draleto.jameshelpt.parsermodel.PMGetRequestDetails;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * This activity is used to show details of request and corresponding offers
 */
public class RequestDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private BaseActivity activity;

    private ImageView ivBack, spinnerImageView;
    private TextView tvHeader, tvNoRecord;
    private ListView lvAppointment;

    private ArrayList<RequestPricing> listPricing;

    public int REQUEST_OFFERS_DETAILS = 1001;
    /**
     * This is overwritten in getParamsFromIntent. If the intent lacks the extra, getStringExtra
     * returns null, and string concatenation then ends the URL in the text "null".
     */
    private String requestID = "";

    /**
     * The current header view is kept so that each reload can remove it before adding a new one.
     * Without this, headers would stack up on every resume.
     */
    private ViewGroup header_request_detail = null;

    private AdapterRequestOffer adapterRequestOffer = null;

    private MyApplication application = null;
    private boolean isActivityActive = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_detail);

        mContext = this;
        activity = this;

        application = (MyApplication) getApplication();

        getParamsFromIntent();
        initComponents();
        prepareViews();
        setListener();

        try {
            application.trackScreenView(getString(R.string.view_request_detail));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;
        callGetRequestsDetails();
    }

    /**
     * This method is to check for data pass from other activity.
     */
    private void getParamsFromIntent() {
        requestID = getIntent().getStringExtra(mContext.getString(R.string.PARAM_REQUEST_ID));
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvNoRecord = (TextView) findViewById(R.id.tvNoRecord);
        lvAppointment = (ListView) findViewById(R.id.lvAppointment);
        spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.RequestDetailsActivity));
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive = false;
    }

    private void setHeaderViewOfList(DataGetRequests model) {
        try {
            // Removing the previous header is best effort, and any exception is ignored.
            if (header_request_detail != null) {
                lvAppointment.removeHeaderView(header_request_detail);
            }
        } catch (Exception e) {
        }

        LayoutInflater inflater = getLayoutInflater();
        // The view is inflated against lvAppointment so that the ListView's layout params apply.
        // attachToRoot is false because addHeaderView does the attaching.
        header_request_detail = (ViewGroup) inflater.inflate(R.layout.header_request_detail, lvAppointment, false);
        TextView tvDate = (TextView) header_request_detail.findViewById(R.id.tvDate);
        TextView tvGarageName = (TextView) header_request_detail.findViewById(R.id.tvGarageName);
        TextView tvTextBelow = (TextView) header_request_detail.findViewById(R.id.tvTextBelow);
        TextView tvApplyDetails = (TextView) header_request_detail.findViewById(R.id.tvApplyDetails);

        try {
            // The timestamp is parsed by getDateFormattedTSSS and printed as month.day.year, then
            // as 24-hour HH:mm. SimpleDateFormat without a locale uses the device's default locale
            // and time zone. A parse failure only skips the date line.
            if (HelperMethods.checkForValidString(model.getCreatedOn())) {
                Date date = HelperMethods.getDateFormattedTSSS(model.getCreatedOn());
                SimpleDateFormat format = new SimpleDateFormat("MM.dd.yyyy");
                tvDate.setText(mContext.getString(R.string.posted) + " " + format.format(date));

                // show time
                SimpleDateFormat time = new SimpleDateFormat("HH:mm");
                tvDate.append(" " + mContext.getString(R.string.to) + " " + time.format(date) + " " + mContext.getString(R.string.hours));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the list screen, nothing is checked here. A null model or year prints as "null",
        // and a null brand throws outside both try blocks. That exception reaches the catch in
        // parseResponseGetRequestsDetails before the adapter is set.
        String belowVersionText = model.getModel() + " " + model.getBrand().toUpperCase() + " (" + model.getLaunchYear() + ")";
        tvTextBelow.setText(belowVersionText);
        tvGarageName.setText(model.getRequestSubject());
        tvApplyDetails.setText(model.getDescription());

        // isSelectable is false, so the header cannot be clicked. It takes position 0, so the
        // offer at listPricing index i is at list position i + 1.
        lvAppointment.addHeaderView(header_request_detail, null, false);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        spinnerImageView.setOnClickListener(this);
        // As on the list screen, this click goes through onClick to start the spinner animation,
        // so the listener must already be set.
        spinnerImageView.performClick();

        // Offer taps do nothing yet. Any handler added here must subtract one from position
        // because of the header.
        lvAppointment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // This simply closes the screen and returns to whatever is below it in the back
                // stack.
                finish();
                break;

            // if tap on spinnerImageView so it will start animation
            case R.id.spinnerImageView:
                AnimationDrawable frameAnimation = (AnimationDrawable) spinnerImageView.getBackground();
                frameAnimation.start();
                break;
        }
    }

    /**
     * This method is to manage data.
     */
    private void prepareRequestDetails(DataRequestDetails model) {
        if (listPricing == null) {
            listPricing = new ArrayList<>();
        }
        // The list is reused and cleared, not replaced, except in the empty-offers branch below.
        listPricing.clear();

        // A null offers list shows the empty-state text. A non-null but empty list still shows the
        // ListView, with only the header in it.
        if (model != null && model.getOffers() != null) {

            lvAppointment.setVisibility(View.VISIBLE);
            tvNoRecord.setVisibility(View.GONE);

            ArrayList<DataOffers> listOffers = model.getOffers();
            if (listOffers != null && model.getOffers().size() > 0) {
                for (int i = 0; i < listOffers.size(); i++) {
                    DataOffers offer = listOffers.get(i);
                    RequestPricing pricing = new RequestPricing(offer.getBranchName(), offer.getRating(), offer.getDistance(),
                            offer.getTotalPrice(), offer.isRead(), offer.getSolutionID(), offer.getRequestID(), offer.getStatus());
                    listPricing.add(pricing);
                }
            } else {
                listPricing = new ArrayList<RequestPricing>();
            }
            adapterRequestOffer = new AdapterRequestOffer(listPricing, mContext);
            // The header is added before setAdapter. Older Android versions throw if addHeaderView
            // is called on a ListView that already has an adapter.
            setHeaderViewOfList(model.getRequest());
            lvAppointment.setAdapter(adapterRequestOffer);
        } else {
            lvAppointment.setVisibility(View.GONE);
            tvNoRecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is used to get details of request according to requestID.
     */
    private void callGetRequestsDetails() {
        // With no network, only the no-internet dialog appears and nothing is fetched.
        if (HelperMethods.checkNetwork(mContext)) {
            spinnerImageView.setVisibility(View.VISIBLE);
            HelperLog.d("callGetRequestsDetails", AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_REQUESTS_DETAIL + requestID);


            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));

            CustomStringRequest customStringRequest = new CustomStringRequest(com.android.volley.Request.Method.GET, AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_REQUESTS_DETAIL + requestID, null, headers,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            // Here the spinner is hidden before parsing, so it disappears even
                            // when the reply is empty or fails to parse.
                            spinnerImageView.setVisibility(View.GONE);
                            HelperLog.d("Response ->", "" + response);
                            parseResponseGetRequestsDetails(response);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // parse errors
                    spinnerImageView.setVisibility(View.GONE);
                    String message = VolleyErrorHelper.getMessage(error, mContext);
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }
            });
            customStringRequest.setHeader(headers);
            customStringRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(customStringRequest);
        } else {
            HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
        }
    }

    /**
     * This method is to parse response of Get Request Details.
     */
    private void parseResponseGetRequestsDetails(final String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMGetRequestDetails modelGetReqDetails = gson.fromJson(jsonObject.toString(), PMGetRequestDetails.class);
                if (listPricing == null) {
                    listPricing = new ArrayList<>();
                }
                // The offers are cleared before the status is checked, so they are gone whatever
                // the outcome.
                listPricing.clear();
                if (modelGetReqDetails != null && modelGetReqDetails.getStatus().equals("200")) {
                    // A successful reply that arrives after onPause is dropped. The next onResume
                    // fetches again, so nothing is lost.
                    if (isActivityActive) {
                        prepareRequestDetails(modelGetReqDetails.getData());
                    }
                } else if (modelGetReqDetails != null && (modelGetReqDetails.getStatus().equals("400") || modelGetReqDetails.getStatus().equals("500"))) {
                    if (isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + modelGetReqDetails.getMessage());
                    }
                } else if (modelGetReqDetails != null && modelGetReqDetails.getStatus().equals("401")) {
                    if (isActivityActive) {
                        HelperMethods.showSessionExpiredAlert(mContext, "" + modelGetReqDetails.getMessage());
                    }
                }
            } catch (Exception e) {
                // Parse failures are only logged. The user sees no message, and the spinner is
                // already hidden.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
