/*
 * Static wrappers over the default shared preferences: each getter returns the stored value or the
 * given default, and each setter writes one key.
 */
package com.draleto.jameshelpt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored settings and session, under the PREFS_ keys of the string resources.
 */
public class AppPreference {

    private static SharedPreferences prefs(Context ctx) {
        // The application context keeps the call from holding on to whatever screen passed ctx.
        return PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
    }

    public static String getString(String key, String defValue, Context ctx) {
        return prefs(ctx).getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue, Context ctx) {
        return prefs(ctx).getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue, Context ctx) {
        return prefs(ctx).getInt(key, defValue);
    }

    public static void set(String key, String value, Context ctx) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static void set(String key, boolean value, Context ctx) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static void set(String key, int value, Context ctx) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public static void set(String key, long value, Context ctx) {
        prefs(ctx).edit().putLong(key, value).apply();
    }
}
