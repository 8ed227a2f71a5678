package cn.valronor.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * <p>
 * 类描述：渠道工具类，渠道号取自清单 application 下的 meta-data "CHANNEL"
 * </p>
 */
public class ChannelUtil {
    private static final String CHANNEL_KEY = "CHANNEL";

    private ChannelUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 功能描述：获取渠道号，没有配置时返回空串
     *
     * @param context
     * @return String 渠道号
     */
    public static String getChannel(Context context) {
        // Returns "" both when no CHANNEL entry exists and when the package lookup fails, so
        // callers cannot tell the two apart.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                // aapt stores a numeric value as an int, so the value is read as an object
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
