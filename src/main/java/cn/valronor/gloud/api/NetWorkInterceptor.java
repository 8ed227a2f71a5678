/*
 * Adds the client's identity headers to every outgoing request and rewrites caching by
 * connectivity: offline requests are forced to the cache, and responses are relabelled so that
 * online they go stale at once and offline they stay usable for 21 days. Connectivity is checked
 * before and after the call separately, so a change in between can mix the two modes.
 */
package cn.valronor.gloud.api;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.game.CP;
import cn.valronor.gloud.utils.NetworkUtil;
import cn.valronor.gloud.utils.PackageUtils;
import cn.valronor.gloud.utils.SPUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetWorkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // addHeader appends rather than replaces, and OkHttp rejects a null value, so the SPUtil
        // getters must return non-null strings; the version code becomes text by adding an empty
        // string.
        Request build = request.newBuilder()
                .addHeader("accessToken", SPUtil.getAccessToken())
                .addHeader("device", "1")
                .addHeader("channelId", "90002")
                .addHeader("rnVersion", CP.RN_VERSION)
                .addHeader("woId", SPUtil.getWoId())
                .addHeader("version", PackageUtils.getVersionCode(MainApplication.getInstance()) + "")
                .build();
        // With FORCE_CACHE OkHttp answers only from its cache; when nothing is cached it returns a
        // 504 response instead of using the network.
        if (!NetworkUtil.isConnected(MainApplication.getInstance())) {
            build = build.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        Response originalResponse = chain.proceed(build);
        if (NetworkUtil.isConnected(MainApplication.getInstance())) {
            //有网的时候不使用缓存
            int i = 0;
            originalResponse = originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=" + i)
                    .removeHeader("Pragma")
                    .build();
            return originalResponse;

        } else {
            //无网的时候，只从缓存中读取
            originalResponse = originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 1814400)
                    .removeHeader("Pragma")
                    .build();
            // max-stale of 1814400 seconds is 21 days (1814400 / 86400), the longest a cached copy
            // is accepted while offline.
            return originalResponse;
        }
    }
}
