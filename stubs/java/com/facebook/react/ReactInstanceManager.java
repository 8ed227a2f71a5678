package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's ReactInstanceManager. The JS engine and the bundle do not run on
 * this host: the manager creates the React context with the native modules of its packages, asks
 * JS (recorded, see ReactContext) to run the app of each attached root view, and passes the host
 * activity's lifecycle and back button on as React Native does.
 */
public class ReactInstanceManager {
    private static final String TAG = "ReactNative";

    /** The JS module that starts an app component in a root view. */
    interface AppRegistry {
        void runApplication(String appKey, Bundle appParameters);
    }

    private final ReactInstanceManagerBuilder mBuilder;
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private ReactApplicationContext mCurrentReactContext;
    private List<ViewManager> mViewManagers;
    private LifecycleState mLifecycleState;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        mBuilder = builder;
        mLifecycleState = builder.mInitialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** Where the JS bundle is loaded from: an assets:// URL or a file path. */
    public String getSourceUrl() {
        return mBuilder.mBundleLoader.getSourceUrl();
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /**
     * Runs on the calling thread here; React Native builds the context in the background.
     */
    public void createReactContextInBackground() {
        Log.i(TAG, "Loading JS bundle " + getSourceUrl() + " (main module " + mBuilder.mJSMainModulePath + ")");
        ReactApplicationContext context = new ReactApplicationContext(mBuilder.mApplication);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mBuilder.mPackages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.initializeWithInstance(modules);
        getOrCreateViewManagers(context);
        if (mLifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(mCurrentActivity);
        }
        mCurrentReactContext = context;
        for (ReactRootView rootView : mAttachedRootViews) {
            runApplication(rootView);
        }
    }

    void attachRootView(ReactRootView rootView) {
        mAttachedRootViews.add(rootView);
        if (mCurrentReactContext == null) {
            createReactContextInBackground();
        } else {
            runApplication(rootView);
        }
    }

    private void runApplication(ReactRootView rootView) {
        Bundle appParameters = new Bundle();
        // Tags come from list position (1, 2, ...); React Native assigns root view tags itself.
        appParameters.putInt("rootTag", mAttachedRootViews.indexOf(rootView) + 1);
        if (rootView.getAppProperties() != null) appParameters.putBundle("initialProps", rootView.getAppProperties());
        mCurrentReactContext.getJSModule(AppRegistry.class).runApplication(rootView.getJSModuleName(), appParameters);
    }

    /** The view managers of all packages, made once per React context. */
    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext catalystApplicationContext) {
        if (mViewManagers == null) {
            mViewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : mBuilder.mPackages) {
                mViewManagers.addAll(reactPackage.createViewManagers(catalystApplicationContext));
            }
        }
        return mViewManagers;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        // Unlike React Native, the React context is not told of the pause.
        mLifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /** Back goes to JS, which handles it; with no React context yet it goes straight back to the activity. */
    public void onBackPressed() {
        if (mCurrentReactContext == null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        } else {
            mCurrentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        }
    }

    /** Developer support is off in this app, so there is no dev menu to show. */
    public void showDevOptionsDialog() {
        Log.i(TAG, "Developer support is disabled: no dev options");
    }
}
