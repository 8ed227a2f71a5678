package com.privilin.hmcp.listeners;

/**
 * Result of updating the game user id of a running instance.
 */
public interface OnUpdataGameUIDListener {
    void success(boolean result);

    void fail(String errorMsg);
}
