/*
 * Static front for android.util.Log that drops every message unless logging has been enabled.
 * Plain methods log under the shared tag. The Tagged variants keep that tag and prefix the message
 * with the custom tag in brackets. verboseFor logs under the class name instead.
 */
package cn.wo.account;

import android.util.Log;

class Logger {
    /**
     * Defaults to false, so nothing reaches the log until setEnabled(true) is called.
     */
    private static boolean enabled;
    private static String tag = "UnicomAccount";

    static void setEnabled(boolean enable) {
        enabled = enable;
    }

    static boolean isEnabled() {
        return enabled;
    }

    static void setTag(String newTag) {
        tag = newTag;
    }

    static String getTag() {
        return tag;
    }

    private Logger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    static void info(String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    static void debug(String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    static void error(String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    static void logException(Throwable tr) {
        if (enabled) {
            Log.e(tag, Log.getStackTraceString(tr));
        }
    }

    static void verbose(String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    static void verboseFor(Class clz, String msg) {
        if (enabled) {
            Log.v(clz.getName(), msg);
        }
    }

    /**
     * Example: infoTagged("HttpTask", "done") logs "[HttpTask] done" under "UnicomAccount", unless
     * setTag has replaced that tag.
     */
    static void infoTagged(String customTag, String msg) {
        if (enabled) {
            Log.i(tag, "[" + customTag + "] " + msg);
        }
    }

    static void debugTagged(String customTag, String msg) {
        if (enabled) {
            Log.d(tag, "[" + customTag + "] " + msg);
        }
    }

    static void errorTagged(String customTag, String msg) {
        if (enabled) {
            Log.e(tag, "[" + customTag + "] " + msg);
        }
    }

    static void verboseTagged(String customTag, String msg) {
        if (enabled) {
            Log.v(tag, "[" + customTag + "] " + msg);
        }
    }
}
