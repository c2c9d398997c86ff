/*
 * Fires pushes through the base class's push helper and through raw chat broadcasts, then reads
 * the results from Robolectric's shadows: posted notifications, the intents their PendingIntents
 * hold, started activities, preferences, logs and scheduled alarms. loggedIn writes the login and
 * both notification flags straight into AppPreference, so no server login is needed before a push.
 * The foreground cases set up a MainActivity first, while the others set up no activity and read
 * notifications. Started-activity intents are consumed from a queue, so the order in which they
 * are read matters.
 */
package com.draleto.jameshelpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draleto.jameshelpt.activities.ChatsDetailsActivity;
import com.draleto.jameshelpt.activities.MainActivity;
import com.draleto.jameshelpt.activities.NotificationAlertActivity;
import com.draleto.jameshelpt.activities.NotificationAlertPromptActivity;
import com.draleto.jameshelpt.activities.RequestActivity;
import com.draleto.jameshelpt.activities.ReviewActivity;
import com.draleto.jameshelpt.appreceivers.AlarmManagerBroadcastReceiver;
import com.draleto.jameshelpt.appreceivers.CampaignReferrerReceiver;
import com.draleto.jameshelpt.fragments.FragmentHome;
import com.draleto.jameshelpt.utils.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Pushes from the app's server and from the chat service, and the referrer and alarm broadcasts. */
public class PushJobsTest extends AppTestBase {

    /**
     * Conversation id sent with chat pushes. The screens opened from those pushes must carry it as
     * the first entry of their conversation-list extra.
     */
    private static final String CONVERSATION = "layer:///conversations/c1";

    /**
     * Returns the notification posted under this id, or null when none was; a later post under the
     * same id replaces the earlier one.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * The Intent held by the notification's content PendingIntent, which is the screen a tap would
     * open.
     */
    private static Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * Both notification flags start on, so each test turns off only the ones it checks.
     */
    private void loggedIn() {
        AppPreference.set(str(R.string.PREFS_LOGIN), true, app);
        AppPreference.set(str(R.string.PREFS_REQUEST_NOTIFICATION), true, app);
        AppPreference.set(str(R.string.PREFS_REVIEW_NOTIFICATION), true, app);
    }

    @Test
    public void backgroundPushesPostNotificationsThatOpenTheirScreens() {
        loggedIn();
        // The first argument is the push type, and it decides the notification id read back: types
        // 3, 4 and 5 post under their own number, while 1, 0 and 9 all post under 2.
        push("3", "You have a new offer.", null);
        Notification offer = notification(3);
        // get(0) reads the first broadcast sent in this test.
        assertEquals("the payload stays in the app", app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());
        assertEquals("You have a new offer.", shadowOf(offer).getContentText().toString());
        assertEquals(RequestActivity.class.getName(), opens(offer).getComponent().getClassName());
        push("4", "Please review Garage Centrum.", "R0");
        assertEquals(ReviewActivity.class.getName(), opens(notification(4)).getComponent().getClassName());
        // The request id sent with a review push must come through as the PARAM_REQUEST_ID extra
        // of the opened screen.
        assertEquals("R0", opens(notification(4)).getStringExtra(str(R.string.PARAM_REQUEST_ID)));
        push("5", "Garage Centrum responded.", "R9");
        assertEquals(ReviewActivity.class.getName(), opens(notification(5)).getComponent().getClassName());
        // Types 1, 0 and 9 share notification id 2, so each read of id 2 sees only the latest
        // push. A chat-open push opens the chat with the conversation, a chat-ended push opens the
        // requests, and type 9 opens MainActivity.
        push("1", "Your chat is open.", CONVERSATION);
        Intent chat = opens(notification(2));
        assertEquals(ChatsDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(CONVERSATION, chat.getStringArrayListExtra(str(R.string.PARAM_LIST_CONVERSATION_ID)).get(0));
        push("0", "Your chat has ended.", CONVERSATION);
        assertEquals(RequestActivity.class.getName(), opens(notification(2)).getComponent().getClassName());
        push("9", "News from your garage.", null);
        assertEquals(MainActivity.class.getName(), opens(notification(2)).getComponent().getClassName());
    }

    @Test
    public void settingsAndLoginDecideWhetherAPushShows() {
        loggedIn();
        // Switches are turned off one at a time and stay off. The offer flag hides type 3, then
        // the review flag hides type 4, and with the login flag cleared type 9 posts nothing
        // either.
        AppPreference.set(str(R.string.PREFS_REQUEST_NOTIFICATION), false, app);
        push("3", "You have a new offer.", null);
        assertNull(notification(3));
        AppPreference.set(str(R.string.PREFS_REVIEW_NOTIFICATION), false, app);
        push("4", "Please review.", "R0");
        assertNull(notification(4));
        AppPreference.set(str(R.string.PREFS_LOGIN), false, app);
        push("9", "News.", null);
        assertNull(notification(2));
    }

    @Test
    public void foregroundPushesOpenTheAlertScreens() {
        loggedIn();
        // MainActivity is set up and left running before the push is fired.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        push("3", "You have a new offer.", null);
        // Started activities come off a queue in order. The loop drops any other screen started
        // before the alert, such as those started while MainActivity was set up.
        Intent alert = shadowOf(app).getNextStartedActivity();
        while (alert != null && !NotificationAlertActivity.class.getName().equals(alert.getComponent().getClassName())) {
            alert = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(alert);
        // The alert's own intent is used to open it, so its message text and the target of its
        // open button come from the push.
        NotificationAlertActivity offer = open(NotificationAlertActivity.class, alert);
        assertEquals("You have a new offer.", ((android.widget.TextView) offer.findViewById(R.id.tvMsg)).getText().toString());
        tap(offer, R.id.tvOpen);
        assertEquals(RequestActivity.class.getName(), nextScreen(offer).getComponent().getClassName());

        push("1", "Your chat is open.", CONVERSATION);
        // lastStarted drains the queue, so this also discards whatever the earlier tap left
        // behind.
        NotificationAlertActivity opened = open(NotificationAlertActivity.class, lastStarted(NotificationAlertActivity.class));
        tap(opened, R.id.tvOpen);
        Intent chat = nextScreen(opened);
        assertEquals(ChatsDetailsActivity.class.getName(), chat.getComponent().getClassName());

        // With the chat screen marked in front, a chat-ended push must start
        // NotificationAlertPromptActivity.
        inFront(ChatsDetailsActivity.class);
        push("0", "Your chat has ended.", CONVERSATION);
        assertNotNull("on the chat screen the prompt shows", lastStarted(NotificationAlertPromptActivity.class));
        home.pause();
    }

    /**
     * Consumes every queued started-activity intent and returns the last one whose component is
     * the given screen, or null if none matches, so later calls see only screens started
     * afterwards. Each queued intent needs an explicit component, because getClassName is read
     * from it.
     */
    private Intent lastStarted(Class<?> screen) {
        Intent found = null;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (screen.getName().equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }

    @Test
    public void chatOpenedAndEndedPushesSetTheChatState() {
        loggedIn();
        // The waiting count is primed to 1, so the read below, which also defaults to 1, passes
        // only if the push stored 0.
        AppPreference.set(str(R.string.PREFS_USER_WAITING), 1, app);
        push("1", "Your chat is open.", CONVERSATION);
        assertTrue(AppPreference.getBoolean(str(R.string.PREFS_CHAT_OPEN), false, app));
        assertEquals(0, AppPreference.getInt(str(R.string.PREFS_USER_WAITING), 1, app));
        // The conversation id from the chat-open push must be kept under
        // PREFS_CON_ID_FROM_APP_NOTIFICATION.
        assertEquals(CONVERSATION, AppPreference.getString(str(R.string.PREFS_CON_ID_FROM_APP_NOTIFICATION), "", app));
        push("0", "Your chat has ended.", CONVERSATION);
        // The ended push must store false; the default of true rules out a missing key.
        assertFalse(AppPreference.getBoolean(str(R.string.PREFS_CHAT_OPEN), true, app));
    }

    /** A chat push as the chat service delivers it. */
    private void chatPush(String message) {
        // Built as the chat service sends its pushes: its push action, the app package as
        // category, the message text, and the conversation id as a Uri extra.
        Intent intent = new Intent("com.layer.sdk.PUSH").addCategory(app.getPackageName())
                .putExtra("layer-push-message", message).putExtra("layer-conversation-id", Uri.parse(CONVERSATION));
        app.sendBroadcast(intent);
        // The condition never holds, so this only runs the main looper for about 200 ms to let the
        // receiver post; the false result is ignored.
        Pump.until(() -> false, 200);
    }

    @Test
    public void chatPushPostsTheMessageUnlessTheChatIsInFront() {
        loggedIn();
        // The stored group name must become the notification title and the message its text; such
        // notifications post under id 1.
        AppPreference.set(str(R.string.PREFS_GROUP_NAME), "Help desk", app);
        chatPush("Agent: Hello there");
        Notification n = notification(1);
        assertEquals("Help desk", shadowOf(n).getContentTitle().toString());
        assertEquals("Agent: Hello there", shadowOf(n).getContentText().toString());
        Intent chat = opens(n);
        assertEquals(ChatsDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(CONVERSATION, chat.getStringArrayListExtra(str(R.string.PARAM_LIST_CONVERSATION_ID)).get(0));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With the chat screen marked in front and a MainActivity set up, the same kind of push
        // must post no notification.
        inFront(ChatsDetailsActivity.class);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        chatPush("Agent: are you there?");
        assertNull(notification(1));
        screen.pause();
    }

    @Test
    public void referrerAndAlarmReceiversAreRegisteredAndRun() {
        // Resolving the install-referrer action through the package manager shows the receiver is
        // declared for it; if none is, get(0) throws and the test fails.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=garage");
        assertEquals(CampaignReferrerReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(referrer, 0).get(0).activityInfo.name);
        app.sendBroadcast(referrer);
        // Runs the looper for about 100 ms so the receiver can log; the log must contain the
        // referrer extra after "referrer - ".
        Pump.until(() -> false, 100);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("referrer - utm_source=garage")));

        // setOnetimeTimer is called on a bare FragmentHome with the application context. The next
        // scheduled alarm's PendingIntent must then target AlarmManagerBroadcastReceiver.
        new FragmentHome().setOnetimeTimer(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        android.app.PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
        assertEquals(AlarmManagerBroadcastReceiver.class.getName(), shadowOf(alarm).getSavedIntent().getComponent().getClassName());
    }
}
