package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the sign-ins of the app server (cn.valronor.gloud.api.UrlUtil.getBaseUrl()) that
 * come from outside the app:
 * <ul>
 * <li>TV login and bind by a scanned code (api/user/v3/loginByToken, api/user/v8/bindByToken): a
 * TV gets a code from the server ({@link #tvCode}) and shows it as a QR code; the signed-in user of
 * the phone that sends it back signs the TV in, or binds it ({@link #tvUser}). A code is used once.
 * <li>login through a partner's signed link (api/user/v3/changShiLogin): the partner signs its id,
 * the phone and the time with the key it shares with the server ({@link #sign}); a good sign opens
 * a session (AppRoutes) for the user of that phone.
 * </ul>
 * Answers are {"code":"0","msg":..}; "401" means no valid session, "1" a code or sign that the
 * server did not issue.
 */
public final class WebRoutes {

    /** The key the server shares with its partners. */
    private static final String PARTNER_KEY = UUID.randomUUID().toString();
    /** Code of each TV, and the user who signed it in or bound it ("" while unused). */
    private static final Map<String, String> tvCodes = new HashMap<>();
    private static final Map<String, String> woIdsByPhone = new HashMap<>();

    static void register(StubServer server) {
        server.route("/wcg/api/user/v3/loginByToken", request -> byTvCode(request, "登录成功"));
        server.route("/wcg/api/user/v8/bindByToken", request -> byTvCode(request, "绑定成功"));
        server.route("/wcg/api/user/v3/changShiLogin", WebRoutes::partnerLogin);
    }

    /** A new code for a TV to show. */
    public static synchronized String tvCode() {
        String code = UUID.randomUUID().toString().substring(0, 8);
        tvCodes.put(code, "");
        return code;
    }

    /** The woId of the user who signed in or bound the TV of this code; "" while unused. */
    public static synchronized String tvUser(String code) {
        return tvCodes.get(code);
    }

    /** The sign a partner puts on its link. */
    public static String sign(String cpId, String phone, String timestamp) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((cpId + "&" + phone + "&" + timestamp + "&" + PARTNER_KEY).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static synchronized MockResponse byTvCode(RecordedRequest request, String done) {
        Map<String, Object> session = AppRoutes.session(request.getHeader("accessToken"));
        if (session == null) return reply("401", "请先登录", null);
        JsonObject body = new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class);
        String code = body != null && body.has("randomCode") ? body.get("randomCode").getAsString() : "";
        if (!"".equals(tvCodes.get(code))) return reply("1", "二维码已失效", null);
        tvCodes.put(code, (String) session.get("woId"));
        return reply("0", done, null);
    }

    private static MockResponse partnerLogin(RecordedRequest request) throws Exception {
        JsonObject body = new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class);
        String cpId = text(body, "cpId"), phone = text(body, "phone"), timestamp = text(body, "timestamp");
        if (phone.isEmpty() || !sign(cpId, phone, timestamp).equals(text(body, "sign"))) return reply("1", "签名错误", null);
        String woId;
        synchronized (WebRoutes.class) {
            if (!woIdsByPhone.containsKey(phone)) woIdsByPhone.put(phone, String.valueOf(300000 + woIdsByPhone.size()));
            woId = woIdsByPhone.get(phone);
        }
        return reply("0", "登录成功", AppRoutes.signIn(woId, phone));
    }

    private static String text(JsonObject body, String key) {
        return body != null && body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    /** The partner login's answer holds the session as "token". */
    private static MockResponse reply(String code, String msg, Object token) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        if (token != null) body.put("token", token);
        return StubServer.json(body);
    }
}
