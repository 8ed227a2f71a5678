package com.privilin.hmcp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device and service settings the play flow reads: the current network (sent with each instance
 * request) and the service's minimum bit rate (kbit/s, from its meta data).
 */
public class ConfigUtil {
    public static String netInfo = "";
    public static int minimumBitRate;

    public static void updateNetInfo(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Empty when no network is active; otherwise a type name such as "WIFI" or "MOBILE".
        netInfo = info == null ? "" : info.getTypeName();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isAllowedPlay(int bitRate) {
        // Inclusive, so a rate equal to the minimum passes. While minimumBitRate is 0, every
        // non-negative rate passes.
        return bitRate >= minimumBitRate;
    }
}
