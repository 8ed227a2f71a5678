package com.privilin.hmcp;

import android.graphics.Color;

/**
 * Settings of the cloud-play SDK.
 */
public class Constants {
    /** Background of the view until the first frame arrives. */
    public static final int LOADING_BG = Color.BLACK;
    /** Set by the first speed-test result of a play; the next result checks the minimum bit rate. */
    public static boolean PLAY_PREPARE = false;
    /** Seconds to wait for the stream addresses after asking for a cloud service. */
    public static final int VIDEO_URL_TIMER_INTVAL = 30;
    /** Meta key of the service's minimum bit rate, and the reason it gives when it refuses one. */
    public static final String MINIMUM_BITRATE = "minimum_bitrate";
    /** Whether the view hands out the screen and input addresses (QR code data, input URL). */
    public static boolean GET_QR_CODE_DATA = true;
    public static boolean GET_INPUT = true;
    /** Window brightness (0..1] applied on the first frame; other values keep the window's own. */
    public static float SCREEN_BRIGHTNESS = -1f;

    private static final String SAAS_URL = "https://saas.example";

    /** The SaaS server; the "gloud.server" setting, when set, replaces its scheme and host. */
    public static String getSaasUrl() {
        return server(SAAS_URL);
    }

    /** Replaces scheme and host of url with the "gloud.server" setting when it is set. */
    public static String server(String url) {
        String server = System.getProperty("gloud.server");
        // When the setting is unset or empty, the URL is returned unchanged.
        if (server == null || server.isEmpty()) return url;
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
