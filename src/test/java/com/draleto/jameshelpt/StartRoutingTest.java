/*
 * Checks where the splash screen routes from two stored flags. Each test writes the intro-seen and
 * logged-in preferences, grants the runtime permissions and builds SplashActivity. It then
 * compares the class of the first activity the splash screen starts against the one expected.
 */
package com.draleto.jameshelpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.draleto.jameshelpt.activities.IntroActivity;
import com.draleto.jameshelpt.activities.LoginActivity;
import com.draleto.jameshelpt.activities.MainActivity;
import com.draleto.jameshelpt.activities.SplashActivity;
import com.draleto.jameshelpt.utils.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher routes a fresh install to the intro, a logged-out user to log-in, a logged-in one home. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    private String routeFromSplash(boolean introDone, boolean loggedIn) {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the build, so the splash screen finds them already
        // held when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        // Both flags are written on every call, so each case sets its whole starting state instead
        // of relying on the defaults.
        AppPreference.set(app.getString(R.string.PREFS_INTRO_SCREEN_VALIDATOR), introDone, app);
        AppPreference.set(app.getString(R.string.PREFS_LOGIN), loggedIn, app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue("the splash screen routes on", Pump.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 10_000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue. It can't be null here, because
        // the assertion above already saw it through peek.
        return next.getComponent().getClassName();
    }

    @Test
    public void freshInstallOpensIntro() {
        assertEquals(IntroActivity.class.getName(), routeFromSplash(false, false));
    }

    @Test
    public void introDoneAndLoggedOutOpensLogin() {
        assertEquals(LoginActivity.class.getName(), routeFromSplash(true, false));
    }

    @Test
    public void loggedInOpensHome() {
        assertEquals(MainActivity.class.getName(), routeFromSplash(true, true));
    }
}
