package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for React Native's ReactInstanceManagerBuilder. */
public class ReactInstanceManagerBuilder {
    Application mApplication;
    String mJSMainModulePath;
    final List<ReactPackage> mPackages = new ArrayList<>();
    boolean mUseDeveloperSupport;
    LifecycleState mInitialLifecycleState;
    JSBundleLoader mBundleLoader;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        mApplication = application;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        mJSMainModulePath = jsMainModulePath;
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        mPackages.addAll(reactPackages);
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        mUseDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        mInitialLifecycleState = initialLifecycleState;
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        mBundleLoader = jsBundleFile.startsWith("assets://")
                ? JSBundleLoader.createAssetLoader(jsBundleFile) : JSBundleLoader.createFileLoader(jsBundleFile);
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        mBundleLoader = JSBundleLoader.createAssetLoader("assets://" + bundleAssetName);
        return this;
    }

    public ReactInstanceManager build() {
        // React Native's build also needs a host activity when the initial state is RESUMED; this
        // stub skips that check.
        if (mApplication == null) throw new IllegalStateException("Application property has not been set with this builder");
        if (mBundleLoader == null && !mUseDeveloperSupport) throw new IllegalStateException("JS Bundle File or Asset URL has to be provided when dev support is disabled");
        return new ReactInstanceManager(this);
    }
}
