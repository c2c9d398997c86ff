/*
 * Shows a waiting-line screen built from the user's last request and its reply, both stored as
 * JSON strings in preferences, and lets the user cancel that request, open the live chat, or go to
 * chat history. onCreate reads the header title from the intent, binds views, fills the list and
 * wires clicks in that order, since prepareViews needs both the bound views and the title. While
 * the screen is resumed, a local broadcast can switch which action is visible and store the
 * conversation id that the view action later opens. The cancel action posts to the server and maps
 * the returned status code to preference changes and alerts.
 */
package com.draleto.jameshelpt.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.adapters.AdapterWaitingLine;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomJSONObjectRequest;
import com.draleto.jameshelpt.customclasses.RequestGenerator;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.models.ChatsDetails;
import com.draleto.jameshelpt.models.WaitingLineModel;
import com.draleto.jameshelpt.parsermodel.PMCancelRequest;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class WaitingLineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the header text, not as a log tag; getIntentParams replaces this default with the
     * group name extra, which is null if the intent lacks it.
     */
    private String TAG = "Northwind Help - Desk";

    //Component Declaration
    private Context mContext;
    private ImageView ivBack;
    private TextView tvHeader, tvHistory, tvCancelRequest, tvView;
    private ListView lvMessages;

    //Data Declaration
    private ArrayList<ChatsDetails> listChatsDetails;
    /**
     * Set by requestViewReceiver on every broadcast and read by the view action before it falls
     * back to the id saved from an app notification.
     */
    private String conversationUrl;

    private Dialog dialogAlert = null;
    /**
     * Status strings compared against the cancel response; the other codes handled there are
     * written inline.
     */
    private final String STATUS_NO_ACTIVE = "402";
    private final String STATUS_REQUEST_EXPIRED = "403";
    private MyApplication application = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_line);
        mContext = this;
        application = (MyApplication) getApplication();
        // Must run before prepareViews, which puts TAG into the header.
        getIntentParams();
        initComponents();
        prepareViews();
        setListener();

        // Any analytics failure is swallowed so it cannot stop the screen from opening.
        try {
            application.trackScreenView(getString(R.string.view_waiting_line));
        } catch (Exception e) {
        }
    }

    /**
     * Registers on the application context's LocalBroadcastManager; onPause must unregister this
     * same receiver instance.
     */
    private void setBroadCastReceiver() {
        LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                .registerReceiver(requestViewReceiver, new IntentFilter("viewInWaitingLine"));

    }

    private void getIntentParams() {
        TAG = getIntent().getStringExtra(getString(R.string.PARAM_GROUP_NAME));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for the local "viewInWaitingLine" broadcast on the application context while this
        // screen is in front. onPause unregisters it.
        setBroadCastReceiver();

        // With the chat-open flag set, only the view action is visible; otherwise only the view
        // action is hidden, and cancel and history keep whatever visibility they already had.
        if (AppPreference.getBoolean(getString(R.string.PREFS_CHAT_OPEN), false, mContext)) {
            tvView.setVisibility(View.VISIBLE);
            tvCancelRequest.setVisibility(View.GONE);
            tvHistory.setVisibility(View.GONE);
        } else {
            tvView.setVisibility(View.GONE);
        }

    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);

        tvHistory = (TextView) findViewById(R.id.tvHistory);
        tvCancelRequest = (TextView) findViewById(R.id.tvCancelRequest);
        tvView = (TextView) findViewById(R.id.tvView);
        lvMessages = (ListView) findViewById(R.id.lvMessages);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(TAG);

        // The adapter is attached only when prepareChats produced entries, so with no stored
        // request the list has no adapter and shows nothing.
        prepareChats();
        if (listChatsDetails != null && listChatsDetails.size() > 0) {
            AdapterWaitingLine adapterChats = new AdapterWaitingLine(listChatsDetails, mContext);
            adapterChats.calledFromStaticChat(true);
            lvMessages.setAdapter(adapterChats);
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvCancelRequest.setOnClickListener(this);
        tvView.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvCancelRequest:
                callCancelRequest();
                break;
            case R.id.tvView:
                // The id from the latest broadcast wins; if it is not a valid string, the id saved
                // from an app notification is used instead.
                String convoID = conversationUrl;
                if (!HelperMethods.checkForValidString(convoID))
                    convoID = AppPreference.getString(mContext.getString(R.string.PREFS_CON_ID_FROM_APP_NOTIFICATION), "", mContext);

                if (HelperMethods.checkForValidString(convoID)) {

                    ArrayList<String> listConvoId = new ArrayList<>();
                    // The chat screen takes a list of conversation ids, so the single id is
                    // wrapped in a one-element list.
                    listConvoId.add("" + convoID);

                    Intent resultIntent = new Intent(mContext,
                            ChatsDetailsActivity.class);
                    // CLEAR_TOP brings back an existing chat details screen by removing the
                    // activities above it, and finish() keeps back navigation from returning here.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultIntent.putExtra(getString(R.string.PARAM_GROUP_NAME), "Northwind Help Desk");
                    resultIntent.putExtra(getString(R.string.PARAM_CHAT_OPEN_CLOSE), true);
                    resultIntent.putStringArrayListExtra(getString(R.string.PARAM_LIST_CONVERSATION_ID), listConvoId);
                    startActivity(resultIntent);
                    finish();
                } else
                    HelperMethods.showToast(getString(R.string.noActiveChat), mContext);

                break;
            case R.id.tvHistory:
                Intent intentOverview = new Intent(mContext, ChatsOverviewActivity.class);
                // Unlike the view action, this screen is not finished, so it stays below the
                // history screen unless CLEAR_TOP removes it.
                intentOverview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentOverview.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentOverview);
                break;
            default:
                break;
        }
    }


    /**
     * Method: Prepare Chats Overview List View Data
     */
    private void prepareChats() {
        // Rebuilds the list on each call and yields either zero or two entries: both stored
        // strings must be valid. For example, a stored request with an empty response leaves the
        // list empty.
        if (listChatsDetails == null)
            listChatsDetails = new ArrayList<>();
        ChatsDetails mChatsOverview;
        listChatsDetails.clear();
        String strReq = AppPreference.getString(getString(R.string.PREFS_USER_REQUEST), "", mContext);
        String strRes = AppPreference.getString(getString(R.string.PREFS_USER_REQUEST_RESPONSE), "", mContext);

        Gson gson = new Gson();
        if (HelperMethods.checkForValidString(strReq) && HelperMethods.checkForValidString(strRes)) {
            WaitingLineModel modelReq = gson.fromJson(strReq, WaitingLineModel.class);
            WaitingLineModel modelRes = gson.fromJson(strRes, WaitingLineModel.class);

            Date dateReq = null, dateRes = null;

            // Times are epoch milliseconds as strings, since Date(long) takes milliseconds. Each is
            // parsed only when present.
            if (HelperMethods.checkForValidString(modelReq.getTime())) {
                // The stored time must be decimal digits; Long.parseLong throws
                // NumberFormatException on any other text.
                dateReq = new Date(Long.parseLong(modelReq.getTime()));
            }
            if (HelperMethods.checkForValidString(modelRes.getTime())) {
                dateRes = new Date(Long.parseLong(modelRes.getTime()));
            }

            // First entry is the user's request (sender false), second is the reply (sender true);
            // an entry's date stays unset when its time is missing.
            mChatsOverview = new ChatsDetails();
            if (dateReq != null)
                mChatsOverview.setDate(HelperMethods.getTimeAgo(dateReq, mContext));
            mChatsOverview.setSender(false);
            mChatsOverview.setMsg(modelReq.getMessage());
            mChatsOverview.setOpen(false);
            listChatsDetails.add(mChatsOverview);

            mChatsOverview = new ChatsDetails();
            if (dateRes != null)
                mChatsOverview.setDate(HelperMethods.getTimeAgo(dateRes, mContext));
            mChatsOverview.setMsg(modelRes.getMessage());
            mChatsOverview.setSender(true);
            mChatsOverview.setOpen(false);
            listChatsDetails.add(mChatsOverview);
        }
    }

    //CALL CANCEL REQUEST
    private void callCancelRequest() {

        // Shown before the request is queued; the success and error callbacks both dismiss it.
        ProgressHUD.show(mContext, "", false, false, null);

        HelperLog.d("callCancelRequest", "callCancelRequest");

        HashMap<String, String> headers = new HashMap<>();
        // The auth token travels as a header; an empty string is sent when none is stored.
        headers.put("userAuthToken", AppPreference.getString(getString(R.string.PREFS_USER_TOKEN), "", mContext));

        RequestGenerator generator = new RequestGenerator();
        // POST with a null body, so the header is the only data sent.
        CustomJSONObjectRequest request = generator.generateJsonObjectReq(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_CANCEL_REQUEST, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        ProgressHUD.dismissDialog();
                        HelperLog.d("!!!!!!!!!!!!!! Response :", "" + jsonObject.toString());

                        parseResponseCancelRequest(jsonObject);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ProgressHUD.dismissDialog();
                        // The error is turned into a readable message and shown as a long toast;
                        // the screen stays open.
                        String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                },
                headers);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    // Parse Cancel Request
    private void parseResponseCancelRequest(JSONObject jsonObject) {
        // A response rejected by checkValidJsonResponse is ignored without any alert.
        if (HelperMethods.checkValidJsonResponse(jsonObject)) {
            Gson gson = new Gson();
            PMCancelRequest pmCancelRequest = null;
            try {
                pmCancelRequest = gson.fromJson(jsonObject.toString(),
                        PMCancelRequest.class);

                // "200" and "403" reset the waiting flag to 0 and show an alert whose button
                // closes the screen; "402" shows that alert without resetting; "400" and "500"
                // show a plain alert; "401" shows the session-expired alert; other codes show
                // nothing.
                if (pmCancelRequest != null && pmCancelRequest.getStatus().equals("200")) {
                    AppPreference.set(getString(R.string.PREFS_USER_WAITING), 0, mContext);
                    HelperMethods.showAlertDialog(mContext, "" + pmCancelRequest.getMessage(), clickListener);
                } else {
                    if (pmCancelRequest != null && pmCancelRequest.getStatus().equals(STATUS_REQUEST_EXPIRED)) {
                        AppPreference.set(getString(R.string.PREFS_USER_WAITING), 0, mContext);
                        HelperMethods.showAlertDialog(mContext, "" + pmCancelRequest.getMessage(), clickListener);
                    } else if (pmCancelRequest != null && pmCancelRequest.getStatus().equals(STATUS_NO_ACTIVE)) {
                        HelperMethods.showAlertDialog(mContext, "" + pmCancelRequest.getMessage(), clickListener);
                    } else if (pmCancelRequest != null && (pmCancelRequest.getStatus().equals("400") || pmCancelRequest.getStatus().equals("500"))) {
                        HelperMethods.showAlertDialog(mContext, "" + pmCancelRequest.getMessage());
                    } else if (pmCancelRequest != null && pmCancelRequest.getStatus().equals("401")) {
                        HelperMethods.showSessionExpiredAlert(mContext, "" + pmCancelRequest.getMessage());
                    }
                    // Every non-200 path returns here, so only a successful cancel reaches the
                    // event tracking below.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // The tracking call's failure is swallowed so the already-shown alert is
                // unaffected.
                application.trackEvent(getString(R.string.waiting_line), getString(R.string.cancel_request), getString(R.string.cancel_request));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Shared by the alerts that end the screen: dismisses dialogAlert if it is showing, then
     * finishes the activity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (dialogAlert != null && dialogAlert.isShowing())
                dialogAlert.dismiss();

            finish();
        }
    };

    private BroadcastReceiver requestViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // "1" means the chat is open; any other or missing value shows history instead.
            String isOpen = intent.getStringExtra(context.getString(R.string.PARAM_NOTIFICATION_FOR));
            HelperLog.d("Received in local receiver", "Received in local receiver");
            // Overwritten on each broadcast, with null when the extra is absent, which makes the
            // view action fall back to the notification id.
            conversationUrl = intent.getStringExtra(context.getString(R.string.PARAM_FOR_CON_ID));
            if (intent.getAction().equalsIgnoreCase("viewInWaitingLine")) {

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: isOpen "1" shows only the view action; "0" or null shows only
                        // history. Cancel is hidden in both cases.
                        if (HelperMethods.checkForValidString(isOpen) && isOpen.equalsIgnoreCase("1")) {
                            tvView.setVisibility(View.VISIBLE);
                            tvCancelRequest.setVisibility(View.GONE);
                            tvHistory.setVisibility(View.GONE);
                        } else {
                            tvView.setVisibility(View.GONE);
                            tvCancelRequest.setVisibility(View.GONE);
                            tvHistory.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onPause() {
        // Unregistered before super.onPause, so no broadcast reaches this screen while it is paused;
        // onResume registers it again.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(requestViewReceiver);
        super.onPause();
    }

}
