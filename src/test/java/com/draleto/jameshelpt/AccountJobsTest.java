/*
 * Robolectric tests that drive the account screens through the helpers of AppTestBase, against a
 * local server started for each test: intro, log in, sign up, forgot password and welcome. Each
 * test opens a screen, types into fields and taps buttons. It then waits up to 15 s for an alert
 * text or for the next screen started, and some tests also check the values the app saved with
 * AppPreference.
 */
package com.draleto.jameshelpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.draleto.jameshelpt.activities.ForgotPasswordActivity;
import com.draleto.jameshelpt.activities.IntroActivity;
import com.draleto.jameshelpt.activities.LoginActivity;
import com.draleto.jameshelpt.activities.MainActivity;
import com.draleto.jameshelpt.activities.ProfileActivity;
import com.draleto.jameshelpt.activities.SignUpActivity;
import com.draleto.jameshelpt.activities.WelcomeActivity;
import com.draleto.jameshelpt.utils.AppPreference;

import org.junit.Test;

/** Intro, log in, sign up, forgot password and welcome, against the stand-in server. */
public class AccountJobsTest extends AppTestBase {

    /**
     * The intro pager has three pages, and leaving it through log in stores the intro flag as
     * true.
     */
    @Test
    public void introPagesThenLoginMarksItDone() {
        IntroActivity intro = open(IntroActivity.class);
        assertEquals(3, ((ViewPager) intro.findViewById(R.id.vpIntro)).getAdapter().getCount());
        tap(intro, R.id.tvLogin);
        assertEquals(LoginActivity.class.getName(), nextScreen(intro).getComponent().getClassName());
        assertTrue(AppPreference.getBoolean(str(R.string.PREFS_INTRO_SCREEN_VALIDATOR), false, app));
    }

    /**
     * The first log-in with the demo account opens the welcome screen and saves the log-in flag
     * and address. Logging in again with the same account in this test opens the home screen
     * instead.
     */
    @Test
    public void loginOpensWelcomeFirstThenHome() {
        assertEquals(WelcomeActivity.class.getName(), logIn(DEMO, DEMO_PASSWORD).getComponent().getClassName());
        assertTrue(AppPreference.getBoolean(str(R.string.PREFS_LOGIN), false, app));
        assertEquals(DEMO, AppPreference.getString(str(R.string.PREFS_USER_EMAIL), "", app));
        assertEquals(MainActivity.class.getName(), logIn(DEMO, DEMO_PASSWORD).getComponent().getClassName());
    }

    /**
     * Each tap follows one more change to the form, so each alert shows the next check in turn.
     * The order is: empty fields, then an address without a domain, then a valid address with the
     * wrong password, which the server refuses and which leaves the log-in flag false.
     */
    @Test
    public void loginChecksFieldsAndShowsTheServersRefusal() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tvLogin);
        awaitAlert(str(R.string.enterDetails));
        type(login, R.id.edtEmail, "demo@");
        type(login, R.id.edtPassword, "x");
        tap(login, R.id.tvLogin);
        awaitAlert(str(R.string.enterValidEmail));
        type(login, R.id.edtEmail, DEMO);
        tap(login, R.id.tvLogin);
        awaitAlert("The e-mail address or the password is not correct.");
        assertFalse(AppPreference.getBoolean(str(R.string.PREFS_LOGIN), false, app));
        // Both links open their screens from the same log-in screen, and each is read off as the
        // next started activity.
        tap(login, R.id.tvForgotPass);
        assertEquals(ForgotPasswordActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        tap(login, R.id.tvNewAccount);
        assertEquals(SignUpActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }

    @Test
    public void signUpCreatesAnAccountThatCanLogIn() {
        SignUpActivity signUp = open(SignUpActivity.class);
        type(signUp, R.id.edtName, "Piet Smit");
        type(signUp, R.id.edtEmail, "piet@jameshelpt.test");
        type(signUp, R.id.edtCommunicationEmail, "piet.smit@jameshelpt.test");
        type(signUp, R.id.edtPassword, "Secret123");
        type(signUp, R.id.edtConfirmPassword, "Secret123");
        type(signUp, R.id.edtModelNumber, "ab12cd");
        type(signUp, R.id.edtZipCode, "1234ab");
        // The fields reformat what is typed: "ab12cd" becomes "AB-12-CD" and "1234ab" becomes
        // "1234 AB".
        assertEquals("AB-12-CD", ((EditText) signUp.findViewById(R.id.edtModelNumber)).getText().toString());
        assertEquals("1234 AB", ((EditText) signUp.findViewById(R.id.edtZipCode)).getText().toString());
        tap(signUp, R.id.tvRegistration);
        awaitAlert("Your account has been created. You can log in now.");
        assertEquals(WelcomeActivity.class.getName(), logIn("piet@jameshelpt.test", "Secret123").getComponent().getClassName());
        // The profile fills its fields after it opens, so the communication address, which differs
        // from the log-in address, is polled for up to 15 s.
        ProfileActivity profile = open(ProfileActivity.class);
        EditText communication = (EditText) profile.findViewById(R.id.edtCommunicationEmail);
        assertTrue("the profile shows the communication e-mail given at sign-up",
                Pump.until(() -> "piet.smit@jameshelpt.test".equals(communication.getText().toString()), 15_000));
    }

    /**
     * The communication address stays empty here, yet the second alert is about the passwords and
     * not about missing details, so that field is not among the required ones. The two passwords
     * differ only in their last character.
     */
    @Test
    public void signUpRefusesMismatchesAndKnownAccounts() {
        SignUpActivity signUp = open(SignUpActivity.class);
        tap(signUp, R.id.tvRegistration);
        awaitAlert(str(R.string.enterDetails));
        type(signUp, R.id.edtName, "Anna");
        type(signUp, R.id.edtEmail, DEMO);
        type(signUp, R.id.edtPassword, "Secret123");
        type(signUp, R.id.edtConfirmPassword, "Secret124");
        type(signUp, R.id.edtModelNumber, "ab12cd");
        type(signUp, R.id.edtZipCode, "1234ab");
        tap(signUp, R.id.tvRegistration);
        awaitAlert(str(R.string.newConfirmPassSame));
        type(signUp, R.id.edtConfirmPassword, "Secret123");
        tap(signUp, R.id.tvRegistration);
        // With matching passwords the form passes the app's own checks, and the refusal comes from
        // the server because the demo address already has an account.
        awaitAlert("There is already an account for " + DEMO + ".");
    }

    @Test
    public void termsLinkOpensTheServersPageInABrowser() {
        SignUpActivity signUp = open(SignUpActivity.class);
        TextView below = (TextView) signUp.findViewById(R.id.tvBelowText);
        android.text.Spanned text = (android.text.Spanned) below.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, links.length);
        // The click is repeated on each poll until the screen has started an activity, for at most
        // 15 s.
        assertTrue(Pump.until(() -> {
            links[0].onClick(below);
            return shadowOf(signUp).peekNextStartedActivity() != null;
        }, 15_000));
        Intent browser = shadowOf(signUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The expected link swaps "api/" in the API address for "terms.html", so an address ending
        // in /api/ points at /terms.html on the same server.
        assertEquals(server.apiUrl().replace("api/", "terms.html"), browser.getDataString());
    }

    /**
     * The checks run in order: empty field, text without "@" or domain, an address the server does
     * not know, and finally the demo address, which gets the reset message.
     */
    @Test
    public void forgotPasswordSendsTheAddressAndShowsTheAnswer() {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        tap(forgot, R.id.tvSend);
        awaitAlert(str(R.string.enterDetails));
        type(forgot, R.id.edtEmail, "nobody");
        tap(forgot, R.id.tvSend);
        awaitAlert(str(R.string.enterValidEmail));
        type(forgot, R.id.edtEmail, "nobody@jameshelpt.test");
        tap(forgot, R.id.tvSend);
        awaitAlert("There is no account for nobody@jameshelpt.test.");
        type(forgot, R.id.edtEmail, DEMO);
        tap(forgot, R.id.tvSend);
        awaitAlert("We have sent an e-mail to " + DEMO + " to reset your password.");
    }

    @Test
    public void welcomeShowsTheUsersCarThenOpensHome() {
        logIn(DEMO, DEMO_PASSWORD);
        WelcomeActivity welcome = open(WelcomeActivity.class);
        TextView plate = (TextView) welcome.findViewById(R.id.tvModelNo);
        // The plate arrives from the server, so the test waits for it; the greeting and car text
        // are read only after that wait.
        assertTrue(Pump.until(() -> "12-ABC-3".equals(plate.getText().toString()), 15_000));
        assertEquals("Welcome Anna!", ((TextView) welcome.findViewById(R.id.tvWelcome)).getText().toString());
        assertEquals("We have found your Volkswagen Golf from 2015.", ((TextView) welcome.findViewById(R.id.tvAboveText)).getText().toString());
        tap(welcome, R.id.tvLetsBegin);
        assertEquals(MainActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());
    }
}
