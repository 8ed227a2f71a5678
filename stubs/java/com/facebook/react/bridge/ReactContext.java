package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's ReactContext. There is no JS engine here: the native modules are
 * kept by class for callers that act as the JS side, and every call to a JS module (such as
 * RCTDeviceEventEmitter.emit) is kept and logged under the tag "ReactNativeJS".
 */
public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final List<String> mJSCalls = new ArrayList<>();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** Takes the modules that the packages created, as the native module registry does. */
    public void initializeWithInstance(List<NativeModule> nativeModules) {
        for (NativeModule module : nativeModules) {
            mNativeModules.put(module.getClass(), module);
        }
    }

    /** A proxy of the JS module: each call is kept as "method(arg, arg)". */
    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            String call = method.getName() + "(" + (args == null ? "" : Arrays.deepToString(args).substring(1).replaceFirst("]$", "")) + ")";
            synchronized (mJSCalls) {
                mJSCalls.add(call);
            }
            Log.i("ReactNativeJS", call);
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return (T) mNativeModules.get(nativeModuleInterface);
    }

    /** The calls made to JS modules so far, oldest first. */
    public List<String> getJSCalls() {
        synchronized (mJSCalls) {
            return new ArrayList<>(mJSCalls);
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Only keeps the activity, unlike React Native, which also marks the state RESUMED and calls
     * the lifecycle listeners.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }
}
