/*
 * Builds the common device and app parameters sent with requests, taking each value from
 * SystemUtil, DeviceUtil or ChannelUtil.
 */
package cn.valronor.android.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 类描述：网络请求公共参数工具类
 * </p>
 */
public class HttpUtil {
    private HttpUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 功能描述：获取公共参数(设备与应用信息)，键名与打点记录的字段一致；返回的map可继续添加
     */
    public static Map<String, String> getPublicHttpHeaderMap(Context context) {
        // A new map on each call, so one caller's added keys never reach another's.
        Map<String, String> map = new HashMap<>();
        map.put("imei", SystemUtil.getImei(context));
        map.put("imsi", SystemUtil.getImsi(context));
        map.put("brand", SystemUtil.getBrand());
        map.put("model", SystemUtil.getModel());
        map.put("os", "0");
        map.put("osVersion", "Android " + SystemUtil.getAndroidVersion());
        map.put("androidSDKVersion", "level " + SystemUtil.getSDKVersion());
        // Width then height in pixels joined by "*", for example 1080*1920 on a portrait screen.
        map.put("resolution", DeviceUtil.getScreenWidth(context) + "*" + DeviceUtil.getScreenHeight(context));
        // Empty string when the manifest has no CHANNEL meta-data.
        map.put("preassemble", ChannelUtil.getChannel(context));
        map.put("packageName", SystemUtil.getAppPackageName(context));
        map.put("appName", SystemUtil.getAppName(context));
        map.put("appVersionName", SystemUtil.getAppVersionName(context));
        // Converted to text because every value of the map is a String.
        map.put("appVersionCode", String.valueOf(SystemUtil.getAppVersionCode(context)));
        return map;
    }
}
