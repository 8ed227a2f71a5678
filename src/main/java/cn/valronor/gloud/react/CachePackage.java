/*
 * When React Native asks for modules, the package builds one new CacheModule tied to the given
 * ReactApplicationContext. It returns it in an immutable one-item list and returns no view
 * managers.
 */
package cn.valronor.gloud.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the "Cache" native module (CacheModule) with React Native.
 */
public class CachePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new CacheModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
