/*
 * Home screen of the app, with a navigation drawer and a Layer messaging session. onCreate reads
 * the stored user email, handles a chat-notification launch, builds the views, loads FragmentHome
 * and binds the drawer items. Each onStart points the application's shared Layer listeners at this
 * activity and then moves the client on one step: connect, then authenticate, then query. The
 * callbacks onLayerConnected, onAuthenticationComplete, onSyncCompleted and onLayerChangeEvent
 * take the next step, and each chain ends in getFriendsConversation. Drawer items start other
 * screens and toggle the drawer, whose badge counts come from preferences.
 */
package com.draleto.jameshelpt.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.fragments.BaseFragment;
import com.draleto.jameshelpt.fragments.FragmentHome;
import com.draleto.jameshelpt.interfaces.LayerListeners;
import com.draleto.jameshelpt.interfaces.MyLayerAuthenticationListener;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.query.Predicate;
import com.layer.sdk.query.Query;
import com.layer.sdk.query.SortDescriptor;

public class MainActivity extends BaseActivity implements View.OnClickListener, LayerListeners {

    private TextView tvCompanies, tvVehicles, tvAppointments, tvMyProfile, tvAbout,
            tvRequestCount, tvReviewCount, tvDashboardLight;
    /**
     * Bound to the R.id.tvRequest view, so its clicks reach the tvRequest case and open
     * RequestActivity.
     */
    private TextView tvChats;
    private Context mContext;
    private Activity mActivity;
    public DrawerLayout drawerLayout;
    private ImageView ivClose;
    /**
     * Set in prepareViews and read by onBackPressed to decide who handles the back key.
     */
    private BaseFragment currentFragment = null;
    // Layer
    private String mLoggedInUserEmail = "";
    /**
     * Assigned only in initializeLayer when a network is available; the Layer callbacks below call
     * it directly.
     */
    private LayerClient layerClient;
    private MyApplication application;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;

        application = (MyApplication) this.getApplication();
        // Read before getDataFromIntent and onStart, because the same email is later published as
        // MyApplication.userEmailID for authentication and used as the participant filter of the
        // conversation query. It falls back to "" when nothing is stored.
        mLoggedInUserEmail = AppPreference.getString(getString(R.string.PREFS_USER_EMAIL), "", mContext);
        // Runs before setContentView. When the chat-notification flag is true it starts
        // ChatsOverviewActivity on top, while this activity still builds its own screen
        // underneath.
        getDataFromIntent();
        setContentView(R.layout.activity_main);
        initComponents();
        prepareViews();
        setListener();
    }

    private void getDataFromIntent() {
        boolean flagFromChat = getIntent().getBooleanExtra(getString(R.string.PREFS_FROM_CHAT_NOTIFICATION), false);
        if (flagFromChat) {
            Intent intent = new Intent(mActivity, ChatsOverviewActivity.class);
            // CLEAR_TOP removes any activities above an existing ChatsOverviewActivity in the task
            // instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Copies the static identity token into preferences each time the screen resumes, but only
        // when HelperMethods.checkForValidString accepts it.
        if (HelperMethods.checkForValidString(MyLayerAuthenticationListener.identity_token)) {
            AppPreference.set(getString(R.string.PREFS_IDENTITY_TOKEN), MyLayerAuthenticationListener.identity_token, mContext);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the listener wiring and the
        // connection step are repeated each time.
        initializeLayer();
    }

    private void initializeLayer() {

        if (HelperMethods.checkNetwork(mContext)) {
            application = (MyApplication) this.getApplication();
            layerClient = application.getLayerClient();
            // Points each of the four shared listener objects on MyApplication at this activity,
            // so their events arrive in the LayerListeners methods below.
            MyApplication.connectionListener.setLayerListeners(this);
            MyApplication.authenticationListener.setLayerListeners(this);
            MyApplication.syncListener.setLayerListeners(this);
            MyApplication.changeEventListener.setLayerListeners(this);

            //Register Listener
            layerClient.registerConnectionListener(MyApplication.connectionListener);
            layerClient.registerAuthenticationListener(MyApplication.authenticationListener);
            layerClient.registerSyncListener(MyApplication.syncListener);
            layerClient.registerEventListener(MyApplication.changeEventListener);


            // One step per call. If the client is not connected, connect() is called and
            // onLayerConnected will authenticate. If it is connected but not authenticated, it
            // authenticates, and onAuthenticationComplete will run the query. If it is both, it
            // queries at once.
            if (!layerClient.isConnected()) {
                layerClient.connect();
            } else {
                if (!layerClient.isAuthenticated()) {
                    // Clears the static last-authenticated email and publishes the logged-in email
                    // on MyApplication before authenticate() starts.
                    MyLayerAuthenticationListener.lastAuthenticatedEmailID = "";
                    MyApplication.userEmailID = mLoggedInUserEmail;
                    layerClient.authenticate();
                } else {
                    getFriendsConversation();
                }
            }
        } else {
            // Without a network nothing is registered and no connection step is taken; only the
            // no-internet alert is shown.
            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
        }
    }


    /**
     * This method initialiases all the Views used in the Class
     */
    @Override
    public void initComponents() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvChats = (TextView) findViewById(R.id.tvRequest);
        tvRequestCount = (TextView) findViewById(R.id.tvRequestCount);
        tvAbout = (TextView) findViewById(R.id.tvAbout);
        tvReviewCount = (TextView) findViewById(R.id.tvReviewCount);
        tvAppointments = (TextView) findViewById(R.id.tvAppointments);
        tvCompanies = (TextView) findViewById(R.id.tvBranches);
        tvVehicles = (TextView) findViewById(R.id.tvVehicles);
        tvMyProfile = (TextView) findViewById(R.id.tvMyProfile);
        tvDashboardLight = (TextView) findViewById(R.id.tvDashboardLight);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Setting Up Navigation Drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    /**
     * This Method handles all the basic Requirements of the Views
     */
    @Override
    public void prepareViews() {
        // The same FragmentHome instance is kept in currentFragment, so its TAG can be checked on
        // back presses.
        currentFragment = new FragmentHome();
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, currentFragment).commit();
    }

    /**
     * This Method is used to set Listeners to the Views
     */
    @Override
    public void setListener() {
        ivClose.setOnClickListener(this);
        tvChats.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvAppointments.setOnClickListener(this);
        tvCompanies.setOnClickListener(this);
        tvVehicles.setOnClickListener(this);
        tvMyProfile.setOnClickListener(this);
        tvDashboardLight.setOnClickListener(this);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRequest:
                Intent i = new Intent(MainActivity.this, RequestActivity.class);
                startActivity(i);
                break;
            case R.id.tvAppointments:
                // The launch runs 160 ms later through a new Handler on the main thread. By then
                // openCloseDrawer below has already run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressHUD.show(MainActivity.this, "", false, false, cancelListener);
                        Intent i = new Intent(MainActivity.this, AppointmentActivity.class);
                        startActivity(i);
                    }
                }, 160);
                break;
            case R.id.tvBranches:
                Intent i2 = new Intent(MainActivity.this, BranchesActivity.class);
                startActivity(i2);
                break;
            case R.id.tvVehicles:
                Intent i1 = new Intent(MainActivity.this, MyVehicleActivity.class);
                startActivity(i1);
                break;
            case R.id.tvMyProfile:
                Intent i3 = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(i3);
                break;
            case R.id.tvAbout:
                Intent i4 = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(i4);
                break;
            case R.id.tvDashboardLight:
                Intent i5 = new Intent(MainActivity.this, DashboardLightActivity.class);
                startActivity(i5);
                break;
            default:
                break;
        }
        // Runs after every click, including ivClose and unknown ids. An open drawer is closed and
        // a closed drawer is opened.
        openCloseDrawer();
    }

    /**
     * The body is empty, so cancelling the progress HUD only dismisses it.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {

        }
    };

    // method to open close drawer
    public void openCloseDrawer() {
        // Badge counts are refreshed only on the opening path, just before the drawer appears.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            updateMenuCount();
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    public void updateMenuCount() {
        // Both counts default to 0 when unset. For example, a review count of 0 and a request
        // count of 3 hide the review badge and show "3" on the request badge.
        int iReviewCount = AppPreference.getInt(getString(R.string.PREFS_REVIEW_COUNT), 0, mContext);
        int iRequestCount = AppPreference.getInt(getString(R.string.PREFS_REQUEST_COUNT), 0, mContext);
        if (iReviewCount == 0) {
            tvReviewCount.setVisibility(View.GONE);
        } else {
            tvReviewCount.setText("" + iReviewCount);
            tvReviewCount.setVisibility(View.VISIBLE);
        }

        if (iRequestCount == 0) {
            tvRequestCount.setVisibility(View.GONE);
        } else {
            tvRequestCount.setText("" + iRequestCount);
            tvRequestCount.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        // When the current fragment's TAG matches the fragmentHome string (case-insensitive), the
        // back key is handed to the fragment and the activity's default back handling is not
        // called.
        if (currentFragment != null &&
                currentFragment.TAG.equalsIgnoreCase(getString(R.string.fragmentHome))) {
            currentFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAuthenticationComplete(String userID) {
        if (mActivity instanceof MainActivity) {
            // Authentication is the last step before the query, so the conversation list is
            // fetched as soon as it succeeds.
            getFriendsConversation();
        }
    }

    @Override
    public void onAuthenticationError() {

    }

    @Override
    public void onDeAuthenticate() {
    }

    // Layer
    @Override
    public void onSyncCompleted() {
        HelperLog.d("onSyncCompleted", "onSyncCompleted");
        if (mActivity instanceof MainActivity) {
            HelperLog.d("layerClient.isConnected()", "" + layerClient.isConnected());
            HelperLog.d("layerClient.isAuthenticated()", "" + layerClient.isAuthenticated());
            // Repeats the connect, authenticate, query chain of initializeLayer, so a finished
            // sync moves the client on from whatever state it is in.
            if (!layerClient.isConnected()) {
                layerClient.connect();
            } else {
                if (!layerClient.isAuthenticated()) {
                    MyLayerAuthenticationListener.lastAuthenticatedEmailID = "";
                    MyApplication.userEmailID = mLoggedInUserEmail;
                    layerClient.authenticate();
                } else {
                    getFriendsConversation();
                }
            }
        }
    }

    @Override
    public void onLayerConnected() {
        if (mActivity instanceof MainActivity) {
            // Once connected, this always starts authentication without first checking
            // isAuthenticated, after resetting the same static email values as initializeLayer.
            MyLayerAuthenticationListener.lastAuthenticatedEmailID = "";
            MyApplication.userEmailID = mLoggedInUserEmail;
            layerClient.authenticate();
        }
    }

    @Override
    public void onLayerDisConnected() {

    }

    @Override
    public void onLayerConnectionError() {

    }

    @Override
    public void onLayerChangeEvent() {
        if (mActivity instanceof MainActivity) {
            HelperLog.d("onLayerChangeEvent", "onLayerChangeEvent");
            // Every Layer change event re-runs the conversation query.
            getFriendsConversation();
        }
    }

    private void getFriendsConversation() {
        HelperLog.d("getFriendsConversation", "called main");
        // Selects conversations whose participants include the logged-in email, newest first by
        // the time their last message was received.
        Query query = Query.builder(Conversation.class)
                .predicate(new Predicate(Conversation.Property.PARTICIPANTS, Predicate.Operator.IN, mLoggedInUserEmail))
                .sortDescriptor(new SortDescriptor(Conversation.Property.LAST_MESSAGE_RECEIVED_AT, SortDescriptor.Order.DESCENDING))
                .build();
        layerClient.executeQuery(query, Query.ResultType.OBJECTS);
    }

}
