/*
 * Each call to createNativeModules builds a fresh YouthModelModule on the given
 * ReactApplicationContext, wrapped in an immutable one-item list. createViewManagers returns an
 * empty list, so the package adds no views.
 */
package cn.valronor.gloud.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the "YouthModel" native module (YouthModelModule) with React Native.
 */
public class YouthModelPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new YouthModelModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
