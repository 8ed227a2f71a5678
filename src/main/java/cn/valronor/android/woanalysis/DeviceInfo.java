/*
 * Gathers device, OS, app, memory, storage, thread, network and location facts as plain values.
 * The app and device getters pass through to SystemUtil, so they report the same strings as the
 * request parameters; the rest read Android system services, Build, /proc, JVM properties or a
 * hidden framework class. All methods are static and keep no state. Most lookup failures are
 * turned into null, "" or "NONE" rather than thrown.
 */
package cn.valronor.android.woanalysis;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import cn.valronor.android.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Random;
import java.util.UUID;

/**
 * 设备、应用、内存与存储信息；打点与崩溃日志都从这里取值
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getPackageName(Context context) {
        return SystemUtil.getAppPackageName(context);
    }

    /**
     * 进程名：当前进程取系统记录的进程名，其他进程读/proc/pid/cmdline
     */
    public static String getProcessName(int pid) {
        // From Android P the framework gives the current process name directly, so /proc is read
        // only for other pids or on older releases.
        if (pid == Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline separates its arguments with NUL bytes rather than newlines, so readLine
            // takes the whole content; trim removes the trailing NUL because it drops every
            // character up to U+0020 at both ends.
            String name = reader.readLine();
            return name == null ? null : name.trim();
        } catch (Exception e) {
            // A pid with no /proc entry or an unreadable file gives null.
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public static String getCurrentProcessName() {
        return getProcessName(Process.myPid());
    }

    /**
     * 崩溃日志的保存目录
     */
    public static String getCrashInfoDir(Context context) {
        return new File(context.getFilesDir(), "crash").getAbsolutePath();
    }

    public static int randomNumber() {
        // Returns a number from 0 to 9999, with a new Random made on each call.
        return new Random().nextInt(10000);
    }

    public static String generateUuid() {
        // Removing the four dashes leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // A null ANDROID_ID becomes "" so callers need no null check.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getBrand() {
        return SystemUtil.getBrand();
    }

    public static String getModel() {
        return SystemUtil.getModel();
    }

    public static String getCpuAbi() {
        // The first entry of SUPPORTED_ABIS is the ABI the device prefers; an empty array gives
        // "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getOsVersion() {
        return SystemUtil.getAndroidVersion();
    }

    public static String getKernelVersion() {
        // On Android the JVM property os.version carries the kernel release; "" when it is unset.
        return System.getProperty("os.version", "");
    }

    public static int getSdkVersion() {
        return SystemUtil.getSDKVersion();
    }

    /**
     * 各定位源中最近一次的位置，没有权限或没有位置时返回null
     */
    @SuppressLint("MissingPermission")
    public static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // getProviders(true) lists only the enabled providers.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the fix with the greatest getTime, so the newest across all providers
                // wins; on equal times the first one seen stays.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A permission denial partway through still returns whatever best was found before it.
            Logger.debug(Constants2.TAG, "no location permission");
        }
        return best;
    }

    public static String getAppName(Context context) {
        return SystemUtil.getAppName(context);
    }

    public static String getVersionName(Context context) {
        return SystemUtil.getAppVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return SystemUtil.getAppVersionCode(context);
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /**
     * 内存与存储大小均为字节数的字符串
     */
    public static String getTotalMemory(Context context) {
        // totalMem and availMem are byte counts, so 4 GB of RAM appears as "4294967296".
        return String.valueOf(getMemoryInfo(context).totalMem);
    }

    public static String getAvailableMemory(Context context) {
        return String.valueOf(getMemoryInfo(context).availMem);
    }

    public static String getExternalTotalSpace() {
        // getUsableSpace counts only the space this app may write to, which can be less than the
        // free space.
        return String.valueOf(Environment.getExternalStorageDirectory().getTotalSpace());
    }

    public static String getExternalAvailableSpace() {
        return String.valueOf(Environment.getExternalStorageDirectory().getUsableSpace());
    }

    public static String getInternalTotalSpace() {
        return String.valueOf(Environment.getDataDirectory().getTotalSpace());
    }

    public static String getInternalAvailableSpace() {
        return String.valueOf(Environment.getDataDirectory().getUsableSpace());
    }

    public static String getThreadName() {
        return Thread.currentThread().getName();
    }

    public static long getThreadId() {
        return Thread.currentThread().getId();
    }

    /**
     * 网络类型名称(如WIFI、MOBILE)，无网络时为NONE
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Unlike NetworkUtil this returns the framework's type name rather than an int code.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    /**
     * 读取系统属性，读不到时返回空串
     */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public API, so its static get(key, default) is reached by
            // reflection, with "" as the default.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            // Any reflection failure yields "", the same as a key that is not set.
            return "";
        }
    }
}
