/*
 * Stores strings and longs in a private SharedPreferences file, encrypting both key and value with
 * EncryptUtils on write and decrypting on read. Each public method forwards to a private variant
 * with the fixed file name. Longs are kept as encrypted decimal strings, so a value stored with
 * putLong must be read back with getLong.
 */
package cn.wo.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

final class AccountCache {

    /**
     * File name shared by every read, write and remove.
     */
    final static String cacheName = "account_cache";

    private AccountCache() {
    }

    static void putString(Context context, String key, String value) {
        putStringInCache(context, cacheName, key, value);
    }

    /**
     * If encryption throws, nothing is put, but apply still runs on the empty editor, so the old
     * entry stays as it was.
     */
    private static void putStringInCache(Context context, String cacheName, String key, String value) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(cacheName, Context.MODE_PRIVATE).edit();
        try {
            key = EncryptUtils.encrypt(context, key);
            value = EncryptUtils.encrypt(context, value);
            editor.putString(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    static void putLong(Context context, String key, long value) {
        putLongInCache(context, cacheName, key, value);
    }

    private static void putLongInCache(Context context, String cacheName, String key, long value) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(cacheName, Context.MODE_PRIVATE).edit();
        try {
            key = EncryptUtils.encrypt(context, key);
            // The long becomes text by concatenation, so 1500 becomes "1500", and that text is
            // then encrypted.
            String encryptedValue = EncryptUtils.encrypt(context, value + "");

            editor.putString(key, encryptedValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    static String getString(Context context, String key) {
        return getStringInCache(context, cacheName, key);
    }

    private static String getStringInCache(Context context, String cacheName, String key) {
        SharedPreferences sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(cacheName, Context.MODE_PRIVATE);

        String result = "";
        try {
            // The key is encrypted the same way as on write, so the entry is found only if
            // EncryptUtils gives the same output for the same key each time.
            key = EncryptUtils.encrypt(context, key);
            result = sharedPreferences.getString(key, "");
            result = EncryptUtils.decrypt(context, result);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    static long getLong(Context context, String key, long defaultValue) {
        return getLongInCache(context, cacheName, key, defaultValue);
    }

    private static long getLongInCache(Context context, String cacheName, String key, long defaultValue) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        try {
            key = EncryptUtils.encrypt(context, key);
            String encryptedValue = sharedPreferences.getString(key, "");
            String value = EncryptUtils.decrypt(context, encryptedValue);

            // An empty decrypted value keeps defaultValue, a stored "1500" yields 1500, and
            // non-numeric text throws NumberFormatException, which is caught so the default is
            // returned.
            if (!TextUtils.isEmpty(value)) {
                defaultValue = Long.parseLong(value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    static void remove(Context context, String key) {
        removeInCache(context, cacheName, key);
    }

    private static void removeInCache(Context context, String cacheName, String key) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(cacheName, Context.MODE_PRIVATE).edit();
        // There is no try/catch here, so an exception from encrypt reaches the caller.
        key = EncryptUtils.encrypt(context, key);

        editor.remove(key);
        editor.apply();
    }
}
