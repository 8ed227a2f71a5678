/*
 * Builds the app server's one Retrofit service on the first getInstance and reuses it afterwards.
 * Its OkHttp client passes every call through NetWorkInterceptor and keeps a disk cache. The
 * constructor reads MainApplication.getInstance(), so the engine must not be created before the
 * Application's onCreate has set it.
 */
package cn.valronor.gloud.api;

import cn.valronor.gloud.MainApplication;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app server: JSON through Gson, answers as RxJava 2 Observables,
 * the session headers added by NetWorkInterceptor.
 */
public class ApiEngine {
    private static volatile ApiEngine apiEngine;
    private final ApiService apiService;

    private ApiEngine() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new NetWorkInterceptor())
                .cache(new Cache(new File(MainApplication.getInstance().getCacheDir(), "http"), 10 * 1024 * 1024))
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(ApiService.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static ApiEngine getInstance() {
        // Double-checked locking: the volatile field lets other threads see only a fully built
        // engine, and the lock is taken only while it is still null.
        if (apiEngine == null) {
            synchronized (ApiEngine.class) {
                if (apiEngine == null) {
                    apiEngine = new ApiEngine();
                }
            }
        }
        return apiEngine;
    }

    public ApiService getService() {
        return apiService;
    }
}
