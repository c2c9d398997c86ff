/*
 * Drives the profile, change-password, notification-settings and session screens end to end
 * through the helpers of AppTestBase, and every test logs in first. Each test then checks what the
 * screens show and what lands in AppPreference. Server replies arrive asynchronously, so checks
 * wait on the main looper with Pump.until, and a 15-second limit turns a reply that never comes
 * into a failed assertion. loadedProfile and reloadedSetting are the shared steps: each opens a
 * fresh screen and waits for its data before returning. Steps within a test depend on their order,
 * since each relies on the state the previous one left on the server and in preferences.
 */
package com.draleto.jameshelpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.draleto.jameshelpt.activities.ChangePasswordActivity;
import com.draleto.jameshelpt.activities.LoginActivity;
import com.draleto.jameshelpt.activities.ProfileActivity;
import com.draleto.jameshelpt.activities.SettingsActivity;
import com.draleto.jameshelpt.utils.AppPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** Profile, change password, notification settings and session expiry, against the stand-in server. */
public class ProfileJobsTest extends AppTestBase {

    /**
     * Opens a new profile screen and returns only once the first-name field has text, which marks
     * that the profile data has arrived. If the field is still blank after 15 seconds, the test
     * fails here rather than in a later assertion. Callers must already be logged in.
     */
    private ProfileActivity loadedProfile() {
        ProfileActivity profile = open(ProfileActivity.class);
        EditText first = (EditText) profile.findViewById(R.id.edtFirstName);
        assertTrue(Pump.until(() -> first.getText().length() > 0, 15_000));
        return profile;
    }

    /**
     * Reads an EditText by view id; a ClassCastException results if the id names another kind of
     * view.
     */
    private String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void profileEditsAreSavedAndReloaded() {
        logIn(DEMO, DEMO_PASSWORD);
        ProfileActivity profile = loadedProfile();
        // These values come from the account logged in as DEMO: its communication e-mail, and
        // gender at spinner position 1, must appear before editing starts.
        assertEquals("anna@jameshelpt.test", text(profile, R.id.edtCommunicationEmail));
        assertEquals(1, ((android.widget.Spinner) profile.findViewById(R.id.spGender)).getSelectedItemPosition());
        // Editing is switched on before typing. The saved values are then read back through a
        // second loadedProfile, so the final checks cover the round trip through the server and
        // not just the fields of the first screen.
        tap(profile, R.id.tvEditProfile);
        type(profile, R.id.edtFirstName, "Annie");
        type(profile, R.id.edtResidence, "Amersfoort");
        type(profile, R.id.edtPostCode, "3811 AA");
        tap(profile, R.id.tvSaveProfile);
        awaitAlert("Your profile has been saved.");
        ProfileActivity reloaded = loadedProfile();
        assertEquals("Annie", text(reloaded, R.id.edtFirstName));
        assertEquals("Amersfoort", text(reloaded, R.id.edtResidence));
    }

    @Test
    public void profileChecksNameAndPostcode() {
        logIn(DEMO, DEMO_PASSWORD);
        ProfileActivity profile = loadedProfile();
        tap(profile, R.id.tvEditProfile);
        // Each save attempt breaks one rule and restores the field broken before it, so each alert
        // names a single failing check. The rules tried are an empty first name, then an empty
        // communication e-mail, then the postcode "0123 A", which must bring invalidZipCode.
        type(profile, R.id.edtFirstName, "");
        tap(profile, R.id.tvSaveProfile);
        awaitAlert(str(R.string.enterYourName));
        type(profile, R.id.edtFirstName, "Anna");
        type(profile, R.id.edtCommunicationEmail, "");
        tap(profile, R.id.tvSaveProfile);
        awaitAlert(str(R.string.enterValidComEmail));
        type(profile, R.id.edtCommunicationEmail, "anna@jameshelpt.test");
        type(profile, R.id.edtPostCode, "0123 A");
        tap(profile, R.id.tvSaveProfile);
        awaitAlert(str(R.string.invalidZipCode));
    }

    @Test
    public void profilePhotoFromTheGalleryIsSentAndShown() throws Exception {
        logIn(DEMO, DEMO_PASSWORD);
        // Storage permissions are granted up front so the picture picks below aren't held up by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String before = AppPreference.getString(str(R.string.PREFS_USER_PROFILE), "", app);
        ProfileActivity profile = loadedProfile();
        // A pick that returns no picture is made first, then the real pick from the gallery, which
        // must end with the saved-photo alert.
        tap(profile, R.id.ivAdd);
        pickNoPicture(profile);
        tap(profile, R.id.ivAdd);
        pickFromGallery(profile);
        awaitAlert("Your photo has been saved.");
        String after = AppPreference.getString(str(R.string.PREFS_USER_PROFILE), "", app);
        assertNotEquals(before, after);
        assertTrue(after.startsWith(server.apiUrl().replace("api/", "img/upload/")));
        // Clearing the stored address and loading the profile again shows that the address is
        // refilled from the server's profile reply and isn't just left over from the upload.
        AppPreference.set(str(R.string.PREFS_USER_PROFILE), "", app);
        loadedProfile();
        assertEquals("the server keeps the new photo", after, AppPreference.getString(str(R.string.PREFS_USER_PROFILE), "", app));
    }

    @Test
    public void changePasswordChecksItsRulesThenTheNewOneLogsIn() {
        logIn(DEMO, DEMO_PASSWORD);
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        // Each tap on change tests one rule in turn: empty fields, then the password pattern
        // ("short" fails it), then a confirmation that differs by one character, then a new
        // password equal to the old, then a wrong old password, and finally a valid change.
        tap(change, R.id.tvChange);
        awaitAlert(str(R.string.enterDetails));
        type(change, R.id.edtOldPassword, DEMO_PASSWORD);
        type(change, R.id.edtNewPassword, "short");
        type(change, R.id.edtConfirmPassword, "short");
        tap(change, R.id.tvChange);
        awaitAlert(str(R.string.PasswordPattern));
        type(change, R.id.edtNewPassword, "Newpass123");
        type(change, R.id.edtConfirmPassword, "Newpass124");
        tap(change, R.id.tvChange);
        awaitAlert(str(R.string.newRepeatPassSame));
        type(change, R.id.edtNewPassword, DEMO_PASSWORD);
        type(change, R.id.edtConfirmPassword, DEMO_PASSWORD);
        tap(change, R.id.tvChange);
        awaitAlert(str(R.string.oldNewNotSame));
        type(change, R.id.edtOldPassword, "Wrong1234");
        type(change, R.id.edtNewPassword, "Newpass123");
        type(change, R.id.edtConfirmPassword, "Newpass123");
        tap(change, R.id.tvChange);
        awaitAlert("The old password is not correct.");
        type(change, R.id.edtOldPassword, DEMO_PASSWORD);
        type(change, R.id.edtNewPassword, "Newpass123");
        type(change, R.id.edtConfirmPassword, "Newpass123");
        tap(change, R.id.tvChange);
        awaitAlert("Your password has been changed.");
        // Logging in again with the new password and finding the login flag set shows that the
        // server took the change.
        logIn(DEMO, "Newpass123");
        assertTrue(AppPreference.getBoolean(str(R.string.PREFS_LOGIN), false, app));
    }

    @Test
    public void forgotPasswordFromChangePasswordEndsTheSession() {
        logIn(DEMO, DEMO_PASSWORD);
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        // The forgot-password dialog is taken from ShadowDialog as the latest one shown. An
        // address other than the logged-in one is refused, with that address put before the
        // matchLoggedInEmail text.
        tap(change, R.id.tvForgotPass);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText("other@jameshelpt.test");
        dialog.findViewById(R.id.tvSend).performClick();
        awaitAlert("other@jameshelpt.test " + str(R.string.matchLoggedInEmail));
        tap(change, R.id.tvForgotPass);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText(DEMO);
        dialog.findViewById(R.id.tvSend).performClick();
        awaitAlert("We have sent an e-mail to " + DEMO + " to reset your password.");
        // Confirming the reset alert ends the session. The next screen must be LoginActivity, and
        // the login flag must read false even with a default of true, so it has to be stored as
        // false rather than merely absent.
        tapAlertOk();
        assertEquals(LoginActivity.class.getName(), nextScreen(change).getComponent().getClassName());
        assertFalse(AppPreference.getBoolean(str(R.string.PREFS_LOGIN), true, app));
    }

    @Test
    public void notificationTogglesShowWhatTheServerStored() {
        logIn(DEMO, DEMO_PASSWORD);
        SettingsActivity settings = open(SettingsActivity.class);
        ImageView offers = (ImageView) settings.findViewById(R.id.ivRequestNotification);
        // The offer toggle must start selected, checked through the drawable resource its image
        // was created from.
        assertEquals(R.drawable.ic_checkbox_selected, shadowOf(offers.getDrawable()).getCreatedFromResId());
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The first tap is made with no active network and the second after restoring it. After
        // two taps the setting ends up off only if the offline tap left it on, so the wait below
        // depends on that.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(settings, R.id.ivRequestNotification);
        shadowOf(network).setActiveNetworkInfo(online);
        tap(settings, R.id.ivRequestNotification);
        // The default of true makes the wait succeed only once false has been stored.
        assertTrue(Pump.until(() -> !AppPreference.getBoolean(str(R.string.PREFS_REQUEST_NOTIFICATION), true, app), 15_000));
        assertEquals(R.drawable.ic_checkbox_deselected, shadowOf(offers.getDrawable()).getCreatedFromResId());
        // "0" is what reloadedSetting reports when the offer setting read back is off.
        assertEquals("0", reloadedSetting());
    }

    /** The offer setting as the server gives it back when the other setting changes. */
    private String reloadedSetting() {
        // Toggling the review setting on a fresh screen makes the app store that setting again.
        // Once the review flag reads false, the offer flag is read back and mapped to "1" for on
        // and "0" for off.
        SettingsActivity again = open(SettingsActivity.class);
        tap(again, R.id.ivReviewNotification);
        assertTrue(Pump.until(() -> !AppPreference.getBoolean(str(R.string.PREFS_REVIEW_NOTIFICATION), true, app), 15_000));
        return AppPreference.getBoolean(str(R.string.PREFS_REQUEST_NOTIFICATION), true, app) ? "1" : "0";
    }

    @Test
    public void anUnknownTokenShowsSessionExpiredAndReturnsToLogin() {
        logIn(DEMO, DEMO_PASSWORD);
        // An unknown token is written over the real one, so the profile screen's next server call
        // is refused.
        AppPreference.set(str(R.string.PREFS_USER_TOKEN), "expired-token", app);
        ProfileActivity profile = open(ProfileActivity.class);
        awaitAlert("Your session has expired. Please log in again.");
        tapAlertOk();
        Intent login = nextScreen(profile);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // After the OK tap, the logout flag must be true and the login flag false. Both are read
        // against the opposite default, so only stored values pass.
        assertTrue(AppPreference.getBoolean(str(R.string.PREFS_LOGOUT), false, app));
        assertFalse(AppPreference.getBoolean(str(R.string.PREFS_LOGIN), true, app));
    }
}
