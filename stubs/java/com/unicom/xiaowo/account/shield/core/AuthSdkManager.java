package com.unicom.xiaowo.account.shield.core;

import com.unicom.xiaowo.account.shield.util.ActivityCallbackHub;

/**
 * Stand-in for the one-key-login SDK's manager (the SDK core is a carrier sign-in service that cannot
 * be had): it closes the authorisation page through ActivityCallbackHub and hands the outcome to the
 * host's listener as JSON {"resultCode", "resultMsg", ...}: the core's token result as it came,
 * 1011 when the user switches to another way of logging in, 1010 when the user goes back.
 */
public class AuthSdkManager {

    public interface ResultListener {
        void onResult(String result);
    }

    private static AuthSdkManager instance;

    private ResultListener listener;

    public static synchronized AuthSdkManager getInstance() {
        if (instance == null) {
            instance = new AuthSdkManager();
        }
        return instance;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    private void finish(String result) {
        ActivityCallbackHub.LoginCallback page = ActivityCallbackHub.getInstance().getLoginCallback();
        if (page != null) {
            page.onFinish();
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private static String result(int code, String msg) {
        return "{\"resultCode\":" + code + ",\"resultMsg\":\"" + msg + "\"}";
    }

    public void handleResult(String result) {
        finish(result);
    }

    public void handleError(String msg) {
        finish(result(1, msg));
    }

    public void onAltLogin() {
        finish(result(1011, "切换其他方式登录"));
    }

    public void onUploadLog() {
        finish(result(1010, "用户取消登录"));
    }

    /** The page is closing by itself (hardware back): report the cancel and forget the page. */
    public void release() {
        if (listener != null) {
            listener.onResult(result(1010, "用户取消登录"));
        }
        ActivityCallbackHub.getInstance().setLoginCallback(null);
    }
}
