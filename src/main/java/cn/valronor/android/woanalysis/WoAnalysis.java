/*
 * Singleton entry point that keeps the app id and key and sets the logging switch. Only in the
 * main process does it install crash reporting and configure the shared OkHttp client.
 */
package cn.valronor.android.woanalysis;

import android.app.Application;

import cn.valronor.android.woanalysis.net.HttpManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class WoAnalysis {

    private String appId;
    private String appKey;

    private static WoAnalysis instance;

    private WoAnalysis() {

    }

    public static WoAnalysis getInstance() {
        if (instance == null) {
            synchronized (WoAnalysis.class) {
                if (instance == null) {
                    instance = new WoAnalysis();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化OkHttp
     */
    private void initOkHttp() {
        // Connect and read timeouts are both 10000 ms, that is 10 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        HttpManager.setClient(okHttpClient);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void init(Application application, String appId, String appKey, boolean isDebug) {
        Logger.setEnabled(isDebug);
        Logger.debug(Constants2.TAG, "WoAnalysis#init");
        this.appId = appId;
        this.appKey = appKey;
        String packageName = cn.valronor.android.woanalysis.DeviceInfo.getPackageName(application.getApplicationContext());
        String currentProcessName = cn.valronor.android.woanalysis.DeviceInfo.getProcessName(android.os.Process.myPid());
        //main processName==packageName
        if (currentProcessName != null && currentProcessName.equals(packageName)) {
            Logger.debug(Constants2.TAG, "processName==packageName");
            CrashReporter crashReporter = CrashReporter.create(application);
            // init must run before the next line so the reporter captures the previous default
            // handler and has its directory before any crash.
            crashReporter.init(DeviceInfo.getCrashInfoDir(application));
            Thread.setDefaultUncaughtExceptionHandler(crashReporter);
            initOkHttp();
        }
    }

}
