/*
 * Runs the home screen of a support-request app: a grid of promotions, a field for typing an
 * issue, a send button, a roadside call list and a shortcut to the user's chats. onResume fetches
 * promotions, the user's chat state and, when flagged, a device-token registration, all as Volley
 * requests carrying the stored userAuthToken header; their replies are parsed with Gson and
 * branched on the status strings "200", "400"/"500" and "401". The fragment and other screens
 * share state through AppPreference flags, mainly PREFS_USER_WAITING (a request is queued) and
 * PREFS_CHAT_OPEN (an agent has opened a chat), which decide whether the issue field is editable
 * and what the send button does. Touch handlers on the frame, grid and pager turn vertical swipes
 * into calls to resetOfferContainer, which shows or hides the upper portion.
 */
package com.draleto.jameshelpt.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.activities.BaseActivity;
import com.draleto.jameshelpt.activities.ChatsOverviewActivity;
import com.draleto.jameshelpt.activities.MainActivity;
import com.draleto.jameshelpt.activities.WaitingLineActivity;
import com.draleto.jameshelpt.adapters.AdapterPromotions;
import com.draleto.jameshelpt.adapters.AdapterRoadSide;
import com.draleto.jameshelpt.adapters.AdapterVPOffers;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.appreceivers.AlarmManagerBroadcastReceiver;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.PermissionValidator;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.interfaces.CallbackPromotionsChat;
import com.draleto.jameshelpt.models.RoadSide;
import com.draleto.jameshelpt.models.WaitingLineModel;
import com.draleto.jameshelpt.modelwebservice.WSRegisterToken;
import com.draleto.jameshelpt.modelwebservice.WSSendRequest;
import com.draleto.jameshelpt.parsermodel.DataGetChats;
import com.draleto.jameshelpt.parsermodel.DataPromotion;
import com.draleto.jameshelpt.parsermodel.DataPromotions;
import com.draleto.jameshelpt.parsermodel.GroupProfiles;
import com.draleto.jameshelpt.parsermodel.PMGenericString;
import com.draleto.jameshelpt.parsermodel.PMGetChats;
import com.draleto.jameshelpt.parsermodel.PMMenuCount;
import com.draleto.jameshelpt.parsermodel.PMPromotions;
import com.draleto.jameshelpt.parsermodel.PMSendRequest;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;
import com.draleto.jameshelpt.widgets.viewpager.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class represents Home Fragment.
 */
public class FragmentHome extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CallbackPromotionsChat {

    private View fragment_view;
    private TextView tvCall, tvChats, tvFrame;
    private EditText edtIssue;
    private GridView gvOffers;
    private RelativeLayout rlOffersDetails, rlSendRequest, rlRoadSide;
    private ImageView ivMenu, ivShutterOffers;
    private ViewPager vpDetails;
    private CirclePageIndicator mIndicator;
    private AdapterVPOffers adapterVPOffers;

    /**
     * Swipe thresholds in raw touch pixels: Y_OFFSET is the minimum vertical travel, X_OFFSET the
     * largest sideways drift allowed on the frame, and X_OFFSET_OPEN the stricter drift limit for
     * the downward swipe on the grid or pager.
     */
    private final int Y_OFFSET = 150, X_OFFSET = 350, X_OFFSET_OPEN = 100;
    /**
     * Screen width and height in pixels, filled once in onCreate from the default display.
     */
    private int y_max = 0, x_max = 0;
    /**
     * Touch-down position, kept between events so that onTouch can compare it with the ACTION_UP
     * position. The frame, the grid and the pager all write into the same pair.
     */
    private float x_initial = 0, y_initial = 0;
    /**
     * Time of the last touch-down on the grid or pager; onTouch uses it to require that a downward
     * swipe end within 500 ms.
     */
    private long time_initial = 0, time_final = 0;
    private LinearLayout llUpperPortion;
    private Context mContext;
    private BaseActivity activity;
    /**
     * True while the chats request sent from onResume is running. While it is set,
     * callGetChatsService and its reply show no progress HUD, no "pending"/"no request" alerts and
     * do not open the chats overview. It is cleared only after a reply with status "200" has been
     * handled.
     */
    private boolean isForUpdates = false;
    /**
     * Last parsed get-chats reply; parseResponseGetChats replaces it on every reply it can parse.
     */
    private PMGetChats modelPMGetChats = null;
    /**
     * Promotions shown in the grid. The grid item listener indexes this list by position, so it
     * must be the same list the current AdapterPromotions holds.
     */
    private ArrayList<DataPromotions> listPromotions = null;
    private AdapterPromotions adapterPromotions = null;
    /**
     * Blocks a second send while one is in flight. It is set in callSendRequestService and cleared
     * either by the error listener or at the start of parseResponseSendRequest.
     */
    private boolean isSendRequestInProgress = false;
    private MyApplication application = null;

    /**
     * Roadside entries built lazily by getRoadSide. The roadside dialog's item listener indexes
     * this list by position, so it has to stay the list given to AdapterRoadSide.
     */
    private ArrayList<RoadSide> listRoadSide = new ArrayList<>();
    /**
     * Kept in a field so the item and back listeners created inside showDialogRoadSide can dismiss
     * the dialog.
     */
    private Dialog dialogRoadside = null;

    /**
     * Caches the host activity, context and application for later callbacks, then records the
     * screen size. The cast to BaseActivity means this fragment only works inside a BaseActivity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        mContext = getActivity();
        application = (MyApplication) getActivity().getApplication();
        TAG = mContext.getString(R.string.fragmentHome);
        // get the max X and max Y for the screen
        Display display = activity.getWindowManager().getDefaultDisplay();
        // display.getSize fills this Point with the usable display width and height in pixels,
        // which become x_max and y_max.
        Point size = new Point();
        display.getSize(size);
        x_max = size.x;
        y_max = size.y;
    }

    /**
     * Inflates the layout, then binds views, sets their initial state and attaches listeners, in
     * that order: prepareViews and setListener both use the views that initComponents looks up.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_home, container, false);
        initComponents();
        prepareViews();
        setListener();
        return fragment_view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs on every return to the screen, so the data is refreshed each time. With a network it
     * fires three independent requests; without one it shows an alert and falls back to the
     * promotions JSON cached by the last successful fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The issue field stays disabled until the chats reply (or the offline path) decides
        // whether the user may type. This overrides whatever prepareViews set.
        edtIssue.setEnabled(false);
        //Check for network, call get promotions service and call get chats service.
        if (HelperMethods.checkNetwork(mContext)) {
            callGetPromotions();
            // The flag must be set before callGetChatsService so that this automatic refresh runs
            // silently: no HUD, no alerts and no navigation to the chats overview.
            isForUpdates = true;
            callGetChatsService();
            callRegisterToken();
        } else {
            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
            // Only the grid can be restored offline; the chat and waiting state keep whatever
            // values the preferences already hold.
            loadDataOffline();
        }
    }

    /**
     * Looks up every view this fragment uses. The send button starts disabled and is only enabled
     * when a get-chats reply arrives.
     */
    @Override
    public void initComponents() {
        tvCall = (TextView) fragment_view.findViewById(R.id.tvCall);
        tvChats = (TextView) fragment_view.findViewById(R.id.tvRequest);
        tvFrame = (TextView) fragment_view.findViewById(R.id.tvFrame);
        edtIssue = (EditText) fragment_view.findViewById(R.id.edtIssue);
        ivMenu = (ImageView) fragment_view.findViewById(R.id.ivMenu);
        ivShutterOffers = (ImageView) fragment_view.findViewById(R.id.ivShutterOffers);
        rlOffersDetails = (RelativeLayout) fragment_view.findViewById(R.id.rlOffersDetails);
        rlSendRequest = (RelativeLayout) fragment_view.findViewById(R.id.rlSendRequest);
        rlRoadSide = (RelativeLayout) fragment_view.findViewById(R.id.rlRoadSide);
        llUpperPortion = (LinearLayout) fragment_view.findViewById(R.id.llUpperPortion);
        gvOffers = (GridView) fragment_view.findViewById(R.id.gvOffers);
        vpDetails = (ViewPager) fragment_view.findViewById(R.id.vpDetails);
        mIndicator = (CirclePageIndicator) fragment_view.findViewById(R.id.indicator);

        edtIssue.setEnabled(false);
        rlSendRequest.setEnabled(false);
    }

    /**
     * Enables typing only when no request is queued (PREFS_USER_WAITING is 0), hides the promotion
     * detail pager and shows the frame.
     */
    @Override
    public void prepareViews() {
        int count = AppPreference.getInt(mContext.getString(R.string.PREFS_USER_WAITING), 0, mContext);
        if (count > 0) {
            edtIssue.setEnabled(false);
        } else {
            edtIssue.setEnabled(true);
        }
        rlOffersDetails.setVisibility(View.GONE);
        tvFrame.setVisibility(View.VISIBLE);
        // onTouch reads these tags to tell the frame ("frame") apart from the grid and pager. A
        // view without a tag that received this touch listener would fail at getTag().toString().
        tvFrame.setTag("frame");
        gvOffers.setTag("grid");
        vpDetails.setTag("pager");
    }

    /**
     * Routes all taps through onClick. The frame, grid and pager also share onTouch for swipe
     * detection; because onTouch returns false, the grid still scrolls and receives its item
     * clicks.
     */
    @Override
    public void setListener() {
        ivMenu.setOnClickListener(this);
        rlRoadSide.setOnClickListener(this);
        ivShutterOffers.setOnClickListener(this);
        tvCall.setOnClickListener(this);
        tvFrame.setOnClickListener(this);
        tvChats.setOnClickListener(this);
        rlSendRequest.setOnClickListener(this);
        tvFrame.setOnTouchListener(this);
        gvOffers.setOnTouchListener(this);
        vpDetails.setOnTouchListener(this);

        // Opening a promotion swaps the grid for a pager over its child promotions. Parents with
        // no children do nothing when tapped.
        gvOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position is taken from the grid, which is backed by listPromotions, so the two
                // stay aligned only while the adapter wraps this same list.
                ArrayList<DataPromotion> childPromotion = listPromotions.get(position).getChildPromotion();
                if (childPromotion != null && childPromotion.size() > 0) {
                    // The adapter receives this fragment as its callback, so a child page can
                    // reach senRequestFromPromotions.
                    adapterVPOffers = new AdapterVPOffers(childPromotion, activity.getSupportFragmentManager(), mContext, FragmentHome.this);
                    setVPAdapter();
                    rlOffersDetails.setVisibility(View.VISIBLE);
                    gvOffers.setVisibility(View.GONE);
                    try {
                        // Any failure in analytics tracking, including a null parent promotion, is
                        // swallowed so the pager still opens.
                        application.trackEvent(mContext.getString(R.string.promotions), mContext.getString(R.string.view_promotions), listPromotions.get(position).getParentPromotion().getName());
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Dispatches taps by view id. The frame is registered here, but a tap on it matches no case,
     * so it only reacts to the swipes handled in onTouch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivMenu:
                // Starts fetching the menu badge counts and then toggles the drawer right away.
                // The counts reach MainActivity later through parseGetMenuCount.
                callGetMenuCount();
                ((MainActivity) activity).openCloseDrawer();
                break;

            case R.id.rlRoadSide:
                showDialogRoadSide();
                break;

            case R.id.rlSendRequest:
                // First check if any request is pending to be processed.
                int waitingLineCount = AppPreference.getInt(mContext.getString(R.string.PREFS_USER_WAITING), 0, mContext);
                // A value above 0 means a request is already queued, so the button leads to the
                // waiting-line screen instead of sending again.
                if (waitingLineCount > 0) {
                    // if yes, then redirect user to waiting line screen.
                    Intent intent = new Intent(mContext, WaitingLineActivity.class);
                    // The waiting screen shows the group name saved from the first group profile
                    // of the last get-chats reply, or a built-in default if none has been saved.
                    intent.putExtra(mContext.getString(R.string.PARAM_GROUP_NAME), AppPreference.getString(mContext.getString(R.string.PREFS_GROUP_NAME), "Acme Help Desk", mContext));
                    startActivity(intent);
                } else {
                    // if no, then check if chat is open by agent
                    // if not open, then validate the user input and call send request service
                    if (!AppPreference.getBoolean(mContext.getString(R.string.PREFS_CHAT_OPEN), false, mContext)) {
                        // When an agent has the chat open (PREFS_CHAT_OPEN true), the tap does
                        // nothing. Otherwise the typed text is validated before the network is
                        // checked.
                        if (validateSendRequestDetails()) {
                            // Empty promotion id and text tell parseResponseSendRequest to record
                            // the typed issue as the request.
                            if (HelperMethods.checkNetwork(mContext))
                                callSendRequestService("", "");
                            else
                                HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
                        }
                    }
                }
                break;

            case R.id.tvCall:
                showDialogAddNumber();
                break;

            // A user-initiated refresh. With isForUpdates false, the reply shows the HUD and may
            // open the chats overview or an alert.
            case R.id.tvRequest:
                if (HelperMethods.checkNetwork(mContext))
                    callGetChatsService();
                else
                    HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
                break;
            // The shutter arrow toggles the upper portion in the same way as the swipe gestures.
            case R.id.ivShutterOffers:
                resetOfferContainer();
                break;
        }
    }

    // If app doesn't have internet connection, check if promotions were saved in local storage for offline view and load it.
    private void loadDataOffline() {
        // Reads the raw JSON that parsePromotions saved after its last status "200" reply. If
        // nothing is cached or the JSON does not parse, the grid keeps whatever it already shows.
        String data = AppPreference.getString(getString(R.string.PREFS_PROMOTIONS), "", mContext);
        if (HelperMethods.checkForValidString(data)) {
            try {
                Gson gson = new Gson();
                // The cached string is the whole reply, so it is parsed with the same model as the
                // live response and getData yields the promotion list.
                PMPromotions response = gson.fromJson(data, PMPromotions.class);
                listPromotions = response.getData();
                preparePromotions();
            } catch (Exception e) {

            }
        }
    }

    // This method collapses or expands the offers container.
    private void resetOfferContainer() {

        // Toggles on the visibility of llUpperPortion. Collapsing hides it and the frame and hides
        // the system navigation bar; expanding restores the grid in place of the detail pager and
        // shows the navigation bar again.
        if (llUpperPortion.getVisibility() == View.VISIBLE) {
            llUpperPortion.setVisibility(View.GONE);
            ivShutterOffers.setImageResource(R.drawable.ic_down);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_clockwise);
            anim.setDuration(600);
            // setFillAfter keeps the arrow in its rotated end position after the 600 ms animation,
            // so the arrow's direction shows which state is current.
            anim.setFillAfter(true);
            ivShutterOffers.startAnimation(anim);
            tvFrame.setVisibility(View.GONE);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            llUpperPortion.setVisibility(View.VISIBLE);
            // Expanding always returns to the grid, so an open promotion pager is dropped.
            rlOffersDetails.setVisibility(View.GONE);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            gvOffers.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anticlockwise);
            anim.setDuration(600);
            anim.setFillAfter(true);
            ivShutterOffers.startAnimation(anim);
            tvFrame.setVisibility(View.VISIBLE);
        }
        // Redraws the issue field after the layout change.
        edtIssue.invalidate();
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }


    /**
     * Shows a full-screen translucent dialog listing roadside contacts. Tapping an entry dismisses
     * the dialog and places a phone call to that entry's number. Any exception while building the
     * dialog is logged and no dialog appears.
     */
    private void showDialogRoadSide() {
        try {
            dialogRoadside = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            // A fully transparent window background lets the dialog layout draw its own backdrop
            // over the screen.
            dialogRoadside.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_roadside, null);
            dialogRoadside.setContentView(view);

            ListView lvRoadSide = (ListView) view.findViewById(R.id.lvRoadSide);
            TextView tvHeader = (TextView) view.findViewById(R.id.tvHeader);
            ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);

            // Header texts longer than 30 characters drop to 15sp; shorter ones keep the layout's
            // size.
            if (tvHeader.getText().length() > 30) {
                tvHeader.setTextSize(15);
            }
            // getRoadSide returns listRoadSide itself, which is why the item listener below can
            // index listRoadSide by the adapter position.
            lvRoadSide.setAdapter(new AdapterRoadSide(getRoadSide(), mContext));

            lvRoadSide.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialogRoadside != null && dialogRoadside.isShowing()) {
                        dialogRoadside.dismiss();
                    }
                    //If Mobile version is Android Marshmallow or newer, check for permissions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android 6.0 (API 23) and above the call runs only when
                        // PermissionValidator reports the phone-call permission as granted;
                        // otherwise an alert explains that it is missing.
                        PermissionValidator validator = new PermissionValidator();
                        validator.checkPermission((Activity) mContext);
                        if (validator.isCallPhone) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            // A tel: URI combined with ACTION_CALL dials the number directly
                            // rather than opening the dialer.
                            intent.setData(Uri.parse("tel:" + listRoadSide.get(position).getContactDetails()));
                            mContext.startActivity(intent);
                        } else {
                            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.permissionAlertPhone));
                        }
                    } else {
                        // Below API 23 the permission is granted at install, so the call is placed
                        // without a runtime check.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + listRoadSide.get(position).getContactDetails()));
                        mContext.startActivity(intent);
                    }
                }
            });

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialogRoadside != null && dialogRoadside.isShowing()) {
                        dialogRoadside.dismiss();
                    }
                }
            });

            dialogRoadside.show();
        } catch (Exception e) {
            // Errors here are only logged under an empty tag; the user sees nothing.
            Log.e("", "" + e);
        }
    }

    /**
     * Pairs the roadside name and phone string arrays by index into RoadSide objects. The list is
     * built only on the first call and reused afterwards. The phone array must be at least as long
     * as the name array, or the loop throws, which showDialogRoadSide catches.
     */
    private ArrayList<RoadSide> getRoadSide() {
        String[] listofNames = mContext.getResources().getStringArray(
                R.array.roadside_name);
        String[] listofContact = mContext.getResources().getStringArray(
                R.array.roadside_phone);
        // Guards against the field having been set to null; the declaration already initialises
        // it.
        if (listRoadSide == null) {
            listRoadSide = new ArrayList<>();
        }
        // Skipping the rebuild when entries exist keeps repeated dialog openings from duplicating
        // the contacts.
        if (listRoadSide.isEmpty()) {
            for (int m = 0; m < listofNames.length; m++) {
                RoadSide roadsideData = new RoadSide();
                roadsideData.setContactDetails(listofContact[m]);
                roadsideData.setRoadSide(listofNames[m]);
                listRoadSide.add(roadsideData);
            }
        }
        return listRoadSide;
    }

    /**
     * Shows a translucent dialog with a close icon and an "add to profile" action. Both dismiss
     * it, and the action then shows a confirmation alert without sending anything.
     */
    private void showDialogAddNumber() {
        try {
            // final so the two click listeners below can dismiss this same dialog instance.
            final Dialog builder = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_offer_number, null);
            builder.setContentView(view);

            TextView tvAddToProfile = (TextView) view.findViewById(R.id.tvAddToProfile);
            ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (builder.isShowing()) {
                        builder.dismiss();
                    }
                }
            });
            tvAddToProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (builder.isShowing()) {
                        builder.dismiss();
                    }
                    // The alert opens after the dialog is dismissed, so the two never stack on
                    // screen.
                    HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.offer_contact_confirm));
                }
            });

            builder.show();
        } catch (Exception e) {
            HelperLog.e("", "" + e);
        }
    }

    /**
     * Back first closes an open promotion pager when the upper portion is collapsed, showing the
     * grid again. In every other state it finishes the host activity.
     */
    @Override
    public void onBackPressed() {
        if (rlOffersDetails.getVisibility() == View.VISIBLE && llUpperPortion.getVisibility() == View.GONE) {
            rlOffersDetails.setVisibility(View.GONE);
            gvOffers.setVisibility(View.VISIBLE);
        } else
            activity.finish();
    }

    /**
     * Turns swipes into resetOfferContainer toggles and always returns false, so the touched views
     * still handle scrolling and clicks themselves.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Frame branch: an upward swipe that stays within X_OFFSET horizontally toggles the
        // container.
        if (view.getTag().toString().equalsIgnoreCase("frame")) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // getX/getY are relative to the touched view, so a negative value on ACTION_UP
                    // means the finger finished above or left of the view.
                    x_initial = motionEvent.getX();
                    y_initial = motionEvent.getY();
                    HelperLog.d(" tvframe", "" + tvFrame.getY());
                    HelperLog.d(" x : y", x_initial + ":" + y_initial);
                    break;
                case MotionEvent.ACTION_MOVE:
                    HelperLog.d(" x : y", motionEvent.getX() + ":" + motionEvent.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    float finalY = motionEvent.getY();
                    float finalX = motionEvent.getX();
                    HelperLog.d(" x : y", finalX + ":" + finalY);
                    // Example: down at (200, 400) and up at (260, 220) drifts 60 px (< 350) and
                    // moves up 180 px (>= 150), so the container toggles. Up at (260, 300) moves
                    // only 100 px and does nothing.
                    if (Math.abs(finalX - x_initial) < X_OFFSET) {
                        if (y_initial > 0 && finalY > 0) {
                            float yMoved = y_initial - finalY;
                            if (yMoved >= Y_OFFSET) {
                                resetOfferContainer();
                            }
                        } else if (y_initial > 0 && finalY < 0) {
                            // A finger that started inside the frame and was lifted above its top
                            // edge toggles the container whatever the distance.
                            resetOfferContainer();
                        }
                    }
                    break;
            }
        } else if (gvOffers.getFirstVisiblePosition() == 0) {
            // Grid and pager branch: active only while the grid is scrolled to its first row, so a
            // downward drag from the middle of the list does not toggle. The pager also passes
            // through this check because it reads the grid's position.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x_initial = motionEvent.getX();
                    y_initial = motionEvent.getY();
                    time_initial = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    float finalY = motionEvent.getY();
                    float finalX = motionEvent.getX();
                    if (y_initial < finalY) {
                        float yMoved = finalY - y_initial;
                        // All three limits must hold. Example: down at (100, 50) and up at (140,
                        // 260) within 300 ms moves down 210 px (>= 150) with 40 px drift (< 100),
                        // so it toggles. The same swipe taking 600 ms, or drifting 120 px, does
                        // not.
                        if (yMoved >= Y_OFFSET && Math.abs(finalX - x_initial) < X_OFFSET_OPEN && (System.currentTimeMillis() - time_initial) < 500) {
                            resetOfferContainer();
                        }
                    }
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the grid can scroll and the pager can
        // page.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decides validity with HelperMethods.checkForValidString on the trimmed issue text and shows
     * the "enter your message" alert when it fails.
     */
    private boolean validateSendRequestDetails() {
        boolean isValid = true;
        if (!HelperMethods.checkForValidString(edtIssue.getText().toString().trim())) {
            isValid = false;
            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.enterYourMessage));
        }
        return isValid;
    }

    //call send request service. This will be used to add a request.
    private void callSendRequestService(final String promotionID, final String promotionText) {
        // Ignores taps while a send is in flight, so a double tap posts only one request.
        if (!isSendRequestInProgress) {
            isSendRequestInProgress = true;
            ProgressHUD.show(mContext, "", false, false, null);
            // The send time goes in UTC as day, month, year, then 24-hour time, using the device
            // locale's digits.
            SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy, HH:mm:ss", Locale.getDefault());
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            String utcTime = df.format(new Date());
            // The body holds the trimmed typed issue, the UTC time and the promotion id. It is
            // read at send time, and the field is cleared only after a status "200" reply.
            final WSSendRequest wsSendRequest = new WSSendRequest(edtIssue.getText().toString().trim(),
                    utcTime, promotionID);
            HelperLog.d("URL", AppServiceUrls.BASE_URL + AppServiceUrls.URL_SEND_REQUEST);
            HashMap<String, String> headers = new HashMap<String, String>();
            // The stored user token goes in the userAuthToken header; when none is stored it is an
            // empty string.
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
            CustomStringRequest request = new CustomStringRequest(Request.Method.POST,
                    AppServiceUrls.BASE_URL + AppServiceUrls.URL_SEND_REQUEST, wsSendRequest.getParams(), headers,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ProgressHUD.dismissDialog();
                            HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                            // The promotion id and text travel through to the parser so it can
                            // choose which text to record as the user's request.
                            parseResponseSendRequest(response, promotionID, promotionText);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clearing the guard on failure lets the user retry.
                    isSendRequestInProgress = false;
                    ProgressHUD.dismissDialog();
                    String msg = VolleyErrorHelper.getMessage(error, mContext);
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            });
            // The headers are passed both to the constructor and through setHeader before the
            // request is queued.
            request.setHeader(headers);
            // Disables Volley's response cache so every send reaches the server.
            request.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(request);
        }
    }

    //Parse data received from cloud server after calling send request service. This will be used to add a request.
    private void parseResponseSendRequest(String jsonObject, String promotionID, String promotionText) {
        // Cleared for every reply, even one that doesn't parse, so the user can send again.
        isSendRequestInProgress = false;
        // On "200" the request and the server's reply are saved as JSON for the waiting-line
        // screen, the user is marked as waiting and that screen opens. "400"/"500" show the server
        // message, "401" shows the session-expired alert, and any other status or a parse error
        // does nothing visible.
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMSendRequest response = gson.fromJson(jsonObject.toString(), PMSendRequest.class);
                if (response != null && response.getStatus().equals("200")) {
                    application.trackEvent(mContext.getString(R.string.chat), mContext.getString(R.string.request_added), mContext.getString(R.string.request));
                    // save values in local storage
                    AppPreference.set(getString(R.string.PREFS_SHOWN_REQUEST_EXPIRED_ALERT), false, mContext);
                    String request;
                    // A non-empty promotion id means the send came from senRequestFromPromotions,
                    // so the promotion text stands in for the typed issue.
                    if (HelperMethods.checkForValidString(promotionID)) {
                        request = promotionText;
                    } else {
                        // Must be read before clearFieldValue below empties the field.
                        request = edtIssue.getText().toString().trim();
                    }
                    // Both entries carry the current epoch milliseconds as a string and are stored
                    // under separate preference keys.
                    WaitingLineModel modelReq = new WaitingLineModel(request, "" + System.currentTimeMillis());
                    WaitingLineModel modelRes = new WaitingLineModel(response.getMessage(), "" + System.currentTimeMillis());
                    String strReq = gson.toJson(modelReq);
                    String strRes = gson.toJson(modelRes);
                    AppPreference.set(mContext.getString(R.string.PREFS_USER_REQUEST), strReq, mContext);
                    AppPreference.set(mContext.getString(R.string.PREFS_USER_REQUEST_RESPONSE), strRes, mContext);
                    AppPreference.set(mContext.getString(R.string.PREFS_USER_REQUEST_TIME), System.currentTimeMillis(), mContext);
                    clearFieldValue();

                    //redirect user to waiting line screen
                    AppPreference.set(mContext.getString(R.string.PREFS_USER_WAITING), 1, mContext);
                    // Waiting is now 1, so the field is locked and later taps on send open the
                    // waiting line instead of sending.
                    edtIssue.setEnabled(false);
                    Intent intent = new Intent(mContext, WaitingLineActivity.class);
                    intent.putExtra(mContext.getString(R.string.PARAM_GROUP_NAME), AppPreference.getString(mContext.getString(R.string.PREFS_GROUP_NAME), "Acme Help Desk", mContext));
                    startActivity(intent);
                } else if (response != null && (response.getStatus().equals("400") || response.getStatus().equals("500"))) {
                    // Any status other than "200", "400", "500" or "401" falls through without
                    // feedback.
                    HelperMethods.showAlertDialog(mContext, "" + response.getMessage());
                } else if (response != null && response.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(mContext, "" + response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Call Get Chats Service. This is generally used to get the pending requests for user.
    private void callGetChatsService() {
        // The HUD shows only for user-initiated calls; the refresh from onResume runs silently.
        if (!isForUpdates) {
            ProgressHUD.show(mContext, "", false, false, null);
        }
        // The chats shortcut stays disabled until the reply has been parsed, so taps cannot stack
        // requests.
        tvChats.setEnabled(false);
        HelperLog.d("callGetChatsService", AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_CHATS);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET,
                AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_CHATS, null, headers,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isForUpdates) {
                            ProgressHUD.dismissDialog();
                        }
                        // Any reply, whatever its status, enables the send button; the error path
                        // and "400"/"500" replies disable it again.
                        rlSendRequest.setEnabled(true);
                        HelperLog.d("Response ->", "" + response);
                        parseResponseGetChats(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isForUpdates) {
                    ProgressHUD.dismissDialog();
                }
                // On a network error the shortcut becomes usable again, but typing and sending
                // stay blocked until a later reply succeeds.
                tvChats.setEnabled(true);
                edtIssue.setEnabled(false);
                rlSendRequest.setEnabled(false);
                String msg = VolleyErrorHelper.getMessage(error, mContext);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });

        request.setHeader(headers);
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    //Parse data received from cloud server after calling Get chats service.
    private void parseResponseGetChats(String jsonObject) {
        // Rebuilds the shared chat state from the server in a fixed order: chat-enabled flag,
        // group profile, waiting state, expiry, then open-chat state. Later steps overwrite
        // earlier ones, so an expired request or an open chat always ends with PREFS_USER_WAITING
        // at 0.
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                // Stored in the field as well as used here; the checks below read it through the
                // field.
                modelPMGetChats = gson.fromJson(jsonObject, PMGetChats.class);
                if (modelPMGetChats != null && modelPMGetChats.getStatus().equals("200")) {
                    DataGetChats data = modelPMGetChats.getData();

                    //checks if chat is enabled for an user.
                    if (data != null && data.getIsChatEnabled().equalsIgnoreCase("true")) {
                        // The server sends the flag as text, compared case-insensitively with
                        // "true".
                        AppPreference.set(mContext.getString(R.string.PREFS_CHAT_ENABLED), true, mContext);
                    } else {
                        AppPreference.set(mContext.getString(R.string.PREFS_CHAT_ENABLED), false, mContext);
                    }

                    //save the group name and group profile image in shared preferences.
                    if (data.getGroupProfiles() != null && data.getGroupProfiles().size() > 0) {
                        // Only the first group profile is used for the group name, image and agent
                        // list; any further profiles are ignored.
                        AppPreference.set(mContext.getString(R.string.PREFS_GROUP_NAME), data.getGroupProfiles().get(0).getGroupName(), mContext);
                        AppPreference.set(mContext.getString(R.string.PREFS_GROUP_PROFILE), data.getGroupProfiles().get(0).getGroupImage(), mContext);
                        //save agents list with their image in shared preferences.
                        AppPreference.set(mContext.getString(R.string.PREFS_AGENT_PROFILES), gson.toJson(data.getGroupProfiles().get(0).getAgentListWithImages()), mContext);
                    }

                    // if still waiting, save request and message.
                    if (data != null && data.isWaiting()) {
                        // Marks the user as waiting and stores the original message and the
                        // server's first reply for the waiting-line screen.
                        AppPreference.set(mContext.getString(R.string.PREFS_USER_WAITING), 1, mContext);
                        edtIssue.setEnabled(false);
                        // When the server date does not parse, both entries store an empty
                        // timestamp instead of a time.
                        Date date = HelperMethods.getDateFormattedTSSS(data.getInitialUserMessageDate());
                        WaitingLineModel modelReq = new WaitingLineModel(data.getInitialUserMessage(), date != null ? date.getTime() + "" : "");
                        WaitingLineModel modelRes = new WaitingLineModel(data.getInitialMessage(), date != null ? date.getTime() + "" : "");
                        String strReq = gson.toJson(modelReq);
                        String strRes = gson.toJson(modelRes);
                        AppPreference.set(mContext.getString(R.string.PREFS_USER_REQUEST), strReq, mContext);
                        AppPreference.set(mContext.getString(R.string.PREFS_USER_REQUEST_RESPONSE), strRes, mContext);
                        AppPreference.set(mContext.getString(R.string.PREFS_USER_WAITING), 1, mContext);
                        edtIssue.setEnabled(false);
                    } else {
                        // Not waiting clears the flag, so the send button stops redirecting to the
                        // waiting line.
                        AppPreference.set(mContext.getString(R.string.PREFS_USER_WAITING), 0, mContext);
                    }

                    //if request is expired, show request expired message.
                    if (data.isChatExpired()) {
                        // Expiry overrides the waiting state set just above and unlocks the issue
                        // field.
                        AppPreference.set(mContext.getString(R.string.PREFS_USER_WAITING), 0, mContext);
                        edtIssue.setEnabled(true);
                        // The alert shows once per request: the flag is set here and only cleared
                        // again by a successful send.
                        if (!AppPreference.getBoolean(getString(R.string.PREFS_SHOWN_REQUEST_EXPIRED_ALERT), false, mContext)) {
                            AppPreference.set(getString(R.string.PREFS_SHOWN_REQUEST_EXPIRED_ALERT), true, mContext);
                            HelperMethods.showAlertDialog(mContext, getString(R.string.requestExpired));
                        }
                    }

                    //check if chat is enabled.
                    if (AppPreference.getBoolean(mContext.getString(R.string.PREFS_CHAT_ENABLED), false, mContext) && modelPMGetChats != null) {
                        // Reached only when chat is enabled. The first group profile's open flag
                        // decides whether an agent holds the chat, which also ends any waiting
                        // state.
                        ArrayList<GroupProfiles> list = data.getGroupProfiles();
                        if (list != null && list.size() > 0) {
                            //check if chat with agent is open.
                            if (list.get(0).getIsRequestOpen().equalsIgnoreCase("true")) {
                                AppPreference.set(mContext.getString(R.string.PREFS_CHAT_OPEN), true, mContext);
                                if (AppPreference.getInt(mContext.getString(R.string.PREFS_USER_WAITING), 0, mContext) == 1) {
                                    AppPreference.set(mContext.getString(R.string.PREFS_USER_WAITING), 0, mContext);
                                }
                                edtIssue.setEnabled(false);
                            } else {
                                // Read before the chat-open flag is cleared. The field unlocks
                                // only when nothing is queued, so a waiting user stays locked even
                                // with the chat closed.
                                int count = AppPreference.getInt(mContext.getString(R.string.PREFS_USER_WAITING), 0, mContext);
                                AppPreference.set(mContext.getString(R.string.PREFS_CHAT_OPEN), false, mContext);
                                if (count == 0) {
                                    edtIssue.setEnabled(true);
                                }
                            }
                        }
                        // A user-initiated tap on the chats shortcut opens the overview only when
                        // chat is enabled; the silent refresh never navigates.
                        if (!isForUpdates) {
                            Intent intent = new Intent(activity, ChatsOverviewActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // Chat disabled but requests exist: the state is left unchanged and, for a
                        // user tap, a "request pending" alert shows.
                        if (modelPMGetChats != null && data != null && !data.getNoRequestsFound()) {
                            if (!isForUpdates)
                                HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.requestPending));
                        } else {
                            // No requests at all: both flags are reset and typing is allowed.
                            AppPreference.set(mContext.getString(R.string.PREFS_USER_WAITING), 0, mContext);
                            AppPreference.set(mContext.getString(R.string.PREFS_CHAT_OPEN), false, mContext);
                            edtIssue.setEnabled(true);
                            if (!isForUpdates)
                                HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.noRequest));
                        }
                    }
                    // Ends the silent-refresh mode, so later chat requests show their progress and
                    // alerts.
                    isForUpdates = false;
                } else if (modelPMGetChats != null && (modelPMGetChats.getStatus().equals("400") || modelPMGetChats.getStatus().equals("500"))) {
                    // A "400"/"500" reply locks both input and send until a later successful
                    // refresh.
                    edtIssue.setEnabled(false);
                    rlSendRequest.setEnabled(false);
                    HelperMethods.showAlertDialog(mContext, "" + modelPMGetChats.getMessage());
                } else if (modelPMGetChats != null && modelPMGetChats.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(mContext, "" + modelPMGetChats.getMessage());
                }
                // Runs for every parsed status; a parse exception skips it and leaves the shortcut
                // disabled.
                tvChats.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // this method clears all the data stored in edittext.
    private void clearFieldValue() {
        edtIssue.setText("");
    }

    // this method sets a one-time alarm that fires immediately.
    public void setOnetimeTimer(Context context) {
        // Schedules a broadcast to AlarmManagerBroadcastReceiver at the current time plus zero, so
        // it fires as soon as the alarm manager delivers it, waking the device if needed.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        // Request code 0 and flags 0 mean a later call with the same receiver intent matches this
        // PendingIntent, and the new alarm replaces the earlier one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 0, pi);
    }

    // Call Get Promotions Service. This will get all the promotions available in Group.
    private void callGetPromotions() {
        // Fetches the promotions grid. No HUD is shown for this request; the error listener still
        // dismisses a HUD that another call may have opened.
        HelperLog.d("callGetPromotions", AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_PROMOTIONS);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET,
                AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_PROMOTIONS, null, headers,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HelperLog.d("Response ->", "" + response.toString());
                        parsePromotions(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isForUpdates) {
                    ProgressHUD.dismissDialog();
                }
                String msg = VolleyErrorHelper.getMessage(error, mContext);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });

        request.setHeader(headers);
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    // Parse data received from Cloud server after calling get promotions service.
    private void parsePromotions(String jsonObject) {
        // On "200" the raw reply is cached before the list is shown, which is what loadDataOffline
        // later reads. Error statuses show alerts, and parse errors are printed only.
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMPromotions response = gson.fromJson(jsonObject.toString(), PMPromotions.class);
                if (response != null && response.getStatus().equals("200")) {
                    // The whole JSON reply is stored, not just the list, so the offline path can
                    // reuse the same parser.
                    AppPreference.set(getString(R.string.PREFS_PROMOTIONS), jsonObject.toString(), mContext);
                    listPromotions = response.getData();
                    preparePromotions();
                } else if (response != null && (response.getStatus().equals("400") || response.getStatus().equals("500"))) {
                    HelperMethods.showAlertDialog(mContext, "" + response.getMessage());
                } else if (response != null && response.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(mContext, "" + response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Prepares all the available promotions and shows it to user.
    private void preparePromotions() {
        // An empty or missing list leaves the previous adapter in place, so the grid keeps its
        // last content.
        if (listPromotions != null && listPromotions.size() > 0) {
            // A new adapter is set for each list, so the grid shows the list that its clicks
            // index.
            adapterPromotions = new AdapterPromotions(listPromotions, mContext);
            // The adapter reports promotion send actions back through senRequestFromPromotions on
            // this fragment.
            adapterPromotions.setCallBack(this);
            gvOffers.setAdapter(adapterPromotions);
            adapterPromotions.notifyDataSetChanged();
        }
    }

    // Sets promotion offers adapter.
    private void setVPAdapter() {
        // Binds the detail pager to the adapter built for the tapped promotion and styles its page
        // indicator.
        vpDetails.setAdapter(adapterVPOffers);
        // Sizes are given in dp and scaled by density: at density 2.0 the dots get a 6 px radius
        // and a 2 px stroke.
        final float density = getResources().getDisplayMetrics().density;
        mIndicator.setRadius(3 * density);
        mIndicator.setPageColor(Color.parseColor("#00000000"));
        mIndicator.setFillColor(Color.parseColor("#FFFFFF"));
        mIndicator.setStrokeColor(Color.parseColor("#FFFFFF"));
        mIndicator.setStrokeWidth(1 * density);
        // Attaching the indicator after the adapter is set lets it read the pager's page count.
        mIndicator.setViewPager(vpDetails);
    }

    //Call Get Menu Count Service. This will be used to get new reviews count and updates count.
    private void callGetMenuCount() {
        // Without a network only a short toast is shown and the drawer still opens with its
        // previous counts.
        if (HelperMethods.checkNetwork(mContext)) {
            HelperLog.d("callGetMenuCount", AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_MENU_COUNT);
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
            CustomStringRequest request = new CustomStringRequest(Request.Method.GET,
                    AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_MENU_COUNT, null, headers,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            HelperLog.d("Response ->", "" + response);
                            parseGetMenuCount(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String msg = VolleyErrorHelper.getMessage(error, mContext);
                    // An empty error message shows no toast.
                    if (HelperMethods.checkForValidString(msg))
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            });

            request.setHeader(headers);
            request.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(request);
        } else
            HelperMethods.showToast(mContext.getString(R.string.no_internet), mContext);
    }

    //Parse data received from cloud server after calling Get Menu count service. This will be used to get new reviews count and updates count.
    private void parseGetMenuCount(String jsonObject) {
        // On "200" with data, the review and request-offer counts are saved and MainActivity is
        // told to refresh its menu badges. The cast assumes the fragment is hosted by
        // MainActivity.
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMMenuCount response = gson.fromJson(jsonObject, PMMenuCount.class);
                if (response != null && response.getStatus().equals("200")) {
                    if (response.getData() != null) {
                        AppPreference.set(mContext.getString(R.string.PREFS_REVIEW_COUNT), response.getData().getReviewCount(), mContext);
                        AppPreference.set(mContext.getString(R.string.PREFS_REQUEST_COUNT), response.getData().getRequestOfferCount(), mContext);
                        ((MainActivity) mContext).updateMenuCount();
                    }
                } else if (response != null && (response.getStatus().equals("400") || response.getStatus().equals("500"))) {
                    HelperMethods.showAlertDialog(mContext, "" + response.getMessage());
                } else if (response != null && response.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(mContext, "" + response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Registers the device token only when the build version was updated and a new GCM registration id exists.
    private void callRegisterToken() {
        // check if build is updated. i.e. new gcm registration id is generated.
        if (AppPreference.getBoolean(getString(R.string.PREFS_BUILD_VERSION_UPDATED), false, mContext)) {
            // Runs only while PREFS_BUILD_VERSION_UPDATED is true. The flag is cleared on a "200"
            // reply, so after one success the token is not sent again; after a failure it is sent
            // on the next onResume.
            WSRegisterToken wsRegisterToken = new WSRegisterToken(AppPreference.getString(getString(R.string.PREFS_GCM_REG_ID), "", mContext));
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
            CustomStringRequest request = new CustomStringRequest(Request.Method.POST,
                    AppServiceUrls.BASE_URL + AppServiceUrls.URL_REGISTER_DEVICE_TOKEN, wsRegisterToken.getParams(), headers,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                            parseRegisterDeviceTokenResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String msg = VolleyErrorHelper.getMessage(error, mContext);
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            });
            request.setHeader(headers);
            request.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(request);
        }
    }

    // Parse data received from cloud server after updating new gcm registration id.
    private void parseRegisterDeviceTokenResponse(String response) {
        // A "200" reply clears the update flag; other statuses only show alerts, so registration
        // is retried on the next resume.
        if (HelperMethods.checkForValidString(response)) {
            Gson gson = new Gson();
            try {
                PMGenericString pmGenericString = gson.fromJson(response.toString(), PMGenericString.class);
                if (pmGenericString != null && pmGenericString.getStatus().equals("200")) {
                    AppPreference.set(getString(R.string.PREFS_BUILD_VERSION_UPDATED), false, mContext);
                } else if (pmGenericString != null && (pmGenericString.getStatus().equals("400") || pmGenericString.getStatus().equals("500"))) {
                    HelperMethods.showAlertDialog(mContext, "" + pmGenericString.getMessage());
                } else if (pmGenericString != null && pmGenericString.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(mContext, "" + pmGenericString.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the promotions adapters to turn a promotion into a support request. It is refused
     * with an alert when a request is queued or an agent has the chat open; otherwise it sends
     * with the promotion id and text so the promotion text is recorded as the request.
     */
    @Override
    public void senRequestFromPromotions(final String promotionsID, final String promotionText) {
        int waitingLineCount = AppPreference.getInt(mContext.getString(R.string.PREFS_USER_WAITING), 0, mContext);
        // Unlike the send button, which opens the waiting-line screen, this path only shows an
        // alert when a request is already queued.
        if (waitingLineCount > 0 || AppPreference.getBoolean(mContext.getString(R.string.PREFS_CHAT_OPEN), false, mContext)) {
            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.promotionsDoNotChat));
        } else if (!AppPreference.getBoolean(mContext.getString(R.string.PREFS_CHAT_OPEN), false, mContext)) {
            if (HelperMethods.checkNetwork(mContext))
                callSendRequestService(promotionsID, promotionText);
            else
                HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
        }
    }
}
