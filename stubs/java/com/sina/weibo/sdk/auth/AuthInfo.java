package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK 4.x: the app key, redirect URL and scope of a sign-in.
 */
public class AuthInfo {
    private final String appKey;

    /**
     * Keeps only appKey; redirectUrl and scope are dropped, unlike the SDK's AuthInfo, which holds
     * them.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
