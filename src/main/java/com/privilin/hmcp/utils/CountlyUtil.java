package com.privilin.hmcp.utils;

/**
 * Analytics of the play flow: each event is logged with the session fields (sequence, user,
 * cloud id, game) so one play attempt can be followed through the log.
 */
public class CountlyUtil {
    private static final String TAG = "Countly";
    public static String mUID;
    public static String mExtraId;
    public static String mResolutionID;
    public static String mCloudID;
    public static int mSEQ;
    private static String mAppName;
    private static String mAppChannel;

    public static void setAppInfo(String appName, String appChannel) {
        mAppName = appName;
        mAppChannel = appChannel;
    }

    public static void recordEvent(String eventId) {
        // Without data, the line ends with an empty last field.
        recordEvent(eventId, "");
    }

    public static void recordEvent(String eventId, String data) {
        // One line per event with fields joined by '|' in a fixed order; unset fields print as
        // "null".
        LogUtils.i(TAG, eventId + "|" + mSEQ + "|" + mUID + "|" + mCloudID + "|" + mAppName + "|"
                + mAppChannel + "|" + mExtraId + "|" + mResolutionID + "|" + data);
    }

    public static void recordErrorEvent(String data) {
        // Error lines carry only the sequence and cloud id, not the user or app fields.
        LogUtils.e(TAG, "error|" + mSEQ + "|" + mCloudID + "|" + data);
    }

    public static void recordCheckErrorCodeEvent(String eventId, String data) {
        LogUtils.e(TAG, eventId + "|" + mSEQ + "|" + mCloudID + "|" + data);
    }
}
