/*
 * Logs msg at error level under one fixed tag; null logs as "null".
 */
package com.unicom.xiaowo.account.shield.util;

import android.util.Log;

/**
 * 一键登录界面的日志
 */
public class LogUtil {
    private static final String TAG = "UniAuthShield";

    public static void print(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
