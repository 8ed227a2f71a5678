/*
 * Wraps one private SharedPreferences file that caches the signed-in flag, the user's info as a
 * JSON string and the account name. Every method opens the file by name on each call, so callers
 * need only a Context and no setup order. Writes go through apply, which updates memory at once
 * and writes to disk in the background. UserInfo is turned into JSON by parseObj on save and read
 * back by parseJson.
 */
package cn.valronor.android.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valronor.android.account.bean.UserInfo;

/**
 * 账号登录缓存：登录状态、用户信息(JSON)和账号
 */
public class SharePreferencesUtil {
    private static final String FILE_NAME = "valronor_account_cache";
    private static final String KEY_LOGIN = "isLogin";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_USER_ACCOUNT = "userAccount";

    private SharePreferencesUtil() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLogin(Context context) {
        return getPreferences(context).getBoolean(KEY_LOGIN, false);
    }

    public static void setLogin(Context context, boolean isLogin) {
        getPreferences(context).edit().putBoolean(KEY_LOGIN, isLogin).apply();
    }

    /**
     * userInfo为null时删除已缓存的用户信息
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        // A null user removes the key, so a later getUserInfo returns null rather than an older
        // record.
        if (userInfo == null) {
            getPreferences(context).edit().remove(KEY_USER_INFO).apply();
        } else {
            getPreferences(context).edit().putString(KEY_USER_INFO, UserInfo.parseObj(userInfo)).apply();
        }
    }

    /**
     * 没有缓存时返回null
     */
    public static UserInfo getUserInfo(Context context) {
        String json = getPreferences(context).getString(KEY_USER_INFO, null);
        return json == null ? null : UserInfo.parseJson(json);
    }

    public static void saveUserAccount(Context context, String account) {
        getPreferences(context).edit().putString(KEY_USER_ACCOUNT, account).apply();
    }

    public static String getUserAccount(Context context) {
        // With no saved account the empty string is returned, never null.
        return getPreferences(context).getString(KEY_USER_ACCOUNT, "");
    }

    public static void clearAccountCache(Context context) {
        // clear removes every key of this file, so the login flag, user info and account are all
        // reset together.
        getPreferences(context).edit().clear().apply();
    }
}
