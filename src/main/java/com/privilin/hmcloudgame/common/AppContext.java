package com.privilin.hmcloudgame.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device and app values for requests and reports, read through the application context that
 * CloudGameManager.init hands in.
 */
public class AppContext {
    private static Context context;

    public static void init(Context appContext) {
        // Keeps the application context, so no Activity is held. init must run before any getter
        // that reads context, or that getter throws NullPointerException.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAndroidId() {
        // On Android 8 and later, ANDROID_ID is scoped to the app signing key and user, so other
        // apps see a different value.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    /** Account name of a guest on this device. */
    public static String getDeviceTag() {
        // The guest name changes whenever ANDROID_ID does, for example after a factory reset.
        return "guest_" + getAndroidId();
    }
}
