/*
 * Process-wide holder of one login-finish callback: getInstance creates the single hub on first
 * use under the class lock, and setLoginCallback replaces whatever was stored.
 */
package com.unicom.xiaowo.account.shield.util;

/**
 * 持有授权页的关闭回调，SDK在登录流程结束时通过它关闭页面
 */
public class ActivityCallbackHub {

    public interface LoginCallback {
        void onFinish();
    }

    private static ActivityCallbackHub instance;

    /**
     * Only the latest callback is kept, and it stays null until one is set.
     */
    private LoginCallback loginCallback;

    public static synchronized ActivityCallbackHub getInstance() {
        if (instance == null) {
            instance = new ActivityCallbackHub();
        }
        return instance;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }
}
