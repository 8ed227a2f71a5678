package com.unicom.xiaowo.login;

/**
 * Stand-in for the carrier one-key-login core's result callback (see UniAuthHelper).
 */
public interface ResultListener {
    void onResult(String result);
}
