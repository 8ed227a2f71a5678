/*
 * A lazily created singleton over the "download" SharedPreferences file that stores one long per
 * URL. Writes use apply, so they reach disk in the background but later reads see them at once.
 */
package cn.valronor.gloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valronor.gloud.MainApplication;

/**
 * The length of each finished download, keyed by its URL.
 */
public class SPDownloadUtil {
    private static SPDownloadUtil instance;
    private final SharedPreferences sp;

    private SPDownloadUtil() {
        sp = MainApplication.getInstance().getSharedPreferences("download", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. It needs the
     * MainApplication instance to exist already.
     */
    public static synchronized SPDownloadUtil getInstance() {
        if (instance == null) {
            instance = new SPDownloadUtil();
        }
        return instance;
    }

    /**
     * defValue comes back when the URL has no stored length.
     */
    public long get(String url, long defValue) {
        return sp.getLong(url, defValue);
    }

    public void put(String url, long length) {
        sp.edit().putLong(url, length).apply();
    }

    public void remove(String url) {
        sp.edit().remove(url).apply();
    }
}
