/*
 * Starts the app the way a user would and prints where it lands. AppServer is started on a free
 * port and AppServiceUrls is pointed at it. The permissions are granted, and then the activity
 * named by the launch intent is built. Each activity it starts is then built in turn, for at most
 * five hops. Finally it prints the class of the last screen and every visible text, or the hint of
 * an empty field, found under its window.
 */
package com.draleto.jameshelpt;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draleto.jameshelpt.utils.AppServiceUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.AppServer;

/**
 * Starts the app as a person would, under Robolectric: the stand-in server, then the launcher
 * activity the manifest names, following the screens it opens. Prints the screen it reaches and
 * its visible texts. Not part of the test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server bind any free port; apiUrl and identityUrl carry the port
        // actually bound, so the URLs are read from the server rather than built from a fixed
        // number.
        AppServer server = AppServer.start(0);
        AppServiceUrls.BASE_URL = server.apiUrl();
        AppServiceUrls.LAYER_IDENTITY_TOKENS = server.identityUrl();
        // the runtime permissions the splash screen asks for, as granted in the settings
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        // The launch intent comes from the package manager, so the first screen is whatever the
        // manifest marks as launcher rather than a class named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + screen.getClass().getSimpleName() + " against " + server.apiUrl());
        for (int hops = 0; hops < 5; hops++) {
            // The lambda can't capture screen because screen is reassigned on every hop, so each
            // hop takes an effectively final copy.
            Activity current = screen;
            Pump.until(() -> shadowOf(current).peekNextStartedActivity() != null, 3_000);
            Intent next = shadowOf(current).getNextStartedActivity();
            // getNextStartedActivity removes the intent from the queue; null means nothing was
            // started, so the screen built last is the one reported.
            if (next == null) break;
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // The condition never holds, so this call runs to its 1_000 limit before the views are
        // read.
        Pump.until(() -> false, 1_000);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        List<String> texts = new java.util.ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        for (String text : texts) System.out.println("  " + text);
        server.stop();
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE ends the walk down that branch, so its children are skipped
        // too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // An empty field reports its hint in brackets, so an empty box with the hint Email
            // gives [Email]; an empty field with no hint adds nothing.
            if (text.length() > 0) texts.add(text.toString());
            else if (hint != null) texts.add("[" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
