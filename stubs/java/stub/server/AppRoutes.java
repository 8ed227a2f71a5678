package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app server of cn.valronor.gloud.api.UrlUtil.getBaseUrl() (the paths under
 * /wcg/). It signs in the accounts of the account server (whose token it checks with that
 * server, as the real one does), keeps the sessions it handed out (the accessToken header),
 * answers the newest app version and RN bundle that were published to it (none: the version the
 * app sends) and what each user plays. Every call it answered is in {@link #calls}. Answers are
 * {"code":"0","msg":..,"data":..}; "401" means no valid session or token.
 */
public final class AppRoutes {

    /** "path accessToken" of each call answered, oldest first. */
    public static final List<String> calls = new ArrayList<>();

    private static final Map<String, Map<String, Object>> sessions = new HashMap<>();
    private static final Map<String, String> appUids = new HashMap<>();
    private static Map<String, Object> publishedVersion;
    private static final Map<String, Object> publishedBundle = new LinkedHashMap<>();

    static void register(StubServer server) {
        server.route("/wcg/", AppRoutes::serve);
    }

    /** Publishes a newer app version: its code, the APK address, what it brings, whether it is forced. */
    public static synchronized void publishVersion(int versionCode, String url, String describe, boolean forceUpdate) {
        publishedVersion = new LinkedHashMap<>();
        publishedVersion.put("versionCode", versionCode);
        publishedVersion.put("url", url);
        publishedVersion.put("describe", describe);
        publishedVersion.put("forceUpdate", forceUpdate);
    }

    /** Publishes a newer RN bundle for the app's version: its version and the zip address. */
    public static synchronized void publishBundle(int rnVersion, String rnUrl) {
        publishedBundle.put("rnVersion", rnVersion);
        publishedBundle.put("rnUrl", rnUrl);
    }

    /** The session of this accessToken, null when there is none. */
    static synchronized Map<String, Object> session(String accessToken) {
        return sessions.get(accessToken);
    }

    private static MockResponse serve(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath().substring("/wcg/".length());
        String token = request.getHeader("accessToken");
        Map<String, Object> session;
        synchronized (AppRoutes.class) {
            calls.add(path + " " + token);
            session = sessions.get(token);
        }
        switch (path) {
            case "api/user/v3/autoLogin":
                return autoLogin(request);
            case "mobile/api/app/v3/getUpdateAppRnVersion":
                return reply("0", "成功", version(request));
            case "api/user/v2/getBusinessPlatformToken":
                return session == null ? reply("401", "请先登录", null) : reply("0", "成功", UUID.randomUUID().toString().replace("-", ""));
            case "api/user/v3/getUserPlayingInfo":
                return session == null ? reply("401", "请先登录", null) : reply("0", "成功", session.get("playing"));
            default:
                return reply("404", "无此接口", null);
        }
    }

    /** Signs in the account whose account-server token the request holds. */
    private static MockResponse autoLogin(RecordedRequest request) throws Exception {
        JsonObject body = new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class);
        String accountToken = body != null && body.has("token") ? body.get("token").getAsString() : "";
        String host = "http://" + request.getHeader("Host");
        Request check = new Request.Builder().url(host + "/cuuser/user/getUserInfo?access_token=" + accountToken).build();
        JsonObject account;
        try (Response response = new OkHttpClient().newCall(check).execute()) {
            account = new Gson().fromJson(response.body().string(), JsonObject.class);
        }
        if (account.get("code").getAsInt() != 200) return reply("401", "账号凭证无效", null);
        JsonObject info = account.getAsJsonObject("data");
        return reply("0", "登录成功", signIn(info.get("uid").getAsString(), info.has("mobile") ? info.get("mobile").getAsString() : ""));
    }

    /** Opens a session for the account woId; answers its data (accessToken, woId, phone, uid). */
    static synchronized Map<String, Object> signIn(String woId, String phone) {
        if (!appUids.containsKey(woId)) appUids.put(woId, String.valueOf(2000 + appUids.size()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        data.put("woId", woId);
        data.put("phone", phone);
        data.put("uid", appUids.get(woId));
        sessions.put((String) data.get("accessToken"), new HashMap<>(data));
        return data;
    }

    private static synchronized Map<String, Object> version(RecordedRequest request) {
        Map<String, Object> current = new LinkedHashMap<>();
        current.put("versionCode", Integer.parseInt(request.getHeader("version")));
        if (publishedVersion != null) current.putAll(publishedVersion);
        current.putAll(publishedBundle);
        return current;
    }

    /** The app server's answer: {"code":..,"msg":..,"data":..}. */
    static MockResponse reply(String code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return StubServer.json(body);
    }
}
