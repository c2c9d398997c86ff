/*
 * Each registerIfNeeded call fetches a token on a new background thread, compares the token and
 * the installed versionCode with the pair saved in the private "gcm" preferences, saves the new
 * pair and posts the outcome to the main thread. Any exception on the way, from the fetch, the
 * preference read or the package lookup, reaches onFailure instead of onSuccess.
 */
package com.draleto.jameshelpt.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.draleto.jameshelpt.utils.HelperLog;
import com.google.android.gms.iid.InstanceID;

/**
 * Registers the device with the push service for the sender id, and keeps the token it gets with
 * the app's versionCode; the handler hears the token and whether it is new to this install and build.
 */
public class GCMClientManager {

    private static final String TAG = "GCMClientManager";
    private static final String PREFS = "gcm";
    private static final String KEY_TOKEN = "registration_id";
    private static final String KEY_VERSION = "app_version";

    private final Context context;
    private final String senderId;

    public GCMClientManager(Activity activity, String senderId) {
        this.context = activity.getApplicationContext();
        this.senderId = senderId;
    }

    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        // Bound to the main looper so both handler callbacks run on the UI thread, not on the
        // worker.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String token = InstanceID.getInstance(context).getToken(senderId, "GCM");
                    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                    int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    // New when the stored token or the stored version differs; with nothing stored
                    // yet the token compares against null and the version against
                    // Integer.MIN_VALUE, so a first run is always new.
                    final boolean isNew = !token.equals(prefs.getString(KEY_TOKEN, null))
                            || prefs.getInt(KEY_VERSION, Integer.MIN_VALUE) != version;
                    // Saved only after the comparison above, so the flag reflects the previous
                    // pair rather than this one.
                    prefs.edit().putString(KEY_TOKEN, token).putInt(KEY_VERSION, version).apply();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(token, isNew);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Concatenation turns a null exception message into the text "null".
                            handler.onFailure("" + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    public static abstract class RegistrationCompletedHandler {

        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            HelperLog.e(TAG, "registration failed: " + ex);
        }
    }
}
