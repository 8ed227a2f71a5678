package com.privilin.hmcp.utils;

import android.util.Log;

/**
 * Logcat output of the SDK; a null message is logged as "null".
 */
public class LogUtils {
    public static void i(String tag, String msg) {
        // Each level goes to logcat under the caller's tag. i, d and e differ only in level.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
