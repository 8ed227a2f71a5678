package com.facebook.react.bridge;

/** Stand-in for React Native's JSBundleLoader: names where the JS bundle comes from. */
public abstract class JSBundleLoader {
    private final String mSourceUrl;

    private JSBundleLoader(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }

    /**
     * Loads nothing, unlike React Native's loaders.
     */
    public static JSBundleLoader createAssetLoader(String assetUrl) {
        return new JSBundleLoader(assetUrl) {
        };
    }

    public static JSBundleLoader createFileLoader(String fileName) {
        return new JSBundleLoader(fileName) {
        };
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }
}
