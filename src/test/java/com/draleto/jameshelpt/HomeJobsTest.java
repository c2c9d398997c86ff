/*
 * Robolectric tests for the home screen and the screens it opens: drawer counts and items,
 * promotions and their offers, help requests and the waiting line, the home's response to the
 * server's chat state, the roadside and call dialogs, and push token registration. Most tests
 * start from home(), drive views with tap and type, and read the started screen through nextScreen
 * or its class name through nextClass. State is changed on the server object with openChat and
 * closeChat, or by writing AppPreference values directly. A screen is then reopened so it reads
 * the new state.
 */
package com.draleto.jameshelpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.jameshelpt.activities.AboutActivity;
import com.draleto.jameshelpt.activities.AppointmentActivity;
import com.draleto.jameshelpt.activities.BranchesActivity;
import com.draleto.jameshelpt.activities.ChatsDetailsActivity;
import com.draleto.jameshelpt.activities.ChatsOverviewActivity;
import com.draleto.jameshelpt.activities.DashboardLightActivity;
import com.draleto.jameshelpt.activities.MainActivity;
import com.draleto.jameshelpt.activities.MyVehicleActivity;
import com.draleto.jameshelpt.activities.ProfileActivity;
import com.draleto.jameshelpt.activities.RequestActivity;
import com.draleto.jameshelpt.activities.SplashActivity;
import com.draleto.jameshelpt.activities.WaitingLineActivity;
import com.draleto.jameshelpt.utils.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

/** The home screen: drawer, promotions, help requests and the waiting line, roadside, call, device token. */
public class HomeJobsTest extends AppTestBase {

    /**
     * Class name of the next screen the given activity started.
     */
    private static String nextClass(android.app.Activity screen) {
        return nextScreen(screen).getComponent().getClassName();
    }

    @Test
    public void drawerShowsTheServersCountsAndOpensEachScreen() {
        MainActivity home = home();
        tap(home, R.id.ivMenu);
        TextView offers = (TextView) home.findViewById(R.id.tvRequestCount);
        assertTrue(Pump.until(() -> offers.getVisibility() == View.VISIBLE, 15_000));
        // Opening the drawer shows the server's request and review counts, both 1 for the demo
        // user.
        assertEquals("1", offers.getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.tvReviewCount)).getText().toString());
        // Items and expected screens pair up by index, so both arrays must keep the same length
        // and order.
        int[] items = {R.id.tvRequest, R.id.tvAppointments, R.id.tvBranches, R.id.tvVehicles, R.id.tvMyProfile, R.id.tvAbout, R.id.tvDashboardLight};
        Class<?>[] screens = {RequestActivity.class, AppointmentActivity.class, BranchesActivity.class, MyVehicleActivity.class,
                ProfileActivity.class, AboutActivity.class, DashboardLightActivity.class};
        // Child 1 of the drawer layout is the drawer panel that holds the items.
        View drawer = ((android.view.ViewGroup) home.findViewById(R.id.drawer_layout)).getChildAt(1);
        for (int i = 0; i < items.length; i++) {
            drawer.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), nextClass(home));
        }
    }

    @Test
    public void aZeroCountHidesItsBadge() {
        MainActivity home = home();
        // Counts are written straight to preferences and applied with updateMenuCount: a review
        // count of 0 hides its badge, and a request count of 3 shows as "3".
        AppPreference.set(str(R.string.PREFS_REVIEW_COUNT), 0, app);
        AppPreference.set(str(R.string.PREFS_REQUEST_COUNT), 3, app);
        home.updateMenuCount();
        assertEquals(View.GONE, home.findViewById(R.id.tvReviewCount).getVisibility());
        assertEquals("3", ((TextView) home.findViewById(R.id.tvRequestCount)).getText().toString());
    }

    @Test
    public void promotionsShowTheirOffersAndCloseAgain() {
        MainActivity home = home();
        GridView grid = (GridView) home.findViewById(R.id.gvOffers);
        // The server lists two promotions.
        assertTrue(Pump.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 15_000));
        // Promotion 1 has no offers.
        grid.performItemClick(null, 1, 1);
        assertEquals("a promotion without offers opens nothing", View.GONE, home.findViewById(R.id.rlOffersDetails).getVisibility());
        grid.performItemClick(null, 0, 0);
        View offers = home.findViewById(R.id.rlOffersDetails);
        assertEquals(View.VISIBLE, offers.getVisibility());
        // Promotion 0 has two offer pages.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vpDetails)).getAdapter().getCount());
        tap(home, R.id.ivShutterOffers);
        assertEquals("the shutter collapses the upper part", View.GONE, home.findViewById(R.id.llUpperPortion).getVisibility());
        home.onBackPressed();
        assertEquals("back closes the offers", View.GONE, offers.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.performItemClick(null, 0, 0);
        // This second shutter tap comes after back, with the upper part still collapsed from the
        // first tap.
        tap(home, R.id.ivShutterOffers);
        assertEquals("the shutter expands and closes the offers", View.GONE, offers.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llUpperPortion).getVisibility());
    }

    @Test
    public void promotionsComeFromTheCacheWhenOffline() {
        // A first online start fills the cache, then the network is removed and a new home is
        // opened.
        home();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = open(MainActivity.class);
        // The no-internet alert appears, yet the grid shows the two cached promotions.
        awaitAlert(str(R.string.no_internet));
        assertEquals(2, ((GridView) offline.findViewById(R.id.gvOffers)).getAdapter().getCount());
    }

    @Test
    public void helpRequestGoesToTheWaitingLineWithTheServersAnswer() {
        MainActivity home = home();
        tap(home, R.id.rlSendRequest);
        // An empty issue is refused with an alert.
        awaitAlert(str(R.string.enterYourMessage));
        type(home, R.id.edtIssue, "My car makes a noise.");
        tap(home, R.id.rlSendRequest);
        Intent waiting = nextScreen(home);
        assertEquals(WaitingLineActivity.class.getName(), waiting.getComponent().getClassName());
        WaitingLineActivity line = open(WaitingLineActivity.class, waiting);
        ListView messages = (ListView) line.findViewById(R.id.lvMessages);
        shadowOf(messages).populateItems();
        // The waiting line shows two messages: the user's request and the server's answer.
        assertEquals(2, messages.getAdapter().getCount());
        assertTrue(shadowOf(messages).findIndexOfItemContainingText("My car makes a noise.") >= 0);
        assertTrue(shadowOf(messages).findIndexOfItemContainingText("You are in the waiting line") >= 0);
        // Replacing the stored answer with one that has no time field checks that the line still
        // builds both rows.
        AppPreference.set(str(R.string.PREFS_USER_REQUEST_RESPONSE), "{\"message\":\"You are in the waiting line.\"}", app);
        assertEquals("an answer without a time still shows", 2,
                ((ListView) open(WaitingLineActivity.class, waiting).findViewById(R.id.lvMessages)).getAdapter().getCount());
        // While a request is waiting, send reopens the waiting line instead of filing a new
        // request.
        tap(home, R.id.rlSendRequest);
        assertEquals("send again while waiting reopens the waiting line", WaitingLineActivity.class.getName(), nextClass(home));
    }

    @Test
    public void promotionChatIconAsksForHelpUnlessAlreadyWaiting() {
        MainActivity home = home();
        GridView grid = (GridView) home.findViewById(R.id.gvOffers);
        assertTrue(Pump.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 15_000));
        // The chat icon on promotion 0 files a request carrying the promotion's text, which is
        // saved in preferences.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivChatPromotions).performClick();
        Intent waiting = nextScreen(home);
        assertEquals(WaitingLineActivity.class.getName(), waiting.getComponent().getClassName());
        assertTrue(AppPreference.getString(str(R.string.PREFS_USER_REQUEST), "", app).contains("I would like the winter check."));
        // A second tap while the request is waiting only shows an alert.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivChatPromotions).performClick();
        awaitAlert(str(R.string.promotionsDoNotChat));
    }

    @Test
    public void cancellingTheWaitLetsHomeTakeANewRequest() {
        MainActivity home = home();
        type(home, R.id.edtIssue, "Flat tyre");
        tap(home, R.id.rlSendRequest);
        WaitingLineActivity line = open(WaitingLineActivity.class, nextScreen(home));
        // History from the waiting line opens the chat overview.
        tap(line, R.id.tvHistory);
        assertEquals(ChatsOverviewActivity.class.getName(), nextClass(line));
        tap(line, R.id.tvCancelRequest);
        awaitAlert("Your request has been cancelled.");
        // Confirming the cancel alert closes the waiting line.
        tapAlertOk();
        assertTrue(line.isFinishing());
        MainActivity again = open(MainActivity.class);
        assertTrue(Pump.until(() -> again.findViewById(R.id.edtIssue).isEnabled(), 15_000));
        // The default of 1 makes a missing value fail, so the flag must really be stored as 0.
        assertEquals(0, AppPreference.getInt(str(R.string.PREFS_USER_WAITING), 1, app));
    }

    @Test
    public void chatOpenedPushLetsTheWaitingLineViewTheChat() {
        MainActivity home = home();
        type(home, R.id.edtIssue, "Battery empty");
        tap(home, R.id.rlSendRequest);
        // History and Back: the waiting line pauses and comes back to the front
        WaitingLineActivity line = Robolectric.buildActivity(WaitingLineActivity.class, nextScreen(home)).setup().pause().resume().get();
        inFront(WaitingLineActivity.class);
        // The server opens a chat, and a push with "1", a text and that conversation id tells the
        // waiting line, which then shows its view button.
        String conversation = server.openChat(DEMO);
        push("1", "An agent has opened your chat.", conversation);
        assertTrue(Pump.until(() -> line.findViewById(R.id.tvView).getVisibility() == View.VISIBLE, 15_000));
        tap(line, R.id.tvView);
        Intent chat = nextScreen(line);
        assertEquals(ChatsDetailsActivity.class.getName(), chat.getComponent().getClassName());
        // The view button hands the pushed conversation id to the chat screen as the first entry
        // of the list extra.
        assertEquals(conversation, chat.getStringArrayListExtra(str(R.string.PARAM_LIST_CONVERSATION_ID)).get(0));
    }

    @Test
    public void homeFollowsTheServersChatState() {
        // A fresh user with no request, so the request item first reports none.
        MainActivity home = home("new@jameshelpt.test");
        tap(home, R.id.tvRequest);
        awaitAlert(str(R.string.noRequest));
        type(home, R.id.edtIssue, "Engine light");
        tap(home, R.id.rlSendRequest);
        nextScreen(home);
        MainActivity waiting = open(MainActivity.class);
        // The request item is enabled once the new home has loaded the pending request; tapping it
        // then says it is pending.
        assertTrue(Pump.until(() -> waiting.findViewById(R.id.tvRequest).isEnabled(), 15_000));
        tap(waiting, R.id.tvRequest);
        awaitAlert(str(R.string.requestPending));
        server.openChat("new@jameshelpt.test");
        MainActivity chatting = open(MainActivity.class);
        // After the server opens the chat, home records the open-chat flag, locks the request box
        // and sends the request item to the chat overview.
        assertTrue(Pump.until(() -> AppPreference.getBoolean(str(R.string.PREFS_CHAT_OPEN), false, app), 15_000));
        assertFalse("an open chat locks the request box", chatting.findViewById(R.id.edtIssue).isEnabled());
        tap(chatting, R.id.tvRequest);
        assertEquals(ChatsOverviewActivity.class.getName(), nextClass(chatting));
        server.closeChat("new@jameshelpt.test");
        MainActivity after = open(MainActivity.class);
        assertTrue(Pump.until(() -> after.findViewById(R.id.edtIssue).isEnabled(), 15_000));
        // Closing the chat on the server unlocks the box and clears the flag; the default of true
        // makes a missing value fail.
        assertFalse(AppPreference.getBoolean(str(R.string.PREFS_CHAT_OPEN), true, app));
    }

    @Test
    public void roadsideCallsWithPermissionOrAsksForIt() {
        MainActivity home = home();
        tap(home, R.id.rlRoadSide);
        Dialog roadside = ShadowDialog.getLatestDialog();
        ListView numbers = (ListView) roadside.findViewById(R.id.lvRoadSide);
        // Two roadside numbers are listed.
        assertEquals(2, numbers.getAdapter().getCount());
        numbers.performItemClick(null, 0, 0);
        // Without the CALL_PHONE permission, choosing a number shows the permission alert instead
        // of calling.
        awaitAlert(str(R.string.permissionAlertPhone));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(home, R.id.rlRoadSide);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvRoadSide)).performItemClick(null, 1, 1);
        Intent call = nextScreen(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0800-1234", call.getDataString());
    }

    @Test
    public void callDialogConfirmsAndCloses() {
        MainActivity home = home();
        tap(home, R.id.tvCall);
        Dialog call = ShadowDialog.getLatestDialog();
        call.findViewById(R.id.tvAddToProfile).performClick();
        // The dialog's button confirms with an alert, and the dialog is dismissed.
        awaitAlert(str(R.string.offer_contact_confirm));
        assertFalse(call.isShowing());
    }

    @Test
    public void anUpdatedAppRegistersItsPushTokenAgain() throws Exception {
        open(SplashActivity.class);
        // The first start stores a push token in preferences.
        assertTrue("first start registers", Pump.until(() -> !AppPreference.getString(str(R.string.PREFS_GCM_REG_ID), "", app).isEmpty(), 15_000));
        String token = AppPreference.getString(str(R.string.PREFS_GCM_REG_ID), "", app);
        logIn(DEMO, DEMO_PASSWORD);
        // the user logs in on another phone too, so the server's pushes go there
        new URL(server.apiUrl() + "Login/ValidateUser?email=" + DEMO + "&password=" + DEMO_PASSWORD + "&deviceToken=other-phone").openStream().close();
        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Raising versionCode and reinstalling makes the next splash start see an updated app.
        installed.versionCode++;
        shadowOf(app.getPackageManager()).installPackage(installed);
        open(SplashActivity.class);
        // The updated app must send its stored token again, replacing other-phone on the server.
        assertTrue(Pump.until(() -> token.equals(server.deviceToken(DEMO)), 15_000));
    }
}
