/*
 * Thin wrapper over android.util.Log for debug messages and caught errors.
 */
package com.veldedor.utils;

import android.util.Log;

/**
 * The app's log: a message under a tag, or a caught exception under a tag.
 */
public class AppLogger {

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into "null" rather than passing null on to Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void handleException(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
