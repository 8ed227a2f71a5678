package cn.wo.account;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The in-process broadcast manager that carries LOGIN_RESULT from the third-party sign-in screens
 * back to the login screen.
 */
class LocalBroadcastHelper {

    static LocalBroadcastManager getManager(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    /**
     * Returns the same manager as getManager, since LocalBroadcastManager keeps one instance per
     * process.
     */
    static LocalBroadcastManager getInstance(Context context) {
        return getManager(context);
    }
}
