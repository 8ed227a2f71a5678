package stub.server;

import static stub.server.AppRoutes.reply;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the download server of app updates and RN bundles, for the ad service and for the
 * gift activity of the app server. Files are those a test or the start published (none are
 * fetched); a request with "Range: bytes=N-" gets the rest from byte N (206), or 416 when there
 * is nothing after N. The ad service is not rebuilt: it answers the plain list that was
 * published. A gift is given once per signed-in account and activity.
 */
public final class UpdateRoutes {

    /** The ads the ad service answers, in turn. */
    public static final List<Map<String, String>> ads = new ArrayList<>();

    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Set<String> gifts = new HashSet<>();

    static void register(StubServer server) {
        server.route("/download/", UpdateRoutes::file);
        server.route("/wcg/mobile/api/taskintegral/getPopUpAdvert", request -> reply("0", "成功", ads()));
        server.route("/wcg/api/activity/v6/giveGiftBag", UpdateRoutes::gift);
    }

    /** Serves content at /download/name and answers its address. */
    public static synchronized String publishFile(String name, byte[] content) {
        files.put(name, content);
        return System.getProperty(StubServer.SETTING) + "/download/" + name;
    }

    /** Adds an ad: its picture, what a tap does (outer, sign, newHand, openPage) and its link or page. */
    public static synchronized void publishAd(String pic, String toastType, String outerLink, String pageName) {
        Map<String, String> ad = new LinkedHashMap<>();
        ad.put("pic", pic);
        ad.put("toastType", toastType);
        ad.put("outerLink", outerLink);
        ad.put("pageName", pageName);
        ads.add(ad);
    }

    private static synchronized List<Map<String, String>> ads() {
        return new ArrayList<>(ads);
    }

    private static synchronized MockResponse file(RecordedRequest request) {
        byte[] content = files.get(request.getRequestUrl().encodedPath().substring("/download/".length()));
        if (content == null) return new MockResponse().setResponseCode(404);
        String range = request.getHeader("Range");
        if (range == null || !range.matches("bytes=\\d+-")) {
            return new MockResponse().setBody(new Buffer().write(content));
        }
        int from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= content.length) return new MockResponse().setResponseCode(416);
        return new MockResponse().setResponseCode(206)
                .setHeader("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length)
                .setBody(new Buffer().write(content, from, content.length - from));
    }

    private static MockResponse gift(RecordedRequest request) {
        Map<String, Object> session = AppRoutes.session(request.getHeader("accessToken"));
        if (session == null) return reply("401", "请先登录", null);
        JsonObject body = new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class);
        String activityId = body != null && body.has("activityId") ? body.get("activityId").getAsString() : "";
        synchronized (UpdateRoutes.class) {
            if (!gifts.add(session.get("woId") + " " + activityId)) return reply("1", "您已领取过该礼包", null);
        }
        return reply("0", "新用户礼包领取成功", null);
    }
}
