package cn.valronor.gloud;

import android.app.Application;

/**
 * The app: keeps its instance for the classes that need a context, and sets up the SDKs the
 * screens use.
 */
public class MainApplication extends Application {
    private static MainApplication instance;
    /** True when the newest version must be installed before the app may be used. */
    public static boolean FORCE_UPDATE = false;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
