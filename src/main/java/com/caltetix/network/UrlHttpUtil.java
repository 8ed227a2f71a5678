/*
 * Sends JSON bodies by POST through one shared OkHttp client with 10-second connect and read
 * timeouts. postJson queues the call and hands every outcome to deliver, which runs onResponse or
 * onFailure on the main thread. postJsonSync blocks the calling thread and returns the body as a
 * string. A network interceptor compares the server certificate's public key with PUBLIC_KEY_HTTPS
 * on each connection that has a TLS handshake.
 */
package com.caltetix.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.cloud.cyber.utils.CyberLogUtil;

import java.io.IOException;
import java.security.cert.Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Handshake;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON POST requests of the SDK. Asynchronous answers are delivered on the main thread.
 */
public class UrlHttpUtil {
    /**
     * Base64 of the server's encoded public key. When set, an https answer is accepted only from a
     * server whose certificate carries this key.
     */
    public static String PUBLIC_KEY_HTTPS = "";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever OkHttp thread finished
     * the call.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Plain http connections have no handshake and pass through without the check.
                    // Every request also passes while PUBLIC_KEY_HTTPS is empty.
                    Handshake handshake = chain.connection() == null ? null : chain.connection().handshake();
                    if (!TextUtils.isEmpty(PUBLIC_KEY_HTTPS) && handshake != null) {
                        // Only the first peer certificate, the server's own, is compared. Its
                        // encoded key is turned into Base64 without line breaks, and the
                        // configured string is trimmed before comparing.
                        Certificate cert = handshake.peerCertificates().get(0);
                        String key = Base64.encodeToString(cert.getPublicKey().getEncoded(), Base64.NO_WRAP);
                        if (!PUBLIC_KEY_HTTPS.trim().equals(key)) {
                            // This exception fails the call, so postJson reports onFailure with
                            // code -1 and postJsonSync returns "error".
                            throw new SSLPeerUnverifiedException("public key mismatch");
                        }
                    }
                    return chain.proceed(chain.request());
                }
            })
            .build();

    private static Request request(String url, String json) {
        return new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
    }

    public static void postJson(String url, String json, final CallBackUtil.CallBackString callBack) {
        Request request;
        // A URL that cannot be parsed makes Request.Builder.url throw IllegalArgumentException. It
        // is reported through the callback as code -1 instead of reaching the caller.
        try {
            request = request(url, json);
        } catch (IllegalArgumentException e) {
            deliver(callBack, -1, "url error:" + url, false);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, -1, e.getMessage(), false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once for both branches. On a non-2xx answer the body is dropped
                // and the HTTP reason phrase is reported with the status, for example 404 with
                // "Not Found".
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    deliver(callBack, response.code(), body, true);
                } else {
                    deliver(callBack, response.code(), response.message(), false);
                }
            }
        });
    }

    /**
     * ok chooses the callback. code reaches only onFailure, and msg is the body on success and the
     * error text otherwise.
     */
    private static void deliver(final CallBackUtil.CallBackString callBack, final int code, final String msg, final boolean ok) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callBack.onResponse(msg);
                } else {
                    callBack.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * @return the answer body, or "error" when the request failed
     */
    public static String postJsonSync(String url, String json) {
        // Must not run on the main thread, because the call blocks. A non-2xx answer, a missing
        // body or a caught exception gives "error".
        try {
            Response response = client.newCall(request(url, json)).execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
        } catch (IOException | IllegalArgumentException e) {
            CyberLogUtil.e("UrlHttpUtil", url + ":" + e.getMessage());
        }
        return "error";
    }
}
