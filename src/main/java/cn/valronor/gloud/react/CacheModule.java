/*
 * Lets JS clear the app cache and read its total size through CacheUtil, both against the
 * application instance rather than the React context.
 */
package cn.valronor.gloud.react;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.utils.CacheUtil;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * 缓存
 */

public class CacheModule extends ReactContextBaseJavaModule {
    public CacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Cache";
    }

    /**
     * 清除缓存
     */
    @ReactMethod
    public void clearCache() {
        // Gives JS no result or error signal.
        CacheUtil.clearAllCache(MainApplication.getInstance());
    }

    /**
     * 获取缓存大小
     *
     * @param promise promise
     */
    @ReactMethod
    public void getCacheSize(Promise promise) {
        try {
            // Resolves with CacheUtil's value unchanged; any exception rejects with code "-1" and
            // a fixed message instead.
            promise.resolve(CacheUtil.getTotalCacheSize(MainApplication.getInstance()));
        } catch (Exception e) {
            promise.reject("-1", "获取缓存失败！");
        }
    }

}
