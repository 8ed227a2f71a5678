/*
 * Lazily created singleton that holds one OkHttpClient and a main-looper Handler. post sends a
 * JSON body to the SaaS base URL plus a path and hands the result to answer, which calls the
 * ResultListener on the main thread with either a parsed reply or null and an error text. init
 * keeps its bundle, posts the access key and channel to /hmcp/init, and sets INIT_SUCCESS and the
 * resolution list from the reply; the two-argument init repeats this with the kept bundle.
 * HmcpRequest sends the play flow's requests through post.
 */
package com.privilin.hmcp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.business.HmcpRequest;
import com.privilin.hmcp.listeners.OnInitCallBackListener;
import com.privilin.hmcp.utils.ConfigUtil;
import com.privilin.hmcp.utils.FileDownloadUtil;
import com.privilin.hmcp.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * SDK entry: registers the access key and channel with the SaaS server (play is refused until
 * that succeeded) and carries the SaaS requests of the play flow.
 */
public class HmcpManager {
    private static final String TAG = "HmcpManager";
    public static final String ACCESS_KEY_ID = "accessKeyId";
    public static final String CHANNEL_ID = "channelId";
    /**
     * Written on the main thread by each init reply, so a failed re-init turns it false again.
     */
    public static boolean INIT_SUCCESS;
    public static boolean IsSpeedTesting;

    private static HmcpManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Bundle of the last init; the two-argument init and getAccessKeyId depend on it, so both need
     * a first init call with a bundle.
     */
    private Bundle initBundle;
    /**
     * Empty until an init succeeds, then replaced by that reply's resolutions.
     */
    private List<ResolutionInfo> resolutionDatas = new ArrayList<>();

    /** Answer of a SaaS request on the main thread: the reply, or null and the error. */
    public interface ResultListener {
        void onResult(JSONObject reply, String error);
    }

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized HmcpManager getInstance() {
        if (instance == null) {
            instance = new HmcpManager();
        }
        return instance;
    }

    public void init(Bundle bundle, Context context, final OnInitCallBackListener listener) {
        // The bundle is kept before the request goes out, so getAccessKeyId answers even while
        // init is in flight or after it failed.
        initBundle = bundle;
        ConfigUtil.updateNetInfo(context);
        JSONObject body = new JSONObject();
        body.put(ACCESS_KEY_ID, bundle.getString(ACCESS_KEY_ID));
        body.put(CHANNEL_ID, bundle.getString(CHANNEL_ID));
        post("/hmcp/init", body, new ResultListener() {
            @Override
            public void onResult(JSONObject reply, String error) {
                // Success needs a parsed reply whose code reads as 0; fastjson's getIntValue gives
                // 0 for a missing code as well.
                INIT_SUCCESS = reply != null && reply.getIntValue("code") == 0;
                if (INIT_SUCCESS) {
                    resolutionDatas = HmcpRequest.list(reply, "resolutions", ResolutionInfo.class);
                    listener.success();
                } else {
                    // Without a reply the transport or HTTP error text goes to fail; otherwise the
                    // server's msg, which may be null.
                    listener.fail(reply == null ? error : reply.getString("msg"));
                }
            }
        });
    }

    /** Initialises again with the key and channel of the last init. */
    public void init(Context context, OnInitCallBackListener listener) {
        if (initBundle == null) {
            listener.fail("HmcpManager was never initialised with an access key");
            return;
        }
        init(initBundle, context, listener);
    }

    public String getAccessKeyId() {
        return initBundle == null ? null : initBundle.getString(ACCESS_KEY_ID);
    }

    public List<ResolutionInfo> getResolutionDatas() {
        return resolutionDatas;
    }

    public void stopSpeedTesting() {
        // Raises the stop flag of the running speed test, if there is one, and clears
        // IsSpeedTesting at once.
        if (FileDownloadUtil.running != null) FileDownloadUtil.running.stopSpeedTest = true;
        IsSpeedTesting = false;
    }

    /** Intro images and adverts are shown from their URLs, nothing is downloaded ahead to stop. */
    public void stopAdvertDownload() {
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** Posts body as JSON to the SaaS server at path. */
    public void post(String path, JSONObject body, final ResultListener listener) {
        // The base comes from Constants.getSaasUrl, so the gloud.server setting redirects every
        // request sent through here.
        Request request = new Request.Builder().url(Constants.getSaasUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(TAG, call.request().url() + " " + e);
                answer(listener, null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, whatever the status turns out to
                // be.
                String text = response.body().string();
                JSONObject reply = null;
                // error starts as the HTTP status and is passed even when parsing succeeds;
                // listeners go by reply being non-null. Example: a 500 answer gives null and "HTTP
                // 500", and a 200 with bad JSON gives null and the parse error.
                String error = "HTTP " + response.code();
                if (response.isSuccessful()) {
                    try {
                        reply = JSON.parseObject(text);
                    } catch (RuntimeException e) {
                        LogUtils.e(TAG, call.request().url() + " " + e);
                        error = e.toString();
                    }
                }
                answer(listener, reply, error);
            }
        });
    }

    private void answer(final ResultListener listener, final JSONObject reply, final String error) {
        // OkHttp calls back on its own threads; posting to the main looper lets listeners update
        // views and shared flags there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(reply, error);
            }
        });
    }
}
