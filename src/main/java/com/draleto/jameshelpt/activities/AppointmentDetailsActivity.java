/*
 * Shows one appointment that it fetches from the server by the request id taken from the launching
 * intent. onCreate binds the views, sets the header, wires the clicks and starts a POST request.
 * The Volley listener hands the JSON to parseGetAppointmentsDetails, which stores the parsed
 * DataAppointmentDetail in modelAppointmentDetail and calls prepareViews only while the activity
 * is resumed. onResume calls prepareViews again, so a response that arrived while the screen was
 * paused is shown when it returns. The stored model is also what the pricing button passes on, and
 * the chat button picks a chat screen from values kept in AppPreference.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.draleto.jameshelpt.modelwebservice.WSReview;
import com.draleto.jameshelpt.parsermodel.DataAppointmentDetail;
import com.draleto.jameshelpt.parsermodel.PMAppointmentDetail;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AppointmentDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvHeader;
    private TextView tvDetailsPricing;
    private TextView tvChatMe;
    private Context mContext;
    /**
     * getDataFromIntent overwrites this with the intent extra, which is null when the extra is
     * absent. The value is then sent in the request body through WSReview.
     */
    private String requestId = "";
    private TextView tvDate;
    private TextView tvMonth;
    private TextView tvAppointmentName;
    private TextView tvAppointmentVersion;
    private TextView tvGarageName;
    private TextView tvAdrressFirst;
    private TextView tvAddressSecond;
    private TextView tvAddressThird;
    private TextView tvContact;
    private TextView tvEmail;
    private TextView tvDateTime;
    /**
     * Stays null until a response with status "200" is parsed. While it is null, prepareViews
     * skips every data field and the pricing button passes null.
     */
    private DataAppointmentDetail modelAppointmentDetail = null;
    private MyApplication application = null;
    private ImageView spinnerImageView;
    /**
     * True only between onResume and onPause. The response parser checks it so that views and
     * dialogs are touched only while the screen is in the foreground.
     */
    private boolean isActivityActive = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        application = (MyApplication) getApplication();
        setContentView(R.layout.activity_appointment_details);
        // Must run before callGetRequestsDetails, which builds the request from requestId.
        // initComponents must come before prepareViews and setListener, which use the bound views.
        getDataFromIntent();
        initComponents();
        prepareViews();
        setListener();
        callGetRequestsDetails();

        try {
            // Any exception from analytics tracking is swallowed, so it cannot stop the screen
            // from opening.
            application.trackScreenView(getString(R.string.view_appointment_details));
        } catch (Exception e) {
        }
    }

    private void getDataFromIntent() {
        requestId = getIntent().getStringExtra(getString(R.string.PARAM_REQUEST_ID));
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvDetailsPricing = (TextView) findViewById(R.id.tvDetailsPricing);
        tvChatMe = (TextView) findViewById(R.id.tvChatMe);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvMonth = (TextView) findViewById(R.id.tvMonth);
        tvAppointmentName = (TextView) findViewById(R.id.tvAppointmentName);
        tvAppointmentVersion = (TextView) findViewById(R.id.tvAppointmentVersion);
        tvGarageName = (TextView) findViewById(R.id.tvGarageName);
        tvAdrressFirst = (TextView) findViewById(R.id.tvAdrressFirst);
        tvAddressSecond = (TextView) findViewById(R.id.tvAddressSecond);
        tvAddressThird = (TextView) findViewById(R.id.tvAddressThird);
        tvContact = (TextView) findViewById(R.id.tvContact);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvDateTime = (TextView) findViewById(R.id.tvDateTime);
        spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;
        // Renders from the stored model. This also shows a response that was parsed while paused,
        // because the parser renders only when isActivityActive is true.
        prepareViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive = false;
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.AppointmentDetailsActivity));

        if (modelAppointmentDetail != null) {
            // Example: model "Golf", brand "vw" and year "2015" give "Golf VW (2015)". getBrand()
            // must not be null, because this line sits outside any try block.
            String belowVersionText = modelAppointmentDetail.getModel() + " " + modelAppointmentDetail.getBrand().toUpperCase() + " (" + modelAppointmentDetail.getLaunchYear() + ")";
            tvAppointmentVersion.setText(belowVersionText);
            tvAppointmentName.setText(modelAppointmentDetail.getRequestSubject());

            // Parses the appointment timestamp with HelperMethods.getDateFormattedTSSS and shows
            // only the two-digit day and the full month name in the device locale. If parsing
            // fails, the error is logged and both views keep their text.
            if (HelperMethods.checkForValidString(modelAppointmentDetail.getAppointmentOn())) {
                try {
                    Date dateRequest = HelperMethods.getDateFormattedTSSS(modelAppointmentDetail.getAppointmentOn());
                    SimpleDateFormat sdfDate = new SimpleDateFormat("dd", Locale.getDefault());
                    tvDate.setText(sdfDate.format(dateRequest));
                    SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM", Locale.getDefault());
                    tvMonth.setText(sdfMonth.format(dateRequest));
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
            try {
                // Parses the same timestamp again for the combined line: the dd-MM-yyyy date, then
                // the lowercased R.string.to text, the HH:mm time and the R.string.hours_small
                // text. It has its own try block, so a failure here does not undo the day and
                // month already set.
                if (HelperMethods.checkForValidString(modelAppointmentDetail.getAppointmentOn())) {
                    Date dateRequest = HelperMethods.getDateFormattedTSSS(modelAppointmentDetail.getAppointmentOn());
                    SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    tvDateTime.setText(sdfDateTime.format(dateRequest));
                    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    tvDateTime.append(" " + mContext.getString(R.string.to).toLowerCase() + " " + sdfTime.format(dateRequest) + " " + mContext.getString(R.string.hours_small));
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            // Each field below is written only when its value passes checkForValidString.
            // Otherwise the view keeps its current text; the address lines are cleared first.
            if (HelperMethods.checkForValidString(modelAppointmentDetail.getBranchName())) {
                tvGarageName.setText(modelAppointmentDetail.getBranchName());
            }

            // The address lines are cleared first, as the parts below are appended on every run.
            tvAdrressFirst.setText("");
            tvAddressSecond.setText("");
            tvAddressThird.setText("");
            // The first address line joins house number, zip code and city with spaces. When the
            // house number is not valid, the appended text starts with a space, e.g. zip "1234"
            // and city "X" give " 1234 X".
            if (HelperMethods.checkForValidString(modelAppointmentDetail.getHouseNr())) {
                tvAdrressFirst.setText(modelAppointmentDetail.getHouseNr());
            }

            if (HelperMethods.checkForValidString(modelAppointmentDetail.getZipCode())) {
                tvAdrressFirst.append(" " + modelAppointmentDetail.getZipCode());
            }

            if (HelperMethods.checkForValidString(modelAppointmentDetail.getCity())) {
                tvAdrressFirst.append(" " + modelAppointmentDetail.getCity());
            }

            // The second line joins the three street fields and the third joins state and country.
            // Both lines get the same leading space when their first part is missing.
            if (HelperMethods.checkForValidString(modelAppointmentDetail.getStreet1())) {
                tvAddressSecond.setText(modelAppointmentDetail.getStreet1());
            }

            if (HelperMethods.checkForValidString(modelAppointmentDetail.getStreet2())) {
                tvAddressSecond.append(" " + modelAppointmentDetail.getStreet2());
            }

            if (HelperMethods.checkForValidString(modelAppointmentDetail.getStreet3())) {
                tvAddressSecond.append(" " + modelAppointmentDetail.getStreet3());
            }

            if (HelperMethods.checkForValidString(modelAppointmentDetail.getState())) {
                tvAddressThird.setText(modelAppointmentDetail.getState());
            }

            if (HelperMethods.checkForValidString(modelAppointmentDetail.getCountry())) {
                tvAddressThird.append(" " + modelAppointmentDetail.getCountry());
            }

            if (HelperMethods.checkForValidString(modelAppointmentDetail.getPhone())) {
                tvContact.setText(modelAppointmentDetail.getPhone());
            }

            if (HelperMethods.checkForValidString(modelAppointmentDetail.getEmailID())) {
                tvEmail.setText(modelAppointmentDetail.getEmailID());
            }


        }

    }


    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvDetailsPricing.setOnClickListener(this);
        tvChatMe.setOnClickListener(this);
        spinnerImageView.setOnClickListener(this);
        // This programmatic click runs the spinnerImageView case in onClick, which starts the
        // spinner's frame animation. It must come after the listener is set above.
        spinnerImageView.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivBack:
                finish();
                break;

            case R.id.tvDetailsPricing:
                Intent intent = new Intent(mContext, AppointmentPricingActivity.class);
                // Sends the model as a parcelable extra. Before a "200" response has been parsed
                // the extra is null, and the pricing screen then shows only its header.
                intent.putExtra(getString(R.string.PARAM_ALBUM_DETAIL), modelAppointmentDetail);
                startActivity(intent);
                break;

            case R.id.tvChatMe:
                // If the chat flag is open and a conversation id is saved, ChatsDetailsActivity
                // opens for that single id. If an id is saved but the chat is closed,
                // ChatsHistoryActivity opens. With no saved id, a toast is shown. Both intents
                // read the group name from preferences and fall back to a fixed label.
                String convoId = AppPreference.getString(getString(R.string.PREFS_CURRENT_CONVO), "", mContext);
                boolean flagChatOpen = AppPreference.getBoolean(getString(R.string.PREFS_CHAT_OPEN), false, mContext);
                if (flagChatOpen && HelperMethods.checkForValidString(convoId)) {
                    ArrayList<String> listConvoId = new ArrayList<>();
                    listConvoId.add(convoId);
                    Intent resultIntent = new Intent(mContext, ChatsDetailsActivity.class);
                    resultIntent.putExtra(getString(R.string.PARAM_GROUP_NAME), AppPreference.getString(getString(R.string.PREFS_GROUP_NAME), "Sample Help Desk", mContext));
                    resultIntent.putExtra(getString(R.string.PARAM_CHAT_OPEN_CLOSE), flagChatOpen);
                    resultIntent.putStringArrayListExtra(getString(R.string.PARAM_LIST_CONVERSATION_ID), listConvoId);
                    resultIntent.putExtra(getString(R.string.PARAM_FROM_APPOINTMENTS), true);
                    mContext.startActivity(resultIntent);

                } else if (HelperMethods.checkForValidString(convoId)) {
                    Intent intent2 = new Intent(mContext, ChatsHistoryActivity.class);
                    intent2.putExtra(getString(R.string.PARAM_GROUP_NAME), AppPreference.getString(getString(R.string.PREFS_GROUP_NAME), "Sample Help Desk", mContext));
                    startActivity(intent2);
                } else {
                    HelperMethods.showToast(getString(R.string.noActiveChat), mContext);
                }

                break;

            case R.id.spinnerImageView:
                // Requires the spinner's background to be an AnimationDrawable, or the cast
                // throws.
                AnimationDrawable frameAnimation = (AnimationDrawable) spinnerImageView.getBackground();
                frameAnimation.start();
                break;
        }
    }

    /**
     * Method callGetRequestsDetails to send web service call to fetch the appointment details
     */
    private void callGetRequestsDetails() {
        // Without a network connection, only an alert is shown and nothing is queued, so the views
        // keep their layout text.
        if (HelperMethods.checkNetwork(mContext)) {
            spinnerImageView.setVisibility(View.VISIBLE);
            HelperLog.d("callGetRequestsDetails", AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_APPOINTMENT_BY_ID);
            // The request id goes into the POST params through WSReview, and the stored user token
            // goes into a userAuthToken header. The same header map is given to both the
            // constructor and setHeader.
            WSReview wsReview = new WSReview(requestId);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
            CustomStringRequest request = new CustomStringRequest(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_APPOINTMENT_BY_ID, wsReview.getParams(), headers, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Both callbacks hide the spinner that was shown above before they handle the
                    // result.
                    spinnerImageView.setVisibility(View.GONE);
                    HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                    parseGetAppointmentsDetails(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    spinnerImageView.setVisibility(View.GONE);
                    String msg = VolleyErrorHelper.getMessage(error, mContext);
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            });
            request.setHeader(headers);
            // With caching off, each opening of the screen fetches the details again.
            request.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(request);
        } else {
            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
        }
    }


    /**
     * Method parseGetAppointmentsDetails to parse response from server for get appointment details
     *
     * @param jsonObject The JSON response string
     */
    private void parseGetAppointmentsDetails(String jsonObject) {
        // Only status "200" replaces the model. Statuses "400" and "500" show the server message,
        // "401" shows the session-expired alert, and any other status is ignored. Dialogs are
        // skipped while paused and are not shown later. A parse error or a null status throws, and
        // the exception is logged with the model left unchanged.
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMAppointmentDetail modelAppointmentDetails = gson.fromJson(jsonObject.toString(), PMAppointmentDetail.class);
                // A "200" response that arrives while paused still stores the data, and onResume
                // then renders it.
                if (modelAppointmentDetails != null && modelAppointmentDetails.getStatus().equals("200")) {
                    modelAppointmentDetail = modelAppointmentDetails.getData();
                    if (isActivityActive) {
                        prepareViews();
                    }
                } else if (modelAppointmentDetails != null && (modelAppointmentDetails.getStatus().equals("400") || modelAppointmentDetails.getStatus().equals("500"))) {
                    if (isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + modelAppointmentDetails.getMessage());
                    }
                } else if (modelAppointmentDetails != null && modelAppointmentDetails.getStatus().equals("401")) {
                    if (isActivityActive) {
                        HelperMethods.showSessionExpiredAlert(mContext, "" + modelAppointmentDetails.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
