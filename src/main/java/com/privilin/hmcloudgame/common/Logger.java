/*
 * Static helpers that write to the Android log, under the fixed tag or a caller's tag, and show
 * short or long toasts. Every toast text is also logged at info level, and the toast is shown only
 * when AppContext supplies a context.
 */
package com.privilin.hmcloudgame.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Log output of the cloud-game layer, and its toasts (shown through the application context).
 */
public class Logger {
    private static final String TAG = "CloudGame";

    public static void debug(String msg) {
        // String.valueOf turns a null message into the text "null", so every level logs something
        // instead of passing null on to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void showShortToast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    private static void toast(String msg, int duration) {
        Context context = AppContext.getContext();
        info("toast: " + msg);
        // Without a context the toast is skipped, but the message has already reached the log
        // through info above.
        if (context != null) Toast.makeText(context, msg, duration).show();
    }
}
