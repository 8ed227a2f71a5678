/*
 * Each route parses the body leniently into a JSON object, or null when it is none, checks its
 * required fields and answers the ResultCode, Description and optional Data envelope; the log
 * route alone answers plain text, 400 "error" or "ok". Queue entries are kept in insertion order
 * in one map, and every queue route works on it under that map's lock. A second apply by the same
 * user for the same app gets its existing code back. Position counts only the earlier entries of
 * the same app, so cancelling an earlier entry moves the later ones up.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in routes of the cloud-play services: the config service (service addresses, SDK config),
 * the open platform (edge list, app info, terminal decode ability), the queue service and the log
 * service.
 * The service addresses it hands out all point back at this server. The game desktop behind the
 * GDS address is not served here: the native stand-in plays that part.
 */
public final class CyberRoutes {
    /** Log uploads received, in order. */
    public static final List<JsonObject> LOGS = Collections.synchronizedList(new ArrayList<JsonObject>());
    private static final Map<String, JsonObject> queues = new LinkedHashMap<>();
    private static int queueSeq;

    private CyberRoutes() {
    }

    static void register(StubServer server) {
        server.route("/configservice/v1/openapi/serviceAddrs", r -> {
            JsonObject body = body(r);
            if (body == null) return reply(1, "bad request", null);
            JsonArray data = new JsonArray();
            for (String name : new String[]{"smagent", "queueservice", "gds", "logservice"}) {
                JsonObject service = new JsonObject();
                service.addProperty("ServiceName", name);
                service.addProperty("BaseUrl", "http://" + r.getHeader("Host"));
                service.addProperty("NetType", "wired");
                data.add(service);
            }
            return reply(0, "success", data);
        });
        server.route("/configservice/v1/openapi/loadSDKConfig", r -> {
            String term = text(body(r), "TermTypeID");
            if (term.isEmpty() || "0".equals(term)) return reply(1, "TermTypeID required", null);
            JsonArray data = new JsonArray();
            data.add(config("bit_rate_" + term, "[{\"Resolution\":\"1080\",\"QulityStands\":[{\"BitRate\":\"3000\"},"
                    + "{\"BitRate\":\"5000\"},{\"BitRate\":\"7000\"},{\"BitRate\":\"11000\"}]},{\"Resolution\":\"720\","
                    + "\"QulityStands\":[{\"BitRate\":\"2000\"},{\"BitRate\":\"3000\"},{\"BitRate\":\"4000\"},{\"BitRate\":\"6000\"}]}]"));
            data.add(config("rtt_upload_interval", "5"));
            for (String name : new String[]{"upload_net_ability", "upload_running_log", "upload_statis_data"}) {
                JsonObject item = new JsonObject();
                item.addProperty("ConfigName", name);
                item.addProperty("ConfigValue", true);
                data.add(item);
            }
            return reply(0, "success", data);
        });
        server.route("/CyberOpenPlatform/RunTimeAPI/GetEdgeList", r -> {
            if (text(body(r), "TermTypeID").isEmpty()) return reply(1, "TermTypeID required", null);
            JsonObject edge = new JsonObject();
            edge.addProperty("CyberZoneCode", "local");
            edge.addProperty("EdgeID", 1);
            edge.addProperty("NetType", "wired");
            edge.addProperty("NetQuickTestAddr", r.getHeader("Host"));
            JsonArray edges = new JsonArray();
            edges.add(edge);
            JsonObject data = new JsonObject();
            data.add("EdgeList", edges);
            return reply(0, "success", data);
        });
        // every app is handed to the key-map stand-in under its own id
        server.route("/CyberOpenPlatform/RunTimeAPI/GetAppInfo", r -> {
            String app = text(body(r), "appID");
            if (app.isEmpty()) return reply(1, "appID required", null);
            JsonObject data = new JsonObject();
            data.addProperty("NeedSdkTransHandle", true);
            data.addProperty("AppCode", app);
            return reply(0, "success", data);
        });
        server.route("/CyberOpenPlatform/RunTimeAPI/GetTermDecodeAbility", r -> {
            JsonObject body = body(r);
            String term = text(body, "TermTypeID");
            if (term.isEmpty() || body.get("DeviceInfo") == null || !body.get("DeviceInfo").isJsonObject()) {
                return reply(1, "TermTypeID and DeviceInfo required", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("ChipType", text(body.getAsJsonObject("DeviceInfo"), "ChipType"));
            // the terminal types ending in 2 are the H265 ones
            data.addProperty("VideoType", (Long.parseLong(term) & 0xff) == 2 ? "H265" : "H264");
            return reply(0, "success", data);
        });
        server.route("/queueservice/v1/queue/apply", r -> {
            JsonObject body = body(r);
            String app = text(body, "AppID"), user = text(body, "UserCode");
            if (app.isEmpty() || user.isEmpty()) return reply(1, "AppID and UserCode required", null);
            synchronized (queues) {
                for (Map.Entry<String, JsonObject> e : queues.entrySet()) {
                    if (app.equals(text(e.getValue(), "AppID")) && user.equals(text(e.getValue(), "UserCode"))) {
                        return reply(0, "success", position(e.getKey()));
                    }
                }
                String code = "Q" + (++queueSeq);
                queues.put(code, body);
                return reply(0, "success", position(code));
            }
        });
        server.route("/queueservice/v1/queue/query", r -> {
            synchronized (queues) {
                String code = owned(body(r));
                return code == null ? reply(2, "queue not found", null) : reply(0, "success", position(code));
            }
        });
        server.route("/queueservice/v1/queue/cancel", r -> {
            synchronized (queues) {
                String code = owned(body(r));
                if (code == null) return reply(2, "queue not found", null);
                queues.remove(code);
                JsonObject data = new JsonObject();
                data.addProperty("QueueCode", code);
                return reply(0, "success", data);
            }
        });
        server.route("/queueservice/v1/openapi/setTermNetAbility", r -> {
            JsonObject body = body(r);
            JsonElement tests = body == null ? null : body.get("NetTestData");
            if (text(body, "UserCode").isEmpty() || tests == null || !tests.isJsonArray() || tests.getAsJsonArray().size() == 0) {
                return reply(1, "UserCode and NetTestData required", null);
            }
            return reply(0, "success", null);
        });
        server.route("/logService/v1/log", r -> {
            JsonObject body = body(r);
            if (text(body, "moduleName").isEmpty() || text(body, "content").isEmpty()) {
                return new MockResponse().setResponseCode(400).setBody("error");
            }
            LOGS.add(body);
            return new MockResponse().setBody("ok");
        });
    }

    /** The queue named in the request when it belongs to the requesting user, else null. */
    private static String owned(JsonObject body) {
        String code = text(body, "QueueCode");
        JsonObject entry = queues.get(code);
        return entry != null && text(entry, "UserCode").equals(text(body, "UserCode")) ? code : null;
    }

    /** Place in the queue of its app: 1 plus the earlier requests for that app. */
    private static JsonObject position(String code) {
        String app = text(queues.get(code), "AppID");
        int ahead = 0;
        for (Map.Entry<String, JsonObject> e : queues.entrySet()) {
            if (e.getKey().equals(code)) break;
            if (app.equals(text(e.getValue(), "AppID"))) ahead++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("QueueCode", code);
        data.addProperty("Position", ahead + 1);
        return data;
    }

    private static JsonObject config(String name, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("ConfigName", name);
        item.addProperty("ConfigValue", value);
        return item;
    }

    private static JsonObject body(RecordedRequest r) {
        try {
            JsonElement e = new JsonParser().parse(r.getBody().readUtf8());
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(JsonObject o, String key) {
        return o == null || o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static MockResponse reply(int code, String description, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResultCode", code);
        answer.addProperty("Description", description);
        if (data != null) answer.add("Data", data);
        return StubServer.json(answer.toString());
    }
}
