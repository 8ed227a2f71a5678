/*
 * Wraps the "gloud" SharedPreferences file with typed getters and setters, one constant key per
 * setting. Every read and write fetches the preferences through sp() from the application
 * instance, and writes use apply, so they reach disk in the background. The signed-in user's
 * token, woId and phone are written together, uid is saved separately, and clearUserInfo removes
 * all four; isLogin looks only at the token. Each boolean carries its own default in its getter.
 */
package cn.valronor.gloud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.valronor.gloud.MainApplication;

/**
 * The app's settings and the signed-in user, kept in one SharedPreferences file. Strings read
 * back as "" when unset, since they go into request headers.
 */
public class SPUtil {
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String WO_ID = "woId";
    private static final String PHONE = "phone";
    private static final String UID = "uid";
    private static final String GAME_QUALITY = "gameQuality";
    private static final String GAME_VIRTUAL_CONTROL = "gameVirtualControl";
    private static final String VIBRATE_CONTROL = "vibrateControl";
    private static final String NET_DELAY = "netDelay";
    private static final String YOUTH_MODEL_STATE = "youthModelState";
    private static final String YOUTH_MODEL_TIME = "youthModelTime";
    private static final String FIRST_RUN = "firstRun";
    private static final String APP_FIRST_RUN = "appFirstRun";
    private static final String PAGE = "page";
    private static final String VIDEO_SETTING = "videoSetting";
    private static final String SPLASH_AD = "splashAd";
    private static final String H5_CACHE_DATA = "h5CacheData";
    private static final String VERIFY_DIALOG_DAY = "verifyDialogDay";

    /**
     * The system keeps one SharedPreferences object per name, so calling this on every access
     * returns the same object rather than reopening the file.
     */
    private static SharedPreferences sp() {
        return MainApplication.getInstance().getSharedPreferences("gloud", Context.MODE_PRIVATE);
    }

    /**
     * An unset key and a key stored as an empty string read back the same.
     */
    private static String getString(String key) {
        return sp().getString(key, "");
    }

    private static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * One editor applies all three fields together, so a reader never sees a new token next to an
     * old woId or phone.
     */
    public static void saveUserInfo(String accessToken, String woId, String phone) {
        sp().edit().putString(ACCESS_TOKEN, accessToken).putString(WO_ID, woId).putString(PHONE, phone).apply();
    }

    public static void saveUID(String uid) {
        putString(UID, uid);
    }

    /**
     * Also removes UID, which saveUserInfo does not write. Afterwards isLogin returns false.
     */
    public static void clearUserInfo() {
        sp().edit().remove(ACCESS_TOKEN).remove(WO_ID).remove(PHONE).remove(UID).apply();
    }

    /**
     * An empty or unset token counts as signed out; the token's validity is not checked here.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    public static String getAccessToken() {
        return getString(ACCESS_TOKEN);
    }

    public static String getWoId() {
        return getString(WO_ID);
    }

    public static String getPhone() {
        return getString(PHONE);
    }

    public static String getUID() {
        return getString(UID);
    }

    /**
     * Returns 0 until a quality has been chosen.
     */
    public static int getGameQuality() {
        return sp().getInt(GAME_QUALITY, 0);
    }

    public static void setGameQuality(int quality) {
        sp().edit().putInt(GAME_QUALITY, quality).apply();
    }

    public static boolean showGameVirtualControl() {
        // The virtual pad shows by default until it is turned off.
        return sp().getBoolean(GAME_VIRTUAL_CONTROL, true);
    }

    public static void setGameVirtualControl(boolean show) {
        putBoolean(GAME_VIRTUAL_CONTROL, show);
    }

    /** True when the on-screen pad vibrates; setVibrateControl writes it. */
    public static boolean isVibrateControl() {
        return sp().getBoolean(VIBRATE_CONTROL, true);
    }

    public static void setVibrateControl(boolean open) {
        putBoolean(VIBRATE_CONTROL, open);
    }

    /** True when the delay label is shown in game; setNetDelaySwith writes it. */
    public static boolean isShowDelay() {
        // Off by default, so the label shows only after it is turned on.
        return sp().getBoolean(NET_DELAY, false);
    }

    public static void setNetDelaySwith(boolean show) {
        putBoolean(NET_DELAY, show);
    }

    public static boolean getYouthModelState() {
        // Youth mode is off by default.
        return sp().getBoolean(YOUTH_MODEL_STATE, false);
    }

    public static void setYouthModelState(boolean open) {
        putBoolean(YOUTH_MODEL_STATE, open);
    }

    public static String getYouthModelTime() {
        // Holds the JSON text as saveYouthModelTime stored it; its format belongs to the callers.
        return getString(YOUTH_MODEL_TIME);
    }

    public static void saveYouthModelTime(String json) {
        putString(YOUTH_MODEL_TIME, json);
    }

    /** True until the QR scanner guide has been shown. */
    public static boolean isFirstRun() {
        // Defaults to true, so a fresh install counts as the first run until setFirstRun(false) is
        // called.
        return sp().getBoolean(FIRST_RUN, true);
    }

    public static void setFirstRun(boolean firstRun) {
        putBoolean(FIRST_RUN, firstRun);
    }

    /** True until the privacy terms are agreed; setAppFirstRunConfig writes it. */
    public static boolean isAppFirst() {
        // Defaults to true, so the terms count as not yet agreed until setAppFirstRunConfig(false)
        // is called.
        return sp().getBoolean(APP_FIRST_RUN, true);
    }

    public static void setAppFirstRunConfig(boolean first) {
        putBoolean(APP_FIRST_RUN, first);
    }

    public static String getPage() {
        return getString(PAGE);
    }

    public static void savePage(String page) {
        putString(PAGE, page);
    }

    /** The RN video flag; setVideoSetting writes it. */
    public static boolean isPlaySetting() {
        // On by default.
        return sp().getBoolean(VIDEO_SETTING, true);
    }

    public static void setVideoSetting(boolean isOn) {
        putBoolean(VIDEO_SETTING, isOn);
    }

    public static String getSplashAd() {
        return getString(SPLASH_AD);
    }

    public static void saveSplashAd(String url) {
        putString(SPLASH_AD, url);
    }

    public static String getH5CacheData() {
        return getString(H5_CACHE_DATA);
    }

    public static void saveH5CacheData(String data) {
        putString(H5_CACHE_DATA, data);
    }

    public static String getVerfifyDialogByDay() {
        // Stores a day as text; comparing it with today is left to the callers.
        return getString(VERIFY_DIALOG_DAY);
    }

    public static void setVerfifyDialogByDay(String day) {
        putString(VERIFY_DIALOG_DAY, day);
    }
}
