/*
 * Reports the connection state from ConnectivityManager's active network. getCurrentNetworkType
 * folds it into one of three ints and isWifiConnected builds on that, while isConnected checks
 * only that some network is up.
 */
package cn.valronor.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <p>
 * 类描述：网络状态工具类
 * </p>
 */
public class NetworkUtil {
    /**
     * 网络类型：无网络、WiFi、其他(移动网络等)；WiFi为"0"、其他为"1"与打点公共参数一致
     */
    private static final int NETWORK_NONE = -1;
    private static final int NETWORK_WIFI = 0;
    private static final int NETWORK_OTHER = 1;

    private NetworkUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * The manifest must hold the network-state permission for getActiveNetworkInfo to answer; the
     * annotation only quiets the lint check.
     */
    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 功能描述：是否有可用的网络连接
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 功能描述：当前是否连接的是WiFi
     */
    public static boolean isWifiConnected(Context context) {
        return getCurrentNetworkType(context) == NETWORK_WIFI;
    }

    /**
     * 功能描述：获取当前网络类型
     *
     * @return NETWORK_NONE、NETWORK_WIFI 或 NETWORK_OTHER
     */
    public static int getCurrentNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network that is still connecting counts as none, so a WiFi link not yet up
        // gives -1, not 0.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every connected type other than TYPE_WIFI, such as mobile or Ethernet, maps to
        // NETWORK_OTHER.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_OTHER;
    }
}
