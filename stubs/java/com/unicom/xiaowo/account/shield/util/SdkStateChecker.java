package com.unicom.xiaowo.account.shield.util;

/**
 * Stand-in for the one-key-login SDK's state check (the SDK core is a carrier sign-in service that
 * cannot be had): the SDK is available when its core loads through DexLoaderProvider.
 */
public class SdkStateChecker {

    public static boolean isAvailable() {
        try {
            DexLoaderProvider.getLoader().loadClass("com.unicom.xiaowo.login.UniAuthHelper");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
