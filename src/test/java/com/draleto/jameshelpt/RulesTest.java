/*
 * Checks under Robolectric the input helpers the app rests on. LPNumberValidator and
 * ZipCodeValidator rewrite typed text. HelperMethods judges postcodes, passwords, e-mail addresses
 * and plain strings, and sessionExpired ends a session. Each test builds its own objects and calls
 * them directly. The session test also uses the shared preferences and the application's queue of
 * started activities.
 */
package com.draleto.jameshelpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.draleto.jameshelpt.activities.LoginActivity;
import com.draleto.jameshelpt.customclasses.LPNumberValidator;
import com.draleto.jameshelpt.customclasses.ZipCodeValidator;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.HelperMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The input rules the account, vehicle and request jobs rest on, and the end of a session. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void licencePlatesAreHyphenatedByTheirPattern() {
        LPNumberValidator lp = new LPNumberValidator();
        // Each six-character plate is expected back in upper case with a hyphen wherever digits
        // and letters change, so 12abc3 gives 12-ABC-3 and a123bc gives A-123-BC.
        assertEquals("12-ABC-3", lp.validateString("12abc3"));
        assertEquals("A-123-BC", lp.validateString("a123bc"));
        assertEquals("ABC-12-D", lp.validateString("abc12d"));
        assertEquals("A-12-BCD", lp.validateString("a12bcd"));
        assertEquals("AB-12-CD", lp.validateString("ab12cd"));
        // only six plain characters are formatted
        assertEquals("AB-12-CD", lp.validateString("ab-12-cd"));
        // Five characters are expected back upper-cased but with no hyphens; VehicleJobsTest
        // expects the add screen to reject that same plate with enterValidLPNo.
        assertEquals("AB12C", lp.validateString("ab12c"));
    }

    @Test
    public void postcodesGetTheirSpaceAndAreChecked() {
        // Four digits and two letters are expected with one space between, whether or not the
        // space was typed.
        assertEquals("1234 AB", new ZipCodeValidator().validateString("1234ab"));
        assertEquals("1234 AB", new ZipCodeValidator().validateString("1234 ab"));
        assertTrue(HelperMethods.isValidZipCode("1234 AB"));
        assertTrue(HelperMethods.isValidZipCode("1234AB"));
        // A leading zero fails, and so does three digits with three letters; null is expected to
        // give false rather than throw.
        assertFalse(HelperMethods.isValidZipCode("0123 AB"));
        assertFalse(HelperMethods.isValidZipCode("123 ABC"));
        assertFalse(HelperMethods.isValidZipCode(null));
    }

    @Test
    public void passwordsNeedLengthCapitalSmallAndDigit() {
        // Secret123 passes with nine characters, a capital, small letters and digits. Each failing
        // case drops one of these: Sec123 is only six long, the next two lack a small letter or a
        // capital, and SecretPass has no digit.
        assertTrue(HelperMethods.checkValidPassword("Secret123"));
        assertFalse(HelperMethods.checkValidPassword("Sec123"));
        assertFalse(HelperMethods.checkValidPassword("secret123"));
        assertFalse(HelperMethods.checkValidPassword("SECRET123"));
        assertFalse(HelperMethods.checkValidPassword("SecretPass"));
    }

    @Test
    public void emailsAndStringsAreChecked() {
        // demo@ has nothing after the at sign and the empty string is also expected to fail.
        assertTrue(HelperMethods.isValidEmail("demo@jameshelpt.test"));
        assertFalse(HelperMethods.isValidEmail("demo@"));
        assertFalse(HelperMethods.isValidEmail(""));
        // checkForValidString is expected to treat blank text, the literal word null and a null
        // reference alike as not valid.
        assertTrue(HelperMethods.checkForValidString("x"));
        assertFalse(HelperMethods.checkForValidString("  "));
        assertFalse(HelperMethods.checkForValidString("null"));
        assertFalse(HelperMethods.checkForValidString(null));
    }

    @Test
    public void sessionExpiryEndsTheSessionAndOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // The login flag is set true first, so reading false afterwards shows that sessionExpired
        // cleared it. Each getBoolean default is the opposite of the expected value, so a key that
        // was never written can't pass.
        AppPreference.set(app.getString(R.string.PREFS_LOGIN), true, app);
        HelperMethods.sessionExpired(app);
        assertFalse(AppPreference.getBoolean(app.getString(R.string.PREFS_LOGIN), true, app));
        assertTrue(AppPreference.getBoolean(app.getString(R.string.PREFS_LOGOUT), false, app));
        // The next started activity must be LoginActivity with FLAG_ACTIVITY_CLEAR_TASK, which
        // clears the task's earlier screens so back can't return into the ended session.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
