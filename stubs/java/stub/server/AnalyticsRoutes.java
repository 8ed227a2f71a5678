package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the analytics and crash-upload server of cn.valronor.android.woanalysis: it keeps each
 * event record and crash report it receives and answers {"code":"0000"}, or {"code":"9999"} (system
 * error) when the request carries no app key (query parameter key) or its body is no record with a
 * reportId.
 */
public final class AnalyticsRoutes {

    public static final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());
    public static final List<JsonObject> crashes = Collections.synchronizedList(new ArrayList<JsonObject>());

    private AnalyticsRoutes() {
    }

    static void register(StubServer server) {
        server.route("/woanalysis/event/upload", request -> keep(request, events));
        server.route("/woanalysis/crash/upload", request -> keep(request, crashes));
    }

    private static MockResponse keep(RecordedRequest request, List<JsonObject> into) {
        String key = request.getRequestUrl().queryParameter("key");
        JsonObject record = null;
        try {
            record = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
        } catch (Exception e) {
            // not a JSON object: answered as a system error below
        }
        if (key == null || key.isEmpty() || record == null || !record.has("reportId")) {
            return StubServer.json("{\"code\":\"9999\"}");
        }
        into.add(record);
        return StubServer.json("{\"code\":\"0000\"}");
    }
}
