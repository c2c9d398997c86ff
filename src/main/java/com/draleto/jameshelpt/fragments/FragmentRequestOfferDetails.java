/*
 * Shows one offer inside a request-offer screen and lets the user pick and confirm an appointment
 * slot for it. The offer arrives as a fragment argument; onResume either renders it directly or
 * first replaces it with a copy fetched by solution ID. Tapping the date field fetches up to three
 * slots into listDates and opens a picker that stores the chosen index in choiceDate. Tapping
 * accept asks for confirmation, rejects a slot less than a minute away, then posts the slot's IDs;
 * on success the accept controls are locked and the host activity finishes.
 */
package com.draleto.jameshelpt.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.activities.InvoiceActivity;
import com.draleto.jameshelpt.activities.RequestOfferDetailsActivity;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.modelwebservice.WSAcceptAppointmentDate;
import com.draleto.jameshelpt.parsermodel.DataAppointmentDate;
import com.draleto.jameshelpt.parsermodel.DataOfferDetails;
import com.draleto.jameshelpt.parsermodel.PMAcceptAppointment;
import com.draleto.jameshelpt.parsermodel.PMAppointmentDate;
import com.draleto.jameshelpt.parsermodel.PMOfferDetails;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class FragmentRequestOfferDetails extends BaseFragment implements View.OnClickListener {

    private TextView tvAccept, tvAcceptDisabled, tvAppointmentDate, tvAppointmentName, tvPrice, tvDate, tvApplyDetails, tvBelowText, tvGarageName, tvStar, tvAddressFirst, tvAddressSecond, tvAddressThird, tvLocation, tvContact, tvEmail;
    /**
     * Holds the same host as mContext; several calls cast that host to
     * RequestOfferDetailsActivity, so this fragment only works inside that activity.
     */
    private Activity activity;
    /**
     * Kept so onClickListenerAccept can dismiss the success dialog before finishing the activity.
     */
    private Dialog dialogAccept;

    /**
     * Root view from onCreateView; prepareOfferDetails draws nothing while it is still null.
     */
    private View fragment_view;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayOptionsProfile;
    private ImageView ivAppointment, ivPdf;
    private Context mContext;
    private final long ONE_HOUR_MILLISECONDS = 60 * 60 * 1000;
    /**
     * 60,000 ms: the confirm listener refuses any slot that starts within this long of now.
     */
    private final long ONE_MINUTE_MILLISECONDS = 60 * 1000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both context fields get the same host activity; later code uses them interchangeably.
        mContext = getActivity();
        activity = getActivity();
        // Runs before the view exists, so requestPricingDetails and solutionID are ready when
        // onResume first reads them.
        getDataFromIntent();
        application = (MyApplication) activity.getApplication();
    }

    private void getDataFromIntent() {
        try {
            // Reads the offer parcel under a key taken from a string resource. If the arguments
            // are missing, the exception is caught and requestPricingDetails stays null, so the
            // conceptID check in onResume throws.
            requestPricingDetails = getArguments().getParcelable(mContext.getString(R.string.LIST_CONTENT_INTO));
            // solutionID is appended to both GET URLs; it stays "" if the parcel could not be
            // read.
            solutionID = requestPricingDetails.getSolutionID();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_viewpager_request_pricing, container, false);
        initComponents();
        prepareViews();
        setListener();
        return fragment_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so an offer without a valid concept ID is fetched again each time
        // the screen returns to the front. An offer with one is drawn from the argument data with
        // no network call.
        if (!HelperMethods.checkForValidString(requestPricingDetails.getConceptID())) {
            callGetRequestsDetails();
        } else {
            prepareOfferDetails();
        }
    }

    @Override
    public void initComponents() {
        tvAccept = (TextView) fragment_view.findViewById(R.id.tvAccept);
        tvAcceptDisabled = (TextView) fragment_view.findViewById(R.id.tvAcceptDisabled);
        tvAppointmentDate = (TextView) fragment_view.findViewById(R.id.tvAppointmentDate);
        tvAppointmentName = (TextView) fragment_view.findViewById(R.id.tvAppointmentName);
        tvPrice = (TextView) fragment_view.findViewById(R.id.tvPrice);
        tvDate = (TextView) fragment_view.findViewById(R.id.tvDate);
        tvApplyDetails = (TextView) fragment_view.findViewById(R.id.tvApplyDetails);
        tvBelowText = (TextView) fragment_view.findViewById(R.id.tvBelowText);
        tvGarageName = (TextView) fragment_view.findViewById(R.id.tvGarageName);
        tvStar = (TextView) fragment_view.findViewById(R.id.tvStar);
        tvAddressFirst = (TextView) fragment_view.findViewById(R.id.tvAddressFirst);
        tvAddressSecond = (TextView) fragment_view.findViewById(R.id.tvAddressSecond);
        tvAddressThird = (TextView) fragment_view.findViewById(R.id.tvAddressThird);
        tvLocation = (TextView) fragment_view.findViewById(R.id.tvLocation);
        tvContact = (TextView) fragment_view.findViewById(R.id.tvContact);
        tvEmail = (TextView) fragment_view.findViewById(R.id.tvEmail);
        ivAppointment = (ImageView) fragment_view.findViewById(R.id.ivAppointment);
        ivPdf = (ImageView) fragment_view.findViewById(R.id.ivPdf);
        // Uses the shared loader instance, which the application must have configured before this
        // runs.
        mImageLoader = ImageLoader.getInstance();
        // The same placeholder covers an empty URL, a failed load and the time while loading.
        // Images are cached on disk and in memory, so a repeat visit can skip the download.
        mDisplayOptionsProfile = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
    }

    @Override
    public void prepareViews() {
    }

    @Override
    public void setListener() {
        // Only these three views react to taps; every other field is display only.
        tvAccept.setOnClickListener(this);
        tvAppointmentDate.setOnClickListener(this);
        ivPdf.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPdf:
                // Opens the invoice viewer only when the offer has a PDF path; with none, the tap
                // does nothing, and prepareOfferDetails already hides the icon in that case.
                if (requestPricingDetails != null && HelperMethods.checkForValidString(requestPricingDetails.getPdfFilePath())) {
                    Intent intent = new Intent(mContext, InvoiceActivity.class);
                    // The flag tells InvoiceActivity it was opened from an offer; the URL extra
                    // carries the PDF path.
                    intent.putExtra(mContext.getString(R.string.PARAM_FROM_OFFERS), true);
                    intent.putExtra(mContext.getString(R.string.PARAM_URL), requestPricingDetails.getPdfFilePath());
                    startActivity(intent);
                }
                break;

            case R.id.tvAppointmentDate:
                // Each tap fetches the slot list again, so the picker always shows the latest
                // slots from the server.
                callGetAppointmentDate();
                break;
            case R.id.tvAccept:

                // Accepting requires a filled slot chosen from the date picker first. Otherwise
                // only a toast is shown.
                if (choiceDate != -1 && choiceDate < listDates.size()) {
                    // The dialog is kept in dialogSelectDate so myOnclickListenerSelectDate can
                    // close it; that listener does the expiry check and the accept call.
                    dialogSelectDate = HelperMethods.showAlertTwoButtonDateSelection(mContext, "", mContext.getString(R.string.areYouSure), mContext.getString(R.string.yes), mContext.getString(R.string.no), myOnclickListenerSelectDate);
                } else {
                    HelperMethods.showToast(mContext.getString(R.string.select_appointment), mContext);
                }
                break;
            default:
                break;
        }
    }

    private void showDialogSelectDate() {
        try {
            // Builds a full-screen translucent dialog with no title and a transparent window, so
            // only the layout's own views are drawn.
            final Dialog builder = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_select_date, null);
            builder.setContentView(view);
            TextView tvCallMeAnotherDate = (TextView) view.findViewById(R.id.tvCallMeAnotherDate);
            final TextView tvDate1 = (TextView) view.findViewById(R.id.tvDate1);
            final TextView tvDate2 = (TextView) view.findViewById(R.id.tvDate2);
            final TextView tvDate3 = (TextView) view.findViewById(R.id.tvDate3);

            // The rows are filled only when the offer itself has an appointment time; otherwise
            // all three keep the layout's text even though listDates has entries.
            if (HelperMethods.checkForValidString(requestPricingDetails.getAppointmentOn())) {
                try {
                    // No locale is given, so day and month names follow the device default. A slot
                    // is shown as full weekday, two-digit day, full month name and 24-hour time,
                    // then the hours suffix.
                    SimpleDateFormat format1 = new SimpleDateFormat("EEEE dd MMMM HH:mm");
                    Date date;
                    // Only the first three slots get a row; entries past index 2 are skipped by
                    // the switch and cannot be picked.
                    for (int i = 0; i < listDates.size(); i++) {
                        switch (i) {
                            case 0:
                                date = HelperMethods.getDateFormattedTSSS(listDates.get(0).getAppointmentOn());
                                tvDate1.setText(format1.format(date) + " " + mContext.getString(R.string.hours_small));
                                break;
                            case 1:
                                date = HelperMethods.getDateFormattedTSSS((listDates.get(1).getAppointmentOn()));
                                tvDate2.setText(format1.format(date) + " " + mContext.getString(R.string.hours_small));
                                break;
                            case 2:
                                date = HelperMethods.getDateFormattedTSSS((listDates.get(2).getAppointmentOn()));
                                tvDate3.setText(format1.format(date) + " " + mContext.getString(R.string.hours_small));
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tvDate1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.isShowing()) {
                        builder.dismiss();
                    }
                    // The row's index becomes choiceDate, and the row's text is copied into the
                    // date field as the visible choice.
                    choiceDate = 0;
                    tvAppointmentDate.setText(tvDate1.getText().toString().trim());
                }
            });
            tvDate2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.isShowing()) {
                        builder.dismiss();
                    }
                    choiceDate = 1;
                    tvAppointmentDate.setText(tvDate2.getText().toString().trim());
                }
            });
            tvDate3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.isShowing()) {
                        builder.dismiss();
                    }
                    choiceDate = 2;
                    tvAppointmentDate.setText(tvDate3.getText().toString().trim());
                }
            });
            tvCallMeAnotherDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the picker; choiceDate and the date field stay as they were.
                    if (builder.isShowing()) {
                        builder.dismiss();
                    }

                }
            });
            builder.show();
        } catch (Exception e) {
            // Any failure while building the dialog is logged and no picker is shown.
            HelperLog.e("", "" + e);
        }
    }

    /* Call Web Service - Get Request Details*/
    private void callGetRequestsDetails() {
        String url;
        if (HelperMethods.checkNetwork(activity)) {
            ((RequestOfferDetailsActivity) mContext).spinnerImageView.setVisibility(View.VISIBLE);
            // GET request for the offer, keyed by the solution ID taken from the arguments.
            url = AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_OFFER_DETAIL + solutionID;
            HelperLog.d("callGetRequestsDetails", url);
            HashMap<String, String> headers = new HashMap<String, String>();
            // The stored user token is sent as the userAuthToken header; with no stored token an
            // empty value is sent.
            String authToken = AppPreference.getString(activity.getString(R.string.PREFS_USER_TOKEN), "", activity);
            headers.put("userAuthToken", authToken);
            CustomStringRequest mCustomRequest = new CustomStringRequest(Request.Method.GET, url, null, headers, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ((RequestOfferDetailsActivity) mContext).spinnerImageView.setVisibility(View.GONE);
                    HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                    parseResponseOfferDetails(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ((RequestOfferDetailsActivity) mContext).spinnerImageView.setVisibility(View.GONE);
                    String message = VolleyErrorHelper.getMessage(volleyError, activity);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            });
            mCustomRequest.setHeader(headers);
            // Caching is off, so Volley always asks the server and never serves an older copy of
            // the offer.
            mCustomRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(mCustomRequest);
        } else {
            // Without a network no request is queued; only an alert is shown.
            HelperMethods.showAlertDialog(activity, activity.getString(R.string.no_internet));
        }
    }

    private void parseResponseOfferDetails(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMOfferDetails modelGetReqDetails = gson.fromJson(jsonObject.toString(), PMOfferDetails.class);
                // Only status "200" replaces the offer and redraws it; the redraw is skipped when
                // the host reports it is no longer active.
                if (modelGetReqDetails != null && modelGetReqDetails.getStatus().equals("200")) {
                    requestPricingDetails = modelGetReqDetails.getData();
                    if (((RequestOfferDetailsActivity) mContext).isActivityActive) {
                        prepareOfferDetails();
                    }
                } else if (modelGetReqDetails != null && (modelGetReqDetails.getStatus().equals("400") || modelGetReqDetails.getStatus().equals("500"))) {
                    if (((RequestOfferDetailsActivity) mContext).isActivityActive) {
                        HelperMethods.showAlertDialog(activity, "" + modelGetReqDetails.getMessage());
                    }
                } else if (modelGetReqDetails != null && modelGetReqDetails.getStatus().equals("401")) {
                    if (((RequestOfferDetailsActivity) mContext).isActivityActive) {
                        HelperMethods.showSessionExpiredAlert(activity, "" + modelGetReqDetails.getMessage());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareOfferDetails() {
        if (fragment_view != null) {
            // Builds "model BRAND (year)"; for model "A", brand "abc" and year "2015" it gives "A
            // ABC (2015)". A null brand throws here and nothing below it is drawn.
            String belowVersionText = requestPricingDetails.getModel() + " " + requestPricingDetails.getBrand().toUpperCase() + " (" + requestPricingDetails.getLaunchYear() + ")";
            tvDate.setText(belowVersionText);
            tvAppointmentName.setText(requestPricingDetails.getRequestSubject());
            tvAcceptDisabled.setVisibility(View.GONE);
            // An accepted offer locks the date field and the accept button and shows the disabled
            // label, so no second acceptance can start from this screen.
            if (requestPricingDetails.isAccepted()) {
                tvAccept.setEnabled(false);
                tvAppointmentDate.setEnabled(false);
                tvAcceptDisabled.setVisibility(View.VISIBLE);
                if (HelperMethods.checkForValidString(requestPricingDetails.getAppointmentOn())) {
                    try {
                        Date date = HelperMethods.getDateFormattedTSSS(requestPricingDetails.getAppointmentOn());
                        // Uses the same pattern as the picker but with the default locale given
                        // explicitly; if parsing fails, the date field keeps its previous text.
                        SimpleDateFormat format = new SimpleDateFormat("EEEE dd MMMM HH:mm", Locale.getDefault());
                        tvAppointmentDate.setText(format.format(date) + " " + mContext.getString(R.string.hours_small));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                tvAccept.setEnabled(true);
                tvAppointmentDate.setEnabled(true);
                tvAcceptDisabled.setVisibility(View.GONE);
            }
            if (HelperMethods.checkForValidString(requestPricingDetails.getPdfFilePath())) {
                ivPdf.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, not GONE, keeps the icon's space in the layout when there is no PDF.
                ivPdf.setVisibility(View.INVISIBLE);
            }
            // Optional text fields are set only when valid, so an empty value leaves the text
            // already in the view.
            if (HelperMethods.checkForValidString(requestPricingDetails.getSolutionDescription())) {
                tvApplyDetails.setText(requestPricingDetails.getSolutionDescription());
            }
            if (HelperMethods.checkForValidString(requestPricingDetails.getBranchDescription())) {
                tvBelowText.setText(requestPricingDetails.getBranchDescription());
            }
            mImageLoader.displayImage(requestPricingDetails.getOfferPhotoUrl(), ivAppointment, mDisplayOptionsProfile);
            if (HelperMethods.checkForValidString(requestPricingDetails.getBranchName())) {
                tvGarageName.setText(requestPricingDetails.getBranchName());
            }
            // A missing rating shows "0"; otherwise the number is passed through the shared number
            // formatter.
            if (HelperMethods.checkForValidString(requestPricingDetails.getRating())) {
                String rate = HelperMethods.getStringNumberFormatted(requestPricingDetails.getRating());
                tvStar.setText(rate);
            } else {
                tvStar.setText("0");
            }
            // Each address line starts with setText on its first field and appends the rest. The
            // lines are cleared first, so a missing first field doesn't append to old text.
            tvAddressFirst.setText("");
            tvAddressSecond.setText("");
            tvAddressThird.setText("");
            if (HelperMethods.checkForValidString(requestPricingDetails.getHouseNr())) {
                tvAddressFirst.setText(requestPricingDetails.getHouseNr());
            }
            if (HelperMethods.checkForValidString(requestPricingDetails.getZipCode())) {
                tvAddressFirst.append(" " + requestPricingDetails.getZipCode());
            }
            if (HelperMethods.checkForValidString(requestPricingDetails.getCity())) {
                tvAddressFirst.append(" " + requestPricingDetails.getCity());
            }
            if (HelperMethods.checkForValidString(requestPricingDetails.getStreet1())) {
                tvAddressSecond.setText(requestPricingDetails.getStreet1());
            }
            if (HelperMethods.checkForValidString(requestPricingDetails.getStreet2())) {
                tvAddressSecond.append(" " + requestPricingDetails.getStreet2());
            }
            if (HelperMethods.checkForValidString(requestPricingDetails.getStreet3())) {
                tvAddressSecond.append(" " + requestPricingDetails.getStreet3());
            }
            if (HelperMethods.checkForValidString(requestPricingDetails.getState())) {
                tvAddressThird.setText(requestPricingDetails.getState());
            }
            if (HelperMethods.checkForValidString(requestPricingDetails.getCountry())) {
                tvAddressThird.append(" " + requestPricingDetails.getCountry());
            }
            // A distance of "-" is shown as "0.0 km"; a missing distance leaves the field as it
            // was.
            if (HelperMethods.checkForValidString(requestPricingDetails.getDistance())) {
                if (!requestPricingDetails.getDistance().equalsIgnoreCase("-")) {
                    String location = HelperMethods.getStringNumberFormatted(requestPricingDetails.getDistance());
                    tvLocation.setText(location + " km");
                } else {
                    tvLocation.setText("0.0 km");
                }
            }
            if (HelperMethods.checkForValidString(requestPricingDetails.getPhone())) {
                tvContact.setText(requestPricingDetails.getPhone());
            }
            if (HelperMethods.checkForValidString(requestPricingDetails.getEmailID())) {
                tvEmail.setText(requestPricingDetails.getEmailID());
            }
            // The price is formatted first and then checked, so a value the formatter turns into
            // an empty string is shown as the euro sign followed by "0".
            String price = HelperMethods.getStringNumberFormatted(requestPricingDetails.getTotalPrice());
            if (HelperMethods.checkForValidString(price)) {
                tvPrice.setText(mContext.getString(R.string.euro) + price);
            } else {
                tvPrice.setText(mContext.getString(R.string.euro) + "0");
            }
            // The analytics event carries the branch name; any failure in tracking is dropped so
            // it cannot stop the screen from drawing.
            try {
                application.trackEvent(mContext.getString(R.string.view_request_offer_detail), mContext.getString(R.string.view_offer), requestPricingDetails.getBranchName());
            } catch (Exception e) {
            }
        }
    }

    private void callGetAppointmentDate() {
        String url;
        if (HelperMethods.checkNetwork(activity)) {
            // The progress overlay is modal and not cancelable; both response listeners dismiss
            // it.
            ProgressHUD.show(activity, "", false, false, null);
            url = AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_OFFER_DETAIL + solutionID;
            HelperLog.d("callGetAppointmentDate", url);
            HashMap<String, String> headers = new HashMap<String, String>();
            String authToken = AppPreference.getString(activity.getString(R.string.PREFS_USER_TOKEN), "", activity);
            headers.put("userAuthToken", authToken);
            // The request goes to the appointment-date endpoint with the solution ID appended, not
            // to the URL built in the lines above.
            CustomStringRequest mCustomRequest = new CustomStringRequest(Request.Method.GET, AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_APPOINTMENT_DATE + solutionID, null, headers, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ProgressHUD.dismissDialog();
                    HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                    parseResponseDates(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ProgressHUD.dismissDialog();
                    String message = VolleyErrorHelper.getMessage(volleyError, activity);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            });
            mCustomRequest.setHeader(headers);
            mCustomRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(mCustomRequest);
        } else {
            HelperMethods.showAlertDialog(activity, activity.getString(R.string.no_internet));
        }
    }

    private void parseResponseDates(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMAppointmentDate modelGetReqDetails = gson.fromJson(jsonObject.toString(), PMAppointmentDate.class);
                if (modelGetReqDetails != null && modelGetReqDetails.getStatus().equals("200")) {
                    // A "200" answer replaces listDates; the picker opens only when at least one
                    // slot came back.
                    listDates = modelGetReqDetails.getData();
                    if (listDates != null && listDates.size() > 0) {
                        showDialogSelectDate();
                    }

                } else if (modelGetReqDetails != null && (modelGetReqDetails.getStatus().equals("400") || modelGetReqDetails.getStatus().equals("500"))) {
                    HelperMethods.showAlertDialog(activity, "" + modelGetReqDetails.getMessage());
                } else if (modelGetReqDetails != null && modelGetReqDetails.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(activity, "" + modelGetReqDetails.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    View.OnClickListener onClickListenerAccept = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs from the success dialog after an accept: it closes the dialog and finishes the
            // host, so the user leaves this offer.
            if (dialogAccept != null && dialogAccept.isShowing()) {
                dialogAccept.dismiss();
            }
            ((Activity) mContext).finish();
        }
    };

    private void callAcceptAppointment() {
        if (HelperMethods.checkNetwork(mContext)) {
            ProgressHUD.show(mContext, "", false, false, null);
            // With choiceDate at -1 no request is sent.
            if (choiceDate != -1) {
                // The appointment, solution and request IDs all come from the chosen slot, not
                // from requestPricingDetails, and are posted as form parameters.
                String appointmentId = listDates.get(choiceDate).getAppointmentID();
                String solId = listDates.get(choiceDate).getSolutionID();
                String reqId = listDates.get(choiceDate).getRequestID();
                WSAcceptAppointmentDate wsRequest = new WSAcceptAppointmentDate(appointmentId, solId, reqId);
                HashMap<String, String> headers = new HashMap<String, String>();
                String authToken = AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext);
                headers.put("userAuthToken", authToken);
                CustomStringRequest mCustomRequest = new CustomStringRequest(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_ACCEPT_APPOINTMENT_DATE, wsRequest.getParams(), headers, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressHUD.dismissDialog();
                        HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                        // The accept event is tracked after parsing whatever status came back, not
                        // only after a "200".
                        parseAcceptAppointment(response);
                        try {
                            application.trackEvent(mContext.getString(R.string.view_request_offer_detail), mContext.getString(R.string.event_accept_appointment), requestPricingDetails.getBranchName());
                        } catch (Exception e) {
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ProgressHUD.dismissDialog();
                        String message = VolleyErrorHelper.getMessage(volleyError, mContext);
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }
                });
                mCustomRequest.setHeader(headers);
                mCustomRequest.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(mCustomRequest);
            }
        } else {
            // Unlike the fetch methods, a missing network is reported here with a toast rather
            // than an alert.
            HelperMethods.showToast(getString(R.string.no_internet), mContext);
        }

    }

    private void parseAcceptAppointment(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMAcceptAppointment modelGetReqDetails = gson.fromJson(jsonObject.toString(), PMAcceptAppointment.class);
                if (modelGetReqDetails != null && modelGetReqDetails.getStatus().equals("200")) {
                    // A "200" locks the controls the same way prepareOfferDetails does for an
                    // accepted offer, then shows the fixed-appointment dialog whose button
                    // finishes the activity.
                    tvAccept.setEnabled(false);
                    tvAppointmentDate.setEnabled(false);
                    tvAcceptDisabled.setVisibility(View.VISIBLE);
                    dialogAccept = HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.fixedAppointment), onClickListenerAccept);
                } else if (modelGetReqDetails != null && (modelGetReqDetails.getStatus().equals("400") || modelGetReqDetails.getStatus().equals("500"))) {
                    HelperMethods.showAlertDialog(activity, "" + modelGetReqDetails.getMessage());
                } else if (modelGetReqDetails != null && modelGetReqDetails.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(activity, "" + modelGetReqDetails.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * -1 means no slot picked yet; the picker rows set it to 0, 1 or 2.
     */
    private int choiceDate = -1;
    /**
     * Set from the arguments in getDataFromIntent and appended to both GET URLs.
     */
    private String solutionID = "";
    /**
     * Set by the accept tap so this listener can close the confirmation dialog.
     */
    private Dialog dialogSelectDate = null;
    private MyApplication application = null;
    /**
     * Starts as the argument parcel; a "200" from the offer fetch replaces it with the server's
     * copy.
     */
    private DataOfferDetails requestPricingDetails = null;
    /**
     * Handles the confirmation dialog's button; it closes the dialog and then checks the chosen
     * slot before posting the acceptance.
     */
    View.OnClickListener myOnclickListenerSelectDate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialogSelectDate != null && dialogSelectDate.isShowing()) {
                dialogSelectDate.dismiss();
            }
            // choiceDate is an index into listDates from the latest date fetch: 0, 1 or 2 from the
            // picker, or -1 while nothing has been picked. Every accept path checks it against -1
            // and the list's size before indexing, as a picker row may have no slot.
            if (choiceDate != -1 && choiceDate < listDates.size()) {
                String datestr = listDates.get(choiceDate).getAppointmentOn();
                if (HelperMethods.checkForValidString(datestr)) {
                    try {
                        // The pattern reads only up to the minutes, and parse ignores anything
                        // after them, so seconds and fractions are dropped. The time is read as
                        // UTC.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
                        format.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date date = format.parse(datestr);
                        // only accept appointments that are still more than a minute away
                        if ((date.getTime() - System.currentTimeMillis()) > ONE_MINUTE_MILLISECONDS) {
                            callAcceptAppointment();
                        } else {
                            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.offerExpired));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }
    };
    /**
     * Null until the first successful date fetch. The accept tap tests choiceDate for -1 before
     * reading its size, so this list is not read before a slot has been picked.
     */
    private ArrayList<DataAppointmentDate> listDates = null;
}
