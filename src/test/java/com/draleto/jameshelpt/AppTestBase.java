package com.draleto.jameshelpt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.jameshelpt.activities.LoginActivity;
import com.draleto.jameshelpt.activities.MainActivity;
import com.draleto.jameshelpt.services.PushNotificationService;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import appserver.AppServer;

/** Runs the app's screens against the stand-in server, started fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String DEMO = "demo@jameshelpt.test";
    protected static final String DEMO_PASSWORD = "Demo1234";

    protected AppServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.start(0);
        AppServiceUrls.BASE_URL = server.apiUrl();
        AppServiceUrls.LAYER_IDENTITY_TOKENS = server.identityUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String str(int id) {
        return app.getString(id);
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue("view is shown", view.isShown());
        assertTrue("view is enabled", view.isEnabled());
        view.performClick();
    }

    /** Waits for the screen to open the next one, and returns its intent. */
    protected static Intent nextScreen(Activity screen) {
        assertTrue("a screen opens", Pump.until(() -> shadowOf(screen).peekNextStartedActivity() != null, 15_000));
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Waits for the list to have this many rows, and lays them out. */
    protected static ListView listWith(Activity screen, int id, int rows) {
        ListView list = (ListView) screen.findViewById(id);
        assertTrue("list rows: " + rows, Pump.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 15_000));
        shadowOf(list).populateItems();
        return list;
    }

    /** The text of a view in a list row. */
    protected static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Chooses "from the gallery" in the photo picker the screen shows, and hands it a new picture. */
    protected static void pickFromGallery(Activity screen) throws IOException {
        pickFromGallery(screen, true);
    }

    /** As above; without a picture, the file handed over holds text that no image decoder reads. */
    protected static void pickFromGallery(Activity screen, boolean picture) throws IOException {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        assertTrue(Intent.ACTION_PICK.equals(pick.getAction()));
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            if (picture) Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write("not a picture".getBytes());
        }
        ShadowBitmapFactory.setAllowInvalidImageData(picture);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Hands the screen's photo picker a file that is no picture, and closes the "try again" alert. */
    protected static void pickNoPicture(Activity screen) throws IOException {
        pickFromGallery(screen, false);
        awaitAlert(screen.getString(R.string.tryAgain));
        tapAlertOk();
    }

    /**
     * Ends the session and brings the screen back, which reloads and says so; then the list lays out
     * its rows, which throws if the list was emptied without telling its adapter.
     */
    protected void endSessionAndReturn(ActivityController<?> screen, ListView list) {
        AppPreference.set(str(R.string.PREFS_USER_TOKEN), "ended", app);
        screen.pause().resume();
        awaitAlert("Your session has expired. Please log in again.");
        shadowOf(list).populateItems();
    }

    /** Waits for an alert with this text. */
    protected static void awaitAlert(String text) {
        assertTrue("alert: " + text, Pump.until(() -> text.equals(alertText()), 15_000));
    }

    /** The message of the alert in front, or null. */
    protected static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = (TextView) dialog.findViewById(R.id.tvMsg);
        return message == null ? null : message.getText().toString();
    }

    protected static void tapAlertOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
    }

    /** A push as the push service delivers it: to the GCM listener service. */
    protected void push(String type, String message, String conversationOrRequest) {
        Bundle data = new Bundle();
        data.putString("message", message);
        data.putString("isOpen", type);
        if (conversationOrRequest != null) data.putString("conversationUrl", conversationOrRequest);
        Robolectric.buildService(PushNotificationService.class,
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data)).create().startCommand(0, 1);
        Pump.until(() -> false, 200);
    }

    /** The system's task list, with this screen in front. */
    protected void inFront(Class<?> screen) {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(app, screen);
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(java.util.Collections.singletonList(task));
    }

    /** Logs in as the demo user and opens the home screen once it has read the chat state. */
    protected MainActivity home() {
        return home(DEMO);
    }

    protected MainActivity home(String email) {
        logIn(email, DEMO_PASSWORD);
        MainActivity home = open(MainActivity.class);
        assertTrue("home reads the chat state", Pump.until(() -> home.findViewById(R.id.rlSendRequest).isEnabled(), 15_000));
        return home;
    }

    /** Logs in through the log-in screen; returns the screen it opens. */
    protected Intent logIn(String email, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edtEmail, email);
        type(login, R.id.edtPassword, password);
        tap(login, R.id.tvLogin);
        return nextScreen(login);
    }
}
