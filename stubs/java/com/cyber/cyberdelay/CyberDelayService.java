package com.cyber.cyberdelay;

import java.util.LinkedHashMap;

/**
 * Stand-in for the optional third-party latency reporter, which is not part of this build. It has
 * no upload server, so getUploadUrl() is empty and the SDK never starts its delay upload; the
 * parameters handed to it are only kept.
 */
public class CyberDelayService {
    private static final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public static void addParam(LinkedHashMap<String, String> map) {
        params.putAll(map);
    }

    public static String getUploadUrl() {
        return "";
    }

    public static void putParam(String uid, String zone, int termType, String appId, String sdkVersion) {
        params.put("uid", uid);
        params.put("zone", zone);
        params.put("termType", String.valueOf(termType));
        params.put("appId", appId);
        params.put("sdkVersion", sdkVersion);
    }

    /**
     * Interval between two samples, in ms.
     */
    public static long getDelay() {
        return 1000;
    }

    public void startUpload(String ext) {
    }

    public void stopUpload(String ext) {
    }

    public void uploadContent(String statistics, String ext, String decoderDelay) {
    }
}
