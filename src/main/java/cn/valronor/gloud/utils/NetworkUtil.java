/*
 * Asks ConnectivityManager for the active network on every call and reports whether it is
 * connected, whether it is Wi-Fi, or both; no active network reads as false.
 */
package cn.valronor.gloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network.
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the active network is Wi-Fi, connected or not yet. */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Each of the two checks queries the active network separately, so the answers come from two
     * separate reads.
     */
    public static boolean isWifiConnected(Context context) {
        return isWifi(context) && isConnected(context);
    }
}
