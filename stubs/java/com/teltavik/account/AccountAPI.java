package com.teltavik.account;

/**
 * Stand-in for the carrier account SDK's AccountAPI (the SDK cannot be had; see UnipayAccountPlatform):
 * the init callback and the error init throws while an earlier init is still running.
 */
public interface AccountAPI {

    interface OnInitResultListener {
        void onResult(int resultCode, String message);
    }

    class BusyException extends Exception {
    }
}
