package stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the servers the code names (the app's REST API, the account server, the cloud-play
 * config, queue and log services, the analytics upload, the HM SaaS server): one local HTTP server
 * on OkHttp's MockWebServer that answers each path from what the request holds. {@link #start()}
 * puts its address in the system property {@value #SETTING}, the one setting the code reads where it
 * builds its URLs; without it the code keeps its own addresses.
 */
public final class StubServer extends Dispatcher {

    /** Answers one path (and every path below it). */
    public interface Route {
        MockResponse serve(RecordedRequest request) throws Exception;
    }

    public static final String SETTING = "gloud.server";

    private static StubServer running;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new TreeMap<>();

    /** Starts the server once per class loader and points the setting at it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            StubServer stub = new StubServer();
            stub.server.setDispatcher(stub);
            AnalyticsRoutes.register(stub);
            HmRoutes.register(stub);
            AccountRoutes.register(stub);
            CyberRoutes.register(stub);
            AppRoutes.register(stub);
            QueueRoutes.register(stub);
            WebRoutes.register(stub);
            UpdateRoutes.register(stub);
            stub.server.start(0);
            running = stub;
        }
        System.setProperty(SETTING, running.url());
        return running;
    }

    /** {@code http://127.0.0.1:<port>}, with no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public synchronized void route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        Route best = null;
        int bestLength = -1;
        synchronized (this) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (path.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                    best = e.getValue();
                    bestLength = e.getKey().length();
                }
            }
        }
        if (best == null) return new MockResponse().setResponseCode(404);
        try {
            return best.serve(request);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    public static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body instanceof String ? (String) body : new Gson().toJson(body));
    }
}
