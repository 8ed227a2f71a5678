/*
 * Holds one shared OkHttpClient and builds JSON POST calls to the analysis server; callers enqueue
 * the returned Call themselves. getClient creates a default client lazily when setClient has not
 * supplied one.
 */
package cn.valronor.android.woanalysis.net;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 上传使用的OkHttp客户端与服务器地址
 */
public final class HttpManager {

    /**
     * 打点与崩溃日志服务器；设置了系统属性 gloud.server 时用它替换协议和主机
     */
    private static final String HOST = "https://analysis.example";

    private static OkHttpClient client;

    private HttpManager() {
    }

    /**
     * The client given here is used by every later post.
     */
    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * WoAnalysis#init 设置的客户端；未初始化时用默认配置的客户端
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * POST一条JSON记录；应用的key不属于JSON，作为查询参数key发送
     */
    public static Call post(String path, String key, String json) {
        // path may already carry a query string, as SenderService's logType does; HttpUrl parses
        // it and addQueryParameter appends key after it. HttpUrl.get throws
        // IllegalArgumentException for a malformed URL.
        HttpUrl url = HttpUrl.get(System.getProperty("gloud.server", HOST) + path).newBuilder()
                .addQueryParameter("key", key).build();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        return getClient().newCall(request);
    }
}
