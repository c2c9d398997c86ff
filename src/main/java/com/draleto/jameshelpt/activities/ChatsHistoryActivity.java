/*
 * Shows a read-only chat history screen and can fetch a refreshed download URL through a session
 * token. onCreate reads a group name from the intent for the header, hides the input row and sends
 * a GET for the history. The response goes through Gson into messages taken from a nested JSON
 * array, sorted by their sentAt time, bound to an adapter and scrolled to the last row. A separate
 * path, callForSessionToken, posts an identity token to get a session token, keeps it in
 * sessionToken, and then asks for a refresh URL; once a token is stored, later calls skip the
 * POST. A progress HUD is shown before each request and dismissed in the response and error
 * callbacks.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.adapters.AdapterChatsHistory;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.interfaces.MyLayerAuthenticationListener;
import com.draleto.jameshelpt.modelwebservice.WSSessionToken;
import com.draleto.jameshelpt.parsermodel.MyMessage;
import com.draleto.jameshelpt.parsermodel.PMChatHistory;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.Constants;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatsHistoryActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Holds the group name from the intent, not a logging tag; prepareViews shows it as the header
     * text.
     */
    private String TAG = "";

    private ImageView ivBack;
    private TextView tvHeader;
    private ListView lvMessages;
    private LinearLayout llEditTextContainer;

    private AdapterChatsHistory adapterHistory;
    /**
     * Stays null until a successful history parse with a non-empty array, and each such parse
     * builds a fresh list.
     */
    private ArrayList<MyMessage> listMessages=null;
    private MyApplication application=null;

    /**
     * Empty until parseSessionToken stores a token; a valid value here makes callForSessionToken
     * go straight to callForRefreshUrl.
     */
    public String sessionToken="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chats_details);
        mContext=this;

        application= (MyApplication) getApplication();

        // Clears the notification with id 1 before the history loads.
        HelperMethods.cancelNotification(mContext,1);

        // Order matters: TAG must be read before prepareViews sets the header, and views must be
        // found before prepareViews and setListener use them.
        getIntentParams();
        initComponents();
        prepareViews();
        setListener();

        callGetHistory();

        // Any failure in screen tracking is swallowed so it cannot abort onCreate after the
        // request is already queued.
        try {
            application.trackScreenView(getString(R.string.view_history));
        }catch (Exception e){}
    }

    private void getIntentParams() {
        TAG=getIntent().getStringExtra(getString(R.string.PARAM_GROUP_NAME));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        lvMessages = (ListView) findViewById(R.id.lvMessages);
        llEditTextContainer = (LinearLayout) findViewById(R.id.llEditTextContainer);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(TAG);
        // The layout is shared with the chat details screen, so the message input row is hidden to
        // keep history read-only.
        llEditTextContainer.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * method to call Get History list
     */
    private void callGetHistory() {
        // The HUD blocks the screen until onResponse or onErrorResponse dismisses it.
        ProgressHUD.show(mContext, "", false, false, null);

        // Building the request
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_HISTORY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressHUD.dismissDialog();
                        // response
                        HelperLog.d("Response is: ", "" + response);
                        parseResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressHUD.dismissDialog();
                        // error
                        String msg= VolleyErrorHelper.getMessage(error,mContext);
                        Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // add headers <key,value>
                headers.put("userAuthToken",AppPreference.getString(getString(R.string.PREFS_USER_TOKEN), "",
                        mContext));
                headers.put("Language", Constants.LANGUAGE_VALUE);
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        stringRequest.setShouldCache(false);
        // Timeout of 12500 ms with zero retries, so a slow or failed request reaches the error
        // listener once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().addToRequestQueue(stringRequest);

    }



    /**
     * parse util method to get detailed List of history from response
     *
     * @param jsonObject
     */
    private void parseResponse(String jsonObject) {
        // Only a "200" status with a non-empty data string fills the list; "400" and "500" show an
        // alert, "401" shows the session-expired alert, and any other status does nothing. A null
        // status throws inside the outer try and is only printed.
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMChatHistory model = gson.fromJson(jsonObject.toString(), PMChatHistory.class);
                if (model != null && model.getStatus().equals("200")
                        && HelperMethods.checkForValidString(model.getData())) {
                    try {
                        // The data field is itself a JSON string, so it is parsed a second time,
                        // as an array of arrays.
                        JSONArray jsonArray = new JSONArray(model.getData());
                        // An empty outer array leaves listMessages and the list view unchanged.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            listMessages = new ArrayList<>();

                            // Inner arrays are flattened in order. For example, data
                            // [[m1,m2],[m3]] gives m1, m2, m3 before sorting.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONArray chatObj = jsonArray.getJSONArray(j);

                                if (chatObj != null && chatObj.length() > 0) {
                                    for (int i = 0; i < chatObj.length(); i++) {
                                        MyMessage message = gson.fromJson(chatObj.get(i).toString(), MyMessage.class);

                                        listMessages.add(message);
                                    }
                                }
                            }
                            // Runs once, after every inner array has been read, so sorting sees
                            // the full list.
                            prepareChats();
                        }
                    } catch (Exception e) {
                        // A malformed element stops the loop before prepareChats, so the screen is
                        // not updated.
                        e.printStackTrace();
                    }
                } else if (model != null && (model.getStatus().equals("400") ||
                        model.getStatus().equals("500"))) {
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
     * util method to sort the messages as per sentAt time and assign it to adapter
     */
    private void prepareChats() {
        try {
            // The comparator catches its own parse errors, so this catch only covers a failure of
            // the sort itself.
            Collections.sort(listMessages, new ConversationComparator());
        } catch (Exception e) {
        }
        if (listMessages != null && listMessages.size() > 0) {
            // The adapter is created on the first load; later loads call notifyDataSetChanged on
            // it instead.
            if (adapterHistory == null) {
                adapterHistory = new AdapterChatsHistory(listMessages, mContext);
            } else {
                adapterHistory.notifyDataSetChanged();
            }
            // The adapter is set again on every load, which also refreshes the rows when the
            // adapter already existed.
            lvMessages.setAdapter(adapterHistory);

            scrollMyListViewToBottom();
        }
    }


    /**
     * util method to scrolls the list view to down
     */
    private void scrollMyListViewToBottom() {
        // Posting defers the scroll until the list has laid out its rows; the child-count guard
        // skips it if no rows exist yet.
        lvMessages.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                if (adapterHistory != null && lvMessages != null && lvMessages.getChildCount() > 0) {
                    // Selects the last index. For example, 5 messages select row 4.
                    lvMessages.setSelection(adapterHistory.getCount() - 1);
                }
            }
        });
    }


    /**
     * util method to sort the messages List according sentAt time
     */
    private class ConversationComparator implements Comparator<MyMessage> {

        /**
         * Both timestamps start at -1, so a message with a null sentAt compares equal to any
         * other. If parsing throws, x keeps 0 and the pair also compares equal. Otherwise, for
         * example, 1000 ms against 2000 ms returns -1, giving oldest-first order.
         */
        @Override
        public int compare(MyMessage lhs, MyMessage rhs) {
            long timestamp_LHS, timestamp_RHS;
            timestamp_LHS = timestamp_RHS = -1;
            int x = 0;
            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            try {
                // A new formatter is built for every comparison, with the time zone pinned to UTC
                // to match the trailing Z in the pattern.
                SimpleDateFormat format = new SimpleDateFormat(inputPattern, Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));

                if (lhs.getSentAt() != null && rhs.getSentAt() != null) {
                    Date lhsDate = format.parse(lhs.getSentAt());
                    Date rhsDate = format.parse(rhs.getSentAt());

                    if (lhsDate != null && rhsDate != null) {
                        timestamp_LHS = lhsDate.getTime();
                        timestamp_RHS = rhsDate.getTime();
                    }
                }

                if (timestamp_LHS < timestamp_RHS) {
                    x = -1;
                } else if (timestamp_LHS == timestamp_RHS) {
                    x = 0;
                } else {
                    x = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return x;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * With no network it only shows a toast and never shows the HUD. Without a stored token it
     * posts the identity token and app id to get one. With a stored token it calls the refresh URL
     * directly.
     */
    public void callForSessionToken(final String refreshUrl) {
        if (HelperMethods.checkNetwork(mContext)) {
            if (!HelperMethods.checkForValidString(sessionToken)) {
                ProgressHUD.show(mContext, "", false, false, null);
                HashMap<String, String> layerHeaders = new HashMap<>();

                // Uses the saved identity token, falling back to
                // MyLayerAuthenticationListener.identity_token when preferences hold none.
                WSSessionToken model = new WSSessionToken(
                        AppPreference.getString(getString(R.string.PREFS_IDENTITY_TOKEN),
                                MyLayerAuthenticationListener.identity_token, mContext),
                        getString(R.string.layerAppId));

                CustomStringRequest request = new CustomStringRequest(Request.Method.POST,
                        AppServiceUrls.LAYER_SESSION_TOKEN, model.getParams(), null,
                        new Response.Listener<String>() {
                            // The HUD stays up here; parseSessionToken or the refresh request
                            // callbacks dismiss it.
                            @Override
                            public void onResponse(String response) {
                                HelperLog.d("Response ->", "" + response);

                                parseSessionToken(response, refreshUrl);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressHUD.dismissDialog();
                        String msg = VolleyErrorHelper.getMessage(error, mContext);
                        if (HelperMethods.checkForValidString(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });

                request.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(request);
            } else {
                ProgressHUD.show(mContext, "", false, false, null);
                callForRefreshUrl(sessionToken, refreshUrl);
            }
        } else {
            HelperMethods.showToast(mContext.getString(R.string.no_internet), mContext);
        }
    }


    /**
     * A response without session_token leaves any earlier sessionToken in place. If that is still
     * empty, the HUD closes silently; if the JSON cannot be parsed, a generic error toast is
     * shown.
     */
    private void parseSessionToken(String response, String refreshUrl) {
        try {
            final String SESSION_TOKEN = "session_token";

            JSONObject obj = new JSONObject(response);

            if (obj.has(SESSION_TOKEN)) {
                sessionToken = obj.getString(SESSION_TOKEN);
            }

            if (HelperMethods.checkForValidString(sessionToken)) {
                callForRefreshUrl(sessionToken, refreshUrl);
            } else {
                ProgressHUD.dismissDialog();
            }

        } catch (Exception e) {
            ProgressHUD.dismissDialog();
            HelperMethods.showToast(mContext.getString(R.string.generic_error), mContext);
        }
    }


    public void callForRefreshUrl(String sessionToken, String refreshUrl) {
        if (HelperMethods.checkNetwork(mContext)) {
            // Both values are URL-encoded, as the refresh URL carries its own query separators.
            String url = AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_REFRESH_DOWNLOAD_URL + "refreshUrl="
                    + Uri.encode(refreshUrl) + "&sessionToken=" + Uri.encode(sessionToken);

            HashMap<String, String> headers = new HashMap<>();
            // The user token is read from preferences, with an empty string when missing, like the
            // history request header.
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));

            CustomStringRequest request = new CustomStringRequest(Request.Method.GET,
                    url, null, headers,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply is only logged; nothing on screen changes besides
                            // dismissing the HUD.
                            ProgressHUD.dismissDialog();
                            HelperLog.d("Response ->", "" + response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressHUD.dismissDialog();
                    String msg = VolleyErrorHelper.getMessage(error, mContext);
                    if (HelperMethods.checkForValidString(msg)) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The same header map passed to the constructor is also set on the request through
            // setHeader.
            request.setHeader(headers);
            request.setShouldCache(false);
            // Caching is off, and the request joins the shared application queue used by every
            // call in this class.
            MyApplication.getInstance().addToRequestQueue(request);
        } else {
            // No network here only shows a toast; no request is sent.
            HelperMethods.showToast(mContext.getString(R.string.no_internet), mContext);
        }
    }


}
