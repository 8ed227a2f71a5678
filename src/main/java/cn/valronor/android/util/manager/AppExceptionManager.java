/*
 * Process-wide singleton whose init builds an AppException handler, names its log directory and
 * file after the app's package, and installs it as the default uncaught-exception handler.
 */
package cn.valronor.android.util.manager;

import android.app.Application;

import cn.valronor.android.util.SystemUtil;

public class AppExceptionManager {

    private static AppExceptionManager instance;

    private AppExceptionManager() {
    }

    public static AppExceptionManager getInstance() {
        if (instance == null) {
            synchronized (AppExceptionManager.class) {
                if (instance == null) {
                    instance = new AppExceptionManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        AppException appException = AppException.getAppExceptionHandler(application);
        String packageName = SystemUtil.getAppPackageName(application);
        // For package "com.example.app" the log goes into directory "com.example.app" as
        // "com.example.app.log". This must come before the next line so the handler has a path
        // when a crash arrives.
        appException.init(packageName, packageName + ".log");
        Thread.setDefaultUncaughtExceptionHandler(appException);
    }

}
