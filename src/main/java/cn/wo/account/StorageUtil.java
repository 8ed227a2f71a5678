/*
 * Wraps SharedPreferences in static helpers that write, read and remove entries in one private
 * file named account_cache. Each package-level method fixes that file name and delegates to a
 * private overload that takes it as a parameter. Reads never throw: failures are printed and a
 * default comes back instead. Long values are parsed back from text on read, and writes go through
 * apply.
 */
package cn.wo.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

final class StorageUtil {

    static final String ACCOUNT_MANAGER_CACHE = "account_cache";

    private StorageUtil() {}

    static void saveShareStringData(Context context, String key, String value) {
        saveShareStringData(context, ACCOUNT_MANAGER_CACHE, key, value);
    }

    private static void saveShareStringData(Context context, String fileName, String key, String value) {
        // The application context is used so that the preferences lookup does not hold a reference
        // to an activity.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            editor.putString(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after it sees the new value without blocking the caller.
        editor.apply();
    }

    static void saveShareLongData(Context context, String key, long value) {
        // The long goes through a helper that stores it as a string.
        saveShareLongData(context, ACCOUNT_MANAGER_CACHE, key, value);
    }

    // Long values are kept as strings in the preferences file
    private static void saveShareLongData(Context context, String fileName, String key, long value) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            editor.putString(key, String.valueOf(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    static String getShareStringData(Context context, String key) {
        return getShareStringData(context, ACCOUNT_MANAGER_CACHE, key);
    }

    private static String getShareStringData(Context context, String fileName, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key, or a read that throws, yields an empty string rather than null.
        String value = "";
        try {
            // getString throws ClassCastException if the key holds a non-string value; the catch
            // turns that into the empty result.
            value = sp.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    static long getShareLongData(Context context, String key, long def) {
        return getShareLongData(context, ACCOUNT_MANAGER_CACHE, key, def);
    }

    private static long getShareLongData(Context context, String fileName, String key, long def) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // def comes back for a missing or empty entry, and also for unparsable text: stored "42"
        // gives 42, while stored "abc" makes parseLong throw, and the catch leaves def.
        long value = def;
        try {
            String res = sp.getString(key, "");
            if (!TextUtils.isEmpty(res)) {
                value = Long.parseLong(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    static void clearDatawithKey(Context context,String key) {
        clearDatawithKey(context, ACCOUNT_MANAGER_CACHE, key);
    }

    /**
     * Removing a key that is absent leaves the file unchanged, and apply persists the removal
     * asynchronously.
     */
    private static void clearDatawithKey(Context context, String fileName, String key) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }
}
