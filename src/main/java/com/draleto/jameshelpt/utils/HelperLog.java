package com.draleto.jameshelpt.utils;

import android.util.Log;

/**
 * The app's log: debug and error lines under a tag.
 */
public class HelperLog {

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
