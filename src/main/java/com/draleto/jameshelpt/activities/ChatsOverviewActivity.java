/*
 * Shows the logged-in user's chat groups by combining a server "get chats" response with
 * conversations held by the Layer SDK. onCreate sends the HTTP request through Volley, and
 * onResume registers this screen with the application's shared Layer listeners and then connects,
 * authenticates or loads, depending on the client's state. The conversation load in
 * getGroupListConversation needs both the server data (group members and conversation URL) and a
 * ready Layer client, so flagCanGetChats lets whichever of the two finishes last start it.
 * flagCallForChats and flagCallForLayer decide when the progress spinner can close. Tapping a row
 * opens the live chat if that group is open and its history otherwise.
 */
package com.draleto.jameshelpt.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.draleto.jameshelpt.adapters.AdapterChats;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.interfaces.LayerListeners;
import com.draleto.jameshelpt.interfaces.MyLayerAuthenticationListener;
import com.draleto.jameshelpt.models.GroupProfile;
import com.draleto.jameshelpt.parsermodel.GroupProfiles;
import com.draleto.jameshelpt.parsermodel.PMGetChats;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.query.Predicate;
import com.layer.sdk.query.Query;
import com.layer.sdk.query.SortDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements LayerListeners so that connection, authentication, sync and change callbacks from the
 * application-wide listener objects reach this screen once onResume hands them `this`.
 */
public class ChatsOverviewActivity extends BaseActivity implements View.OnClickListener, LayerListeners {

    private Context mContext;
    private Activity mActivity;
    private MyApplication application = null;

    private ImageView ivBack;
    private TextView tvHeader;
    private ListView lvChats;

    private LayerClient layerClient;

    /**
     * Built by prepareGroupsProfiles from listGroupProfileFromServer. Row positions in lvChats
     * equal indexes in this list because the adapter is built on it.
     */
    private ArrayList<GroupProfile> listGroupProfiles;
    private AdapterChats adapterChats;
    private String mLoggedinUserEmail;
    private Dialog dialogSelectDate = null;
    /**
     * Layer conversation identifier sent by the server. It stays null until a successful response
     * is parsed, is parsed as a Uri in getGroupListConversation, and is passed to the details
     * screen as a one-element list.
     */
    private String conversationUrlFromServer;

    /**
     * Closes the date dialog only if it exists and is showing; a null dialog is ignored.
     */
    View.OnClickListener myOnclickListenerSelectDate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialogSelectDate != null && dialogSelectDate.isShowing())
                dialogSelectDate.dismiss();
        }
    };
    private ArrayList<GroupProfiles> listGroupProfileFromServer = null;
    /*If chats api called then flag true otherwise false*/
    private boolean flagCallForChats = false;
    /*If layer data get then true otherwise false*/
    private boolean flagCallForLayer = false;
    /*If can get chats true otherwise false*/
    private boolean flagCanGetChats = false;

    /**
     * Set when a row is tapped so that the spinner onResume shows on return can be dismissed once
     * by getGroupListConversation. It is cleared after that single use.
     */
    private boolean isFromOnResume = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.draleto.jameshelpt.R.layout.activity_chats_overview);
        mContext = this;
        mActivity = this;
        application = (MyApplication) getApplication();
        // Email saved at login, defaulting to "". It serves as the user's participant id in Layer
        // queries and is handed to the authentication flow.
        mLoggedinUserEmail = AppPreference.getString(
                getString(com.draleto.jameshelpt.R.string.PREFS_USER_EMAIL), "", mContext);
        application = (MyApplication) mActivity.getApplication();
        // Clears any spinner left by a previous screen; onResume shows a fresh one.
        ProgressHUD.dismissDialog();
        initComponents();
        prepareViews();
        setListener();
        // Without a network the chats call is never made, so it counts as answered and a Layer
        // error can close the spinner.
        if (HelperMethods.checkNetwork(mContext)) {
            // Without a network the chats call is never made, so it counts as answered. That lets
            // a Layer error close the spinner.
            callGetChatsService();
        } else {
            flagCallForChats = true;
            HelperMethods.showAlertDialog(mContext, getString(com.draleto.jameshelpt.R.string.no_internet));
        }

        // A tracking failure is swallowed so the screen still opens.
        try {
            /*Track screen view*/
            application.trackScreenView(getString(com.draleto.jameshelpt.R.string.view_chat_overview));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Persists the identity token captured by the shared authentication listener, if one has
        // been set.
        if (HelperMethods.checkForValidString(MyLayerAuthenticationListener.identity_token)) {
            /*Set identity token*/
            AppPreference.set(getString(com.draleto.jameshelpt.R.string.PREFS_IDENTITY_TOKEN), MyLayerAuthenticationListener.identity_token, mContext);
        }

        // Re-reads the open state, which other screens may have changed while this one was hidden,
        // but only for the first row. listGroupProfiles holds one entry per server group, so a
        // non-empty server list guarantees index 0 exists.
        if (listGroupProfileFromServer != null && listGroupProfileFromServer.size() > 0) {
            if (AppPreference.getBoolean(getString(com.draleto.jameshelpt.R.string.PREFS_CHAT_OPEN), false, mContext)) {
                listGroupProfiles.get(0).setOpen(true);
            } else {
                listGroupProfiles.get(0).setOpen(false);
            }
        }

        // Non-cancelable spinner; a Layer error callback, the server response or
        // getGroupListConversation dismisses it.
        ProgressHUD.show(mContext, "", false, false, null);
        application = (MyApplication) getApplication();
        layerClient = application.getLayerClient();
        // The listeners are shared static objects. Pointing them at this activity before
        // registering them with the client routes every callback here.
        MyApplication.connectionListener.setLayerListeners(this);
        MyApplication.authenticationListener.setLayerListeners(this);
        MyApplication.syncListener.setLayerListeners(this);
        MyApplication.changeEventListener.setLayerListeners(this);
        layerClient.registerConnectionListener(MyApplication.connectionListener);
        layerClient.registerAuthenticationListener(MyApplication.authenticationListener);
        layerClient.registerSyncListener(MyApplication.syncListener);
        layerClient.registerEventListener(MyApplication.changeEventListener);
        // Steps through the chain: not connected leads to connect() and then onLayerConnected;
        // connected but unauthenticated leads to authenticate() and then onAuthenticationComplete.
        // Both paths end in getGroupListConversation, which runs directly when the client is
        // already authenticated.
        if (!layerClient.isConnected()) {
            HelperLog.d("", "not connected");
            layerClient.connect();
        } else if (!layerClient.isAuthenticated()) {
            HelperLog.d("", "not authenticated");
            // The static email fields are set before authenticate(). The same steps repeat in
            // onSyncCompleted and onLayerConnected.
            MyLayerAuthenticationListener.lastAuthenticatedEmailID = "";
            MyApplication.userEmailID = mLoggedinUserEmail;
            layerClient.authenticate();
        } else {
            flagCanGetChats = true;
            HelperLog.d("", "getGroupList");
            getGroupListConversation();
        }
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(com.draleto.jameshelpt.R.id.ivBack);

        tvHeader = (TextView) findViewById(com.draleto.jameshelpt.R.id.tvHeader);

        lvChats = (ListView) findViewById(com.draleto.jameshelpt.R.id.lvChats);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(com.draleto.jameshelpt.R.string.ChatsOverviewActivity));

        /*Prepare group profiles for displaying into listview*/
        prepareGroupsProfiles();

    }

    /*Prepare group profiles for displaying into listview*/
    private void prepareGroupsProfiles() {
        // Rebuilt from scratch on every call, so open flags and conversations set earlier are
        // dropped. It runs from prepareViews while the server list is still null, which gives an
        // empty list, and again after a successful response.
        listGroupProfiles = new ArrayList<>();
        if (listGroupProfileFromServer != null) {
            for (GroupProfiles groupDetails : listGroupProfileFromServer) {

                Gson gson = new Gson();
                // Agent profiles, chat-open state and group name are single preference keys
                // written once per group. With several groups, the last group's values remain.
                AppPreference.set(mContext.getString(com.draleto.jameshelpt.R.string.PREFS_AGENT_PROFILES), gson.toJson(groupDetails.getAgentListWithImages()), mContext);

                GroupProfile model = new GroupProfile();
                if (groupDetails.getAgentIds() != null) {
                    model.setListMembers(new ArrayList<String>(Arrays.asList(groupDetails.getAgentIds())));
                }
                // Compared case-insensitively, so "TRUE" also counts. An open request resets the
                // waiting count to 0. A closed one stores false and cancels notification id 1.
                if (groupDetails.getIsRequestOpen().equalsIgnoreCase("true")) {
                    AppPreference.set(getString(com.draleto.jameshelpt.R.string.PREFS_CHAT_OPEN), true, mContext);
                    AppPreference.set(getString(com.draleto.jameshelpt.R.string.PREFS_USER_WAITING), 0, mContext);
                    model.setOpen(true);
                } else {
                    AppPreference.set(getString(com.draleto.jameshelpt.R.string.PREFS_CHAT_OPEN), false, mContext);
                    /*Cancel chat notification*/
                    HelperMethods.cancelNotification(mContext, 1);
                }
                AppPreference.set(getString(com.draleto.jameshelpt.R.string.PREFS_GROUP_NAME), groupDetails.getGroupName(), mContext);
                model.setProfile(groupDetails.getGroupImage());
                model.setName(groupDetails.getGroupName());
                listGroupProfiles.add(model);
            }
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);

        /*Set item click listener for profile list*/
        lvChats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callForChatDetail(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.draleto.jameshelpt.R.id.ivBack:
                this.onBackPressed();
                break;
        }
    }

    /*Open chat details or chat history for group*/
    private void callForChatDetail(int position) {
        // The bounds checks ignore taps whose position no longer exists after the list was rebuilt
        // shorter.
        if (listGroupProfiles != null && listGroupProfiles.size() > 0) {
            if (listGroupProfiles.size() > position) {
                GroupProfile groupProfile = listGroupProfiles.get(position);
                if (groupProfile != null) {
                    ArrayList<String> listConvoId = new ArrayList<>();
                    listConvoId.add(conversationUrlFromServer);

                    // Marks the coming return so that onResume's spinner is released by the next
                    // load.
                    isFromOnResume = true;
                    // An open group opens the live chat with its name, open flag and the server
                    // conversation URL (possibly null). A closed group opens history with only the
                    // name.
                    if (listGroupProfiles.get(position).isOpen()) {
                        Intent intent = new Intent(mContext, ChatsDetailsActivity.class);
                        intent.putExtra(getString(com.draleto.jameshelpt.R.string.PARAM_GROUP_NAME), listGroupProfiles.get(position).getName());
                        intent.putExtra(getString(com.draleto.jameshelpt.R.string.PARAM_CHAT_OPEN_CLOSE), listGroupProfiles.get(position).isOpen());
                        intent.putStringArrayListExtra(getString(com.draleto.jameshelpt.R.string.PARAM_LIST_CONVERSATION_ID), listConvoId);
                        mContext.startActivity(intent);
                    } else {
                        // call ChatsHistoryActivity
                        Intent intent = new Intent(mContext, ChatsHistoryActivity.class);
                        intent.putExtra(getString(com.draleto.jameshelpt.R.string.PARAM_GROUP_NAME), listGroupProfiles.get(position).getName());
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onAuthenticationComplete(String userID) {
        HelperLog.d("", "onAuthenticationComplete");
        // Setting flagCanGetChats means a server response that arrives later will also trigger the
        // load.
        if (mActivity instanceof ChatsOverviewActivity) {
            flagCanGetChats = true;
            getGroupListConversation();
        }
    }

    @Override
    public void onAuthenticationError() {
        // Hides the spinner only when the server call has already answered or was skipped while
        // offline.
        if (flagCallForChats)
            ProgressHUD.dismissDialog();
    }

    @Override
    public void onDeAuthenticate() {

    }

    @Override
    public void onSyncCompleted() {
        // After a sync, re-runs the same connect, authenticate or load chain as onResume.
        if (mActivity instanceof ChatsOverviewActivity) {
            if (!layerClient.isConnected()) {
                layerClient.connect();
            } else if (!layerClient.isAuthenticated()) {
                MyLayerAuthenticationListener.lastAuthenticatedEmailID = "";
                MyApplication.userEmailID = mLoggedinUserEmail;
                layerClient.authenticate();
            } else {
                flagCanGetChats = true;
                getGroupListConversation();
            }
        }
    }

    @Override
    public void onLayerConnected() {
        HelperLog.d("", "onLayerConnected");
        // A successful connection always moves on to authentication.
        if (mActivity instanceof ChatsOverviewActivity) {
            MyLayerAuthenticationListener.lastAuthenticatedEmailID = "";
            MyApplication.userEmailID = mLoggedinUserEmail;
            layerClient.authenticate();
        }
    }

    @Override
    public void onLayerDisConnected() {

    }

    @Override
    public void onLayerConnectionError() {
        if (flagCallForChats)
            ProgressHUD.dismissDialog();
    }

    /**
     * Each Layer change event reloads conversations so the last messages shown stay current.
     */
    @Override
    public void onLayerChangeEvent() {
        if (mActivity instanceof ChatsOverviewActivity) {
            flagCanGetChats = true;
            getGroupListConversation();
        }
    }

    /*Get group list and its conversation from layer*/
    private void getGroupListConversation() {
        HelperLog.d("", "getGroupListConversation");
        // Set before any work, so the check at the end depends only on whether the server has
        // answered.
        flagCallForLayer = true;
        Conversation conversation = null;
        List<Conversation> results = null;
        if (listGroupProfiles == null) {
            listGroupProfiles = new ArrayList<>();
        }
        // For each group, finds conversations that include the group's members or the user, with
        // the newest first.
        for (int i = 0; i < listGroupProfiles.size(); i++) {
            GroupProfile modelGroupProfile = listGroupProfiles.get(i);
            results = getFriendsConversation(modelGroupProfile.getListMembers());
            modelGroupProfile.setListConversation(results);

            conversation = null;
            try {
                // Any exception, including one raised while parsing a missing URL, leaves
                // conversation null so that the query results are used instead.
                conversation = layerClient.getConversation(Uri.parse(conversationUrlFromServer));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The server's conversation is preferred for the last message; otherwise the newest
            // query result is used. Example: a group marked open whose newest result has an id
            // different from the server URL is shown as closed, so a tap opens history.
            if (conversation != null) {
                modelGroupProfile.setLastMsg(conversation.getLastMessage());
            } else if (results != null && results.size() > 0) {

                modelGroupProfile.setLastMsg(results.get(0).getLastMessage());
                if (modelGroupProfile.isOpen() && results != null && results.size() > 0) {
                    // getId() is turned into a String by concatenation so it can be compared with
                    // the URL string.
                    String convoID = "" + results.get(0).getId();
                    if (!convoID.equals(conversationUrlFromServer)) {
                        modelGroupProfile.setOpen(false);
                    }
                }
            }
        }

        // The adapter is created once on this same list and reused. notifyDataSetChanged plus
        // setAdapter rebinds it after the models change.
        if (listGroupProfiles.size() > 0) {
            if (adapterChats == null) {
                adapterChats = new AdapterChats(mContext, listGroupProfiles);
            }
            adapterChats.notifyDataSetChanged();
            lvChats.setAdapter(adapterChats);
        }
        // flagCallForLayer is always true here, so the spinner closes once the server has
        // answered. Otherwise a pending return from a tapped row closes it once.
        if (flagCallForLayer && flagCallForChats) {
            ProgressHUD.dismissDialog();
        } else if (isFromOnResume) {
            isFromOnResume = false;
            ProgressHUD.dismissDialog();
        }
    }

    /*Query layer conversations for group profile participants*/
    private List<Conversation> getFriendsConversation(List<String> listParticipants) {
        // Matches conversations whose participants are IN the members plus the user, sorted by
        // last-message-received time descending. The list is then re-sorted by sent time.
        Query query = Query.builder(Conversation.class)
                .predicate(new Predicate(Conversation.Property.PARTICIPANTS, Predicate.Operator.IN, getAllParticipants(listParticipants)))
                .sortDescriptor(new SortDescriptor(Conversation.Property.LAST_MESSAGE_RECEIVED_AT, SortDescriptor.Order.DESCENDING))
                .build();

        List<Conversation> results = layerClient.executeQuery(query, Query.ResultType.OBJECTS);
        // size() is logged before the null check below, so a null result would throw here.
        HelperLog.d("Friends found...", "" + results.size());
        /*Sort conversations by last message sent time*/
        if (results != null && results.size() > 0) {
            Collections.sort(results, new ConversationComparator());
        }
        return results;
    }

    /**
     * Returns the given participants together with the logged in user
     */
    public List<String> getAllParticipants(List<String> listParticipants) {
        try {
            if (listParticipants == null) {
                listParticipants = new ArrayList<>();
            }
            listParticipants.add(mLoggedinUserEmail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listParticipants;
    }

    /**
     * Orders conversations newest-first by last-message sent time. Example: lhs sent at 2000 ms
     * and rhs at 1000 ms gives -1, so lhs comes first. If either side lacks a date, both times
     * stay -1 and the result is 0, which leaves their order unchanged because Collections.sort is
     * stable.
     */
    private class ConversationComparator implements Comparator<Conversation> {
        @Override
        public int compare(Conversation lhs, Conversation rhs) {
            long timeLHS = -1, timeRHS = -1;
            Date lhsDate = null, rhsDate = null;
            try {
                if (lhs != null && lhs.getLastMessage() != null && lhs.getLastMessage().getSentAt() != null) {
                    lhsDate = lhs.getLastMessage().getSentAt();
                }
                if (rhs != null && rhs.getLastMessage() != null && rhs.getLastMessage().getSentAt() != null) {
                    rhsDate = rhs.getLastMessage().getSentAt();
                }
                if (lhsDate != null && rhsDate != null) {
                    timeLHS = lhsDate.getTime();
                    timeRHS = rhsDate.getTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return timeLHS > timeRHS ? -1 : (timeLHS == timeRHS ? 0 : 1);
        }
    }

    /*Call Get chats service*/
    private void callGetChatsService() {
        HelperLog.d("callGetChatsService", "callGetChatsService");
        // The session token comes from preferences and defaults to "". It is passed to the
        // constructor and also set again through setHeader.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("userAuthToken", AppPreference.getString(getString(com.draleto.jameshelpt.R.string.PREFS_USER_TOKEN), "", mContext));
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET,
                AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_CHATS, null, headers,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Marks the server call as answered. The spinner closes here only if the
                        // Layer load has already run.
                        flagCallForChats = true;
                        if (flagCallForLayer && flagCallForChats) {
                            ProgressHUD.dismissDialog();
                        }
                        HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                        parseResponseGetChats(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // An error also counts as an answer: it closes the spinner and shows the
                        // Volley error message.
                        flagCallForChats = true;
                        ProgressHUD.dismissDialog();
                        String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                });

        request.setHeader(headers);
        // Caching is off so each opening fetches the current group list.
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /*Parse get chats response*/
    private void parseResponseGetChats(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMGetChats modelPMGetChats = gson.fromJson(jsonObject.toString(), PMGetChats.class);
                // Status is a string. "200" is processed, "400" or "500" shows the message, and
                // "401" shows the session-expired alert. Other statuses do nothing, and any
                // parsing exception is swallowed.
                if (modelPMGetChats != null && modelPMGetChats.getStatus().equals("200")) {
                    if (modelPMGetChats.getData() != null) {
                        // The server disabling chat closes this screen straight away.
                        if (modelPMGetChats.getData().getIsChatEnabled().equalsIgnoreCase("false")) {
                            finish();
                        } else if (modelPMGetChats.getData().getGroupProfiles() != null && modelPMGetChats.getData().getGroupProfiles().size() > 0) {
                            // An enabled response with no groups changes nothing, and no load is
                            // started.
                            AppPreference.set(getString(com.draleto.jameshelpt.R.string.PREFS_CHAT_ENABLED), true, mContext);
                            listGroupProfileFromServer = modelPMGetChats.getData().getGroupProfiles();

                            /*Prepare group profiles for displaying into listview*/
                            prepareGroupsProfiles();

                            // The URL is stored before the load so that getGroupListConversation
                            // and later taps can use it.
                            conversationUrlFromServer = modelPMGetChats.getData().getConversationUrl();

                            /*Only load conversations once layer is ready, otherwise wait for authentication*/
                            if (flagCanGetChats) {
                                getGroupListConversation();
                            }
                        }
                    } else {
                        // A 200 response without data stores chat as disabled.
                        AppPreference.set(getString(com.draleto.jameshelpt.R.string.PREFS_CHAT_ENABLED), false, mContext);
                    }

                } else if (modelPMGetChats != null && (modelPMGetChats.getStatus().equals("400") || modelPMGetChats.getStatus().equals("500"))) {
                    HelperMethods.showAlertDialog(mContext, "" + modelPMGetChats.getMessage());
                } else if (modelPMGetChats != null && modelPMGetChats.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(mContext, "" + modelPMGetChats.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        /*Call Main dashboard*/
        Intent intent = new Intent(mContext, MainActivity.class);
        // NEW_TASK with CLEAR_TOP returns to MainActivity and removes the activities stacked above
        // it; this screen then finishes.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

}
