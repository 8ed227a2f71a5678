/*
 * Builds one HTTP request from a URL and a parameter map, then hands it to HttpTask. create or
 * createWithBody builds an instance and stores it in the static instance field for getInstance.
 * One of them must come before get() or post(), which set the method, append the URL-encoded query
 * string and start HttpTask with the callback, method, protocol and body. The method and protocol
 * fields are static, so every instance shares whatever values were written last.
 */
package cn.wo.account;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class HttpUtils {

    /**
     * The last created instance; getInstance returns it until releaseInstance clears it.
     */
    public static HttpUtils instance;
    private static final String TAG = "HttpUtils";

    // HTTP方式
    private static HTTP_TYPE httpMethod = HTTP_TYPE.GET;
    // 请求协议
    private static PROTOCOL_TYPE protocolType = PROTOCOL_TYPE.HTTP;
    /**
     * Set by buildUrl from an "access_token" parameter; stays null if none was sent.
     */
    public String accessToken;

    public enum PROTOCOL_TYPE {
        HTTP, HTTPS
    }

    public enum HTTP_TYPE {
        GET, POST
    }

    public HttpResponseListener callback = null;
    private String url = null;
    private String queryString = null;
    private Map<String, String> params = new HashMap<String, String>();
    private String requestBody = null;
    int counter = 0;

    private HttpUtils(String url, Map<String, String> params, String requestBody, HttpResponseListener callback) {
        this.url = url;
        this.callback = callback;
        this.params.clear();
        // params must be non-null, because putAll on null throws NullPointerException; entries are
        // copied into this instance's own map.
        this.params.putAll(params);
        this.requestBody = requestBody;

        try {
            // 获取此连接的协议名称
            URL HttpUrl = new URL(this.url);
            // Only "http" and "https" change the shared protocol; any other scheme or a malformed
            // URL leaves the previous value in place.
            if (HttpUrl.getProtocol().toLowerCase().equals("https")) {
                protocolType = PROTOCOL_TYPE.HTTPS;
            } else if (HttpUrl.getProtocol().toLowerCase().equals("http")) {
                protocolType = PROTOCOL_TYPE.HTTP;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // A null callback is only logged; the instance is still built and returned.
        if (callback == null) {
            Logger.errorTagged(TAG, "callback is null");
            return;
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public static HttpUtils getInstance() {
        if (instance != null) {
            return instance;
        }
        Logger.debugTagged(TAG, "please new HttpUtil first!");
        return null;
    }

    public static void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public static HttpUtils create(String url, Map<String, String> params,
                                   HttpResponseListener callback) {
        // create sends an empty body, while createWithBody passes the caller's body.
        instance = new HttpUtils(url, params, "", callback);
        return instance;
    }

    public static HttpUtils createWithBody(String url,
                                           Map<String, String> params, String requestBody,
                                           HttpResponseListener callback) {
        instance = new HttpUtils(url, params, requestBody, callback);
        return instance;
    }

    /**
     * GET
     */
    public void get() {
        // Writes the static field through this, so the change affects every instance.
        this.httpMethod = HTTP_TYPE.GET;
        buildUrl();
        execute();
    }

    /**
     * POST
     */
    public void post() {
        this.httpMethod = HTTP_TYPE.POST;
        buildUrl();
        execute();
    }

    /**
     * 组装请求参数
     */
    private void buildUrl() {
        StringBuilder builder = null;
        try {
            if (params != null && params.size() > 0) {
                builder = new StringBuilder();
                // HashMap iteration order decides the parameter order; only the values are
                // URL-encoded as UTF-8, and the keys go in as they are.
                for (String key : params.keySet()) {
                    Logger.debugTagged(TAG, key + " : " + (key.equals("access_token") ? "***" : params.get(key)));
                    if (builder.length() != 0) {
                        builder.append("&");
                    }
                    builder.append(key).append("=").append(URLEncoder.encode(params.get(key), "utf-8"));
                    if (key.equals("access_token")) {
                        accessToken = params.get(key);
                    }
                }
                this.queryString = builder.toString();
            }

            // 判断是否存在queryString
            if (queryString != null && queryString.length() > 0) {
                if (!url.contains("?")) {
                    url += "?" + queryString;
                } else {
                    // 如果url最后一个字符是？
                    if (url.substring(url.length() - 1).equals("?")) {
                        url += queryString;
                    }
                }
            }
            // the query string may carry the access token, so it is not logged
            String logUrl = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
            Logger.debugTagged(TAG, "url:" + logUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void execute() {
        try {
            // A failure to start is only printed; the callback is not invoked from here.
            new HttpTask(callback, httpMethod, protocolType, requestBody).execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
