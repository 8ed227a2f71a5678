package com.unicom.xiaowo.account.shield.util;

import dalvik.system.DexClassLoader;

/**
 * Stand-in for the one-key-login SDK's loader of the carrier core dex (the core is a carrier sign-in
 * service that cannot be had): the stand-in core, com.unicom.xiaowo.login, is on the app's class path,
 * so this loader holds no dex and hands every class to the app's class loader.
 */
public class DexLoaderProvider {

    private static DexClassLoader loader;

    public static synchronized DexClassLoader getLoader() {
        if (loader == null) {
            loader = new DexClassLoader("", null, null, DexLoaderProvider.class.getClassLoader());
        }
        return loader;
    }
}
