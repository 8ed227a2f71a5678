/*
 * Reads device and app facts from the Android framework: package metadata through PackageManager,
 * subscriber and device identifiers through TelephonyManager, build constants from Build, and
 * process and lock-screen state from system services. The string and int getters turn a missing
 * value or a failed lookup into "" or 0 instead of throwing, so callers such as UrlUtil can
 * concatenate the results directly. The class keeps no state, so each call queries the framework
 * again.
 */
package cn.valronor.android.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

/**
 * <p>
 * 类描述：手机系统相关信息工具类
 * </p>
 */
public class SystemUtil {
    private SystemUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 功能描述：获取当前app名字
     *
     * @param context
     * @return String app名字
     */
    public static String getAppName(Context context) {
        // Starts as "", so a NameNotFoundException leaves the empty string as the result.
        String appName = "";
        PackageManager pm = context.getPackageManager();
        try {
            // labelRes is the resource id of the application label in the manifest, and it is
            // resolved through the caller's own resources.
            int labelRes = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 功能描述：获取手机的imsi码(international mobile subscriber identity)
     *
     * @param context
     * @return imsi码
     */
    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        String imsi;
        TelephonyManager telephonyManager = getTeleManager(context);
        if (telephonyManager == null) {
            return "";
        }
        // getSubscriberId can throw SecurityException when the phone-state permission is not
        // granted. Any exception here sets the result to "".
        try {
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            imsi = "";
            e.printStackTrace();
        }
        // The platform can also return null, for example when no SIM is present, so null becomes
        // "" as well.
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * 功能描述：获取手机的imei 码(International Mobile Equipment Identity)
     *
     * @param context
     * @return String imei
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei;
        TelephonyManager telephonyManager = getTeleManager(context);
        if (telephonyManager == null) {
            return "";
        }
        // Handled the same way as in getImsi: an exception or a null ID both give "".
        try {
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            imei = "";
            e.printStackTrace();
        }
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * 功能描述：获取手机电话管理器
     *
     * @param context
     * @return
     */
    private static TelephonyManager getTeleManager(Context context) {
        // A null context makes getImsi and getImei return "" instead of throwing.
        if (context == null) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 功能描述：获取手机制造商的品牌信息
     *
     * @return String
     */
    public static String getBrand() {
        String brand = Build.BRAND;
        // TextUtils.isEmpty treats both null and "" as empty, so this method never returns null.
        return TextUtils.isEmpty(brand) ? "" : brand;
    }

    /**
     * 功能描述：获取手机产品名
     *
     * @return String
     */
    public static String getModel() {
        String model = Build.MODEL;
        return TextUtils.isEmpty(model) ? "" : model;
    }


    /**
     * 功能描述：获取android版本号
     *
     * @return String
     */
    public static String getAndroidVersion() {
        String androidVersion = android.os.Build.VERSION.RELEASE;
        return TextUtils.isEmpty(androidVersion) ? "" : androidVersion;
    }

    /**
     * 功能描述：获取系统版本号
     *
     * @return int
     */
    public static int getSDKVersion() {
        // Returns the integer API level, for example 28, unlike the readable release string that
        // getAndroidVersion returns.
        return android.os.Build.VERSION.SDK_INT;
    }


    /**
     * 功能描述：获取当前app版本号
     *
     * @param context
     * @return int 版本号
     */
    public static int getAppVersionCode(Context context) {
        // 0 is returned if the package lookup fails.
        int appVersionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            appVersionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    /**
     * 功能描述：获取当前app版本名称
     *
     * @param context
     * @return String 版本名称
     */
    public static String getAppVersionName(Context context) {
        String appVersionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            appVersionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName is null when the manifest declares none, so it is replaced with "".
        if (appVersionName == null) {
            appVersionName = "";
        }
        return appVersionName;
    }


    /**
     * 功能描述：获取当前app包名，即清单里面的package
     *
     * @param context
     * @return String
     */
    public static String getAppPackageName(Context context) {
        String appPackageName = context.getPackageName();
        return TextUtils.isEmpty(appPackageName) ? "" : appPackageName;
    }

    /**
     * 功能描述：传入包名检测app是否已安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 是否已安装
     */
    public static boolean checkAppExist(Context context, String packageName) {
        // Null or empty names return false before PackageManager is queried.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // A package that the package manager cannot find throws NameNotFoundException, which
            // becomes false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info != null;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 功能描述：检测当前进程是否运行在后台
     *
     * @param context
     * @return
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Only the process whose name equals the package name, the app's main process, is checked.
        // The loop returns at the first match.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_BACKGROUND counts as true. Any other importance, such as
                // foreground or visible, returns false, and so does the absence of a matching
                // process.
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 功能描述：检测当前进程是否运行在锁屏界面
     *
     * @param context
     * @return
     */
    public static boolean isKeyguard(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Returns true while the keyguard is showing, whether or not this process is in the
        // foreground.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

}
