/*
 * Wraps a private SharedPreferences file for string values. Each getInstance builds a new wrapper
 * over the same file, so every instance sees the same data.
 */
package cn.wo.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指纹模块的本地存储(应用私有的SharedPreferences)，保存加密密码器的IV等
 */
class SecureStore {
    private static final String FILE_NAME = "fingerprint_store";

    private final SharedPreferences preferences;

    private SecureStore(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    static SecureStore getInstance(Context context) {
        return new SecureStore(context);
    }

    /**
     * 没有保存过时返回null
     */
    String getString(String key) {
        return preferences.getString(key, null);
    }

    void putString(String key, String value) {
        // apply writes to disk in the background, but a getString that follows already sees the
        // new value.
        preferences.edit().putString(key, value).apply();
    }
}
