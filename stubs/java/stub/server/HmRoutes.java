/*
 * Login maps a fresh UUID token to the account decrypted from authInfo, and an account's free
 * seconds are set only on its first sign-in. Play time is those seconds plus the equity_value of
 * its paid orders, less the milliseconds between into and exit, in whole seconds: 600 free plus a
 * 3600 pack, less 90000 ms played, gives 4110. The SaaS calls run in order: init records the
 * access key; instance needs that key and an issued cToken and hands out a cid. The access
 * socket's "stream" then sends the stream addresses and, when playTime is above zero, sends the
 * game-over message after that many milliseconds on the single daemon timer thread.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.valronor.android.woanalysis.AesCipher;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the HM cloud-game servers: the cloud-game API (account, init info, home list, price
 * list, play time, orders, game into/exit) with its event report endpoint, and the SaaS server of
 * the cloud-play SDK (init, instances, cloud service, resolution switch, stop, game user) with its
 * access and instance websockets, stream files and speed-test file. It answers from what the
 * requests hold: tokens it issued, orders it took, instances it runs. Each account gets
 * {@link #freeSeconds} of play at its first sign-in, its paid orders add to it, and the seconds
 * between game/into and game/exit are taken off. Billing is not rebuilt:
 * orders stay unpaid, only a test's own call of pay(orderId) pays one. The game machines are not
 * rebuilt either: an instance streams a few bytes and records the input it is sent.
 * Bodies and headers of the API are encrypted with the "gloud.hm.key" setting; when it is unset,
 * register sets a random key for this run.
 */
public final class HmRoutes {
    private static final String KEY = "gloud.hm.key";
    private static final int MINIMUM_BITRATE = 1000;
    private static final String RESOLUTIONS = "[{\"id\":\"1\",\"peakBitRate\":\"2000\",\"resolution\":\"720p\"},"
            + "{\"id\":\"2\",\"peakBitRate\":\"6000\",\"resolution\":\"1080p\"}]";

    /** Report fields of each event received, decrypted. */
    public static final List<String[]> EVENTS = Collections.synchronizedList(new ArrayList<String[]>());
    /** "cid|text" of each input an instance received. */
    public static final List<String> INPUT = Collections.synchronizedList(new ArrayList<String>());
    /** Seconds of free play a new account gets. */
    public static volatile int freeSeconds = 10 * 60;

    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final Map<String, Instance> instances = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> accessKeys = new ConcurrentHashMap<>();
    /** Free seconds given and milliseconds played, by account. */
    private static final Map<String, Integer> free = new ConcurrentHashMap<>();
    private static final Map<String, Long> played = new ConcurrentHashMap<>();
    /** Account and start of each game entered and not yet exited, by game history id. */
    private static final Map<String, Map.Entry<String, Long>> entered = new ConcurrentHashMap<>();
    private static final AtomicInteger counter = new AtomicInteger();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "hm-stub-timer");
        t.setDaemon(true);
        return t;
    });

    private static final class Order {
        String account;
        JSONObject fee;
        boolean paid;
    }

    private static final class Instance {
        String base;
        String account;
        String resolutionId = "1";
        int playTime;
        WebSocket access;
        ScheduledFuture<?> gameOver;
    }

    private HmRoutes() {
    }

    /** The billing stand-in's one way to pay: a test's own call. */
    public static void pay(String orderId) {
        orders.get(orderId).paid = true;
    }

    static void register(StubServer server) {
        if (System.getProperty(KEY) == null) {
            StringBuilder key = new StringBuilder();
            SecureRandom random = new SecureRandom();
            while (key.length() < 16) key.append(Character.forDigit(random.nextInt(36), 36));
            System.setProperty(KEY, key.toString());
        }
        server.route("/sdk/user/login", HmRoutes::login);
        server.route("/sdk/init/info", r -> ok(JSON.parseObject("{\"theme_color\":\"#1E88E5\",\"default_user_name\":\"云游戏玩家\"}")));
        server.route("/sdk/home/list", HmRoutes::homeList);
        server.route("/sdk/price/list", r -> ok(new JSONObject().fluentPut("list", fees())));
        server.route("/sdk/game/time", HmRoutes::gameTime);
        server.route("/sdk/order/create", HmRoutes::createOrder);
        server.route("/sdk/game/into", HmRoutes::into);
        server.route("/sdk/game/exit", HmRoutes::exit);
        server.route("/rpt2/", HmRoutes::report);
        server.route("/hmcp/init", HmRoutes::init);
        server.route("/hmcp/instance", HmRoutes::instance);
        server.route("/hmcp/service", HmRoutes::service);
        server.route("/hmcp/switch", HmRoutes::switchResolution);
        server.route("/hmcp/stop", HmRoutes::stop);
        server.route("/hmcp/uid", HmRoutes::updateUid);
        server.route("/hmcp/access", HmRoutes::access);
        server.route("/hmcp/input", HmRoutes::input);
        server.route("/hmcp/stream/", r -> instances.containsKey(r.getPath().split("/")[3])
                ? new MockResponse().setBody("stream") : new MockResponse().setResponseCode(404));
        server.route("/hmcp/speed", r -> new MockResponse().setBody(new okio.Buffer().write(new byte[256 * 1024])));
    }

    // ---- cloud-game API: {code:10000,msg,result}

    private static MockResponse login(RecordedRequest r) {
        String account = caller(r)[0];
        if (!"1".equals(form(r, "userType")) || account.isEmpty()) return fail(10001, "需要登录账号");
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        free.putIfAbsent(account, freeSeconds);
        return ok(AesCipher.encrypt(key(), new JSONObject().fluentPut("account", account).fluentPut("token", token)
                .toJSONString()).replaceAll("\\s", ""));
    }

    private static MockResponse homeList(RecordedRequest r) {
        int page = Integer.parseInt(r.getRequestUrl().queryParameter("page"));
        JSONArray rows = new JSONArray();
        if (page == 1) {
            rows.add(new JSONObject().fluentPut("type", 1).fluentPut("game_info", game(1, "com.hm.race", 5, 2)));
            rows.add(new JSONObject().fluentPut("type", 2).fluentPut("topic_info", new JSONObject()
                    .fluentPut("name", "热门推荐").fluentPut("game_list", new JSONArray().fluentAdd(game(2, "com.hm.chess", 4, 0))
                            .fluentAdd(game(3, "com.hm.cards", 3, 0)))));
            rows.add(new JSONObject().fluentPut("type", 3));
        } else {
            rows.add(new JSONObject().fluentPut("type", 1).fluentPut("game_info", game(4, "com.hm.puzzle", 2, 0)));
        }
        return ok(new JSONObject().fluentPut("list", rows).fluentPut("current_page", page).fluentPut("last_page", 2)
                .fluentPut("per_page", "3").fluentPut("total", 4));
    }

    private static JSONObject game(int id, String pkg, int score, int archive) {
        return new JSONObject().fluentPut("id", id).fluentPut("pkg_name", pkg).fluentPut("name", pkg.substring(7))
                .fluentPut("score", score).fluentPut("archive", archive);
    }

    private static JSONArray fees() {
        return JSON.parseArray("[{\"id\":1,\"name\":\"月卡\",\"description\":\"30天畅玩\",\"original_price\":1990,"
                + "\"equity_value\":0,\"equity_cycle\":30,\"third_product_fee_id\":\"fee_month\"},"
                + "{\"id\":2,\"name\":\"10小时\",\"original_price\":990,\"equity_value\":36000,\"equity_cycle\":0,"
                + "\"third_product_fee_id\":\"fee_hours\"},"
                + "{\"id\":3,\"name\":\"体验包\",\"original_price\":100,\"equity_value\":3600,\"equity_cycle\":0}]");
    }

    /**
     * Play time of the caller: its free time and paid orders less what it played; a cycle makes a
     * member until its end (type 3), hours add time (type 5).
     */
    private static MockResponse gameTime(RecordedRequest r) {
        String account = signedIn(r);
        long endTime = 0;
        int paid = 0;
        for (Order order : orders.values()) {
            if (!order.paid || !order.account.equals(account)) continue;
            int cycle = order.fee.getIntValue("equity_cycle");
            if (cycle > 0) endTime = System.currentTimeMillis() / 1000 + cycle * 86400L;
            paid += order.fee.getIntValue("equity_value");
        }
        int type = endTime > 0 ? 3 : paid > 0 ? 5 : 0;
        int seconds = account == null ? 0
                : Math.max(0, free.getOrDefault(account, 0) + paid - (int) (played.getOrDefault(account, 0L) / 1000));
        return ok(new JSONObject().fluentPut("play_type", type).fluentPut("play_time", seconds).fluentPut("end_time", endTime)
                .fluentPut("stop_server_info", new JSONObject().fluentPut("is_stop_server", 0)));
    }

    private static MockResponse createOrder(RecordedRequest r) {
        String account = signedIn(r);
        if (account == null) return fail(10002, "请先登录");
        for (Object fee : fees()) {
            if (String.valueOf(((JSONObject) fee).get("id")).equals(form(r, "feeId"))) {
                Order order = new Order();
                order.account = account;
                order.fee = (JSONObject) fee;
                String id = "HM" + counter.incrementAndGet();
                orders.put(id, order);
                return ok(new JSONObject().fluentPut("order_id", id).fluentPut("callback_url", "/sdk/bill/success"));
            }
        }
        return fail(10003, "没有该资费");
    }

    private static MockResponse into(RecordedRequest r) {
        int id = counter.incrementAndGet();
        String account = signedIn(r);
        if (account != null) entered.put(String.valueOf(id), new AbstractMap.SimpleEntry<>(account, System.currentTimeMillis()));
        return ok(new JSONObject().fluentPut("game_history_id", id));
    }

    /** The time since the game was entered is taken off its account. */
    private static MockResponse exit(RecordedRequest r) {
        Map.Entry<String, Long> game = entered.remove(String.valueOf(form(r, "game_history_id")));
        if (game != null) played.merge(game.getKey(), System.currentTimeMillis() - game.getValue(), Long::sum);
        return ok("ok");
    }

    private static MockResponse report(RecordedRequest r) {
        AesCipher.decrypt(key(), r.getHeader("i"));
        EVENTS.add(AesCipher.decrypt(key(), r.getBody().readUtf8()).split("\\|", -1));
        return new MockResponse().setBody("ok");
    }

    /** account and token of the authInfo header ("" when absent). */
    private static String[] caller(RecordedRequest r) {
        String authInfo = r.getHeader("authInfo");
        String[] fields = authInfo == null ? new String[0] : AesCipher.decrypt(key(), authInfo).split("\\|", -1);
        return new String[]{fields.length > 0 ? fields[0] : "", fields.length > 1 ? fields[1] : ""};
    }

    /** The account whose token this server issued, or null. */
    private static String signedIn(RecordedRequest r) {
        String[] caller = caller(r);
        return caller[0].equals(tokens.get(caller[1])) ? caller[0] : null;
    }

    private static String form(RecordedRequest r, String name) {
        return HttpUrl.parse("http://form/?" + r.getBody().clone().readUtf8()).queryParameter(name);
    }

    private static MockResponse ok(Object result) {
        return StubServer.json(new JSONObject().fluentPut("code", 10000).fluentPut("msg", "ok").fluentPut("result", result).toJSONString());
    }

    private static MockResponse fail(int code, String msg) {
        return StubServer.json(new JSONObject().fluentPut("code", code).fluentPut("msg", msg).toJSONString());
    }

    // ---- SaaS server: {code:0,...}

    private static MockResponse init(RecordedRequest r) {
        JSONObject body = JSON.parseObject(r.getBody().readUtf8());
        String accessKey = body.getString("accessKeyId");
        if (accessKey == null || accessKey.isEmpty() || body.getString("channelId") == null) {
            return refuse(1, "access key and channel are required");
        }
        accessKeys.put(accessKey, true);
        return saasOk().fluentPut("resolutions", JSON.parseArray(RESOLUTIONS)).pipe();
    }

    private static MockResponse instance(RecordedRequest r) {
        JSONObject body = JSON.parseObject(r.getBody().readUtf8());
        if (!accessKeys.containsKey(String.valueOf(body.getString("accessKeyId")))) return refuse(2, "sdk not initialised");
        String account = tokens.get(String.valueOf(body.getString("cToken")));
        if (account == null) return refuse(3, "cToken was not issued by this service");
        int bitRate = body.getIntValue("bitRate");
        if (bitRate > 0 && bitRate < MINIMUM_BITRATE) return refuse(102, "minimum_bitrate");
        Instance instance = new Instance();
        instance.base = "http://" + r.getHeader("Host");
        instance.account = account;
        instance.playTime = body.getIntValue("playTime");
        String cid = "cid" + counter.incrementAndGet();
        instances.put(cid, instance);
        JSONObject meta = new JSONObject().fluentPut("bw_check_large_file_url", instance.base + "/hmcp/speed")
                .fluentPut("minimum_bitrate", String.valueOf(MINIMUM_BITRATE))
                .fluentPut("prompt_hmcp_error", "云游戏出错了，请重试").fluentPut("prompt_game_over", "游戏时间已用完")
                .fluentPut("prompt_wait_message", "排队中，前面还有%s人").fluentPut("toast_wait_choose", "前面有%s人，是否排队")
                .fluentPut("toast_speed_lower_bitrate", "网速过低，无法开始游戏");
        return saasOk().fluentPut("cid", cid).fluentPut("accessUrl", "ws://" + r.getHeader("Host") + "/hmcp/access?cid=" + cid)
                .fluentPut("reportInterval", 10).fluentPut("meta", meta).fluentPut("resolutions", JSON.parseArray(RESOLUTIONS))
                .fluentPut("tips", new JSONArray()).fluentPut("introImages", new JSONArray()).pipe();
    }

    private static MockResponse service(RecordedRequest r) {
        JSONObject body = JSON.parseObject(r.getBody().readUtf8());
        Instance instance = instances.get(String.valueOf(body.getString("cid")));
        if (instance == null) return refuse(4, "no such instance");
        if (body.getString("resolutionId") != null) instance.resolutionId = body.getString("resolutionId");
        instance.playTime = body.getIntValue("playTime");
        return saasOk().fluentPut("resolutionId", instance.resolutionId).pipe();
    }

    private static MockResponse switchResolution(RecordedRequest r) {
        JSONObject body = JSON.parseObject(r.getBody().readUtf8());
        Instance instance = instances.get(String.valueOf(body.getString("cid")));
        String id = body.getString("resolutionId");
        if (instance == null || !RESOLUTIONS.contains("\"id\":\"" + id + "\"")) return refuse(5, "no such resolution");
        instance.resolutionId = id;
        return saasOk().pipe();
    }

    private static MockResponse stop(RecordedRequest r) {
        Instance instance = instances.remove(String.valueOf(JSON.parseObject(r.getBody().readUtf8()).getString("cid")));
        if (instance == null) return refuse(4, "no such instance");
        if (instance.gameOver != null) instance.gameOver.cancel(false);
        if (instance.access != null) instance.access.close(1000, "instance stopped");
        return saasOk().pipe();
    }

    private static MockResponse updateUid(RecordedRequest r) {
        JSONObject body = JSON.parseObject(r.getBody().readUtf8());
        Instance instance = instances.get(String.valueOf(body.getString("cid")));
        String account = tokens.get(String.valueOf(body.getString("cToken")));
        if (instance == null || account == null) return refuse(3, "cToken was not issued by this service");
        instance.account = account;
        return saasOk().pipe();
    }

    /**
     * Access socket: "ping" is answered "pong"; "stream" is answered with the stream addresses
     * (operation 5), and the game ends by the server (operation 4) when its play time runs out;
     * an app message is acknowledged (ack 1).
     */
    private static MockResponse access(RecordedRequest r) {
        final String cid = r.getRequestUrl().queryParameter("cid");
        final Instance instance = instances.get(cid);
        if (instance == null) return new MockResponse().setResponseCode(404);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                instance.access = webSocket;
            }

            @Override
            public void onMessage(final WebSocket webSocket, String text) {
                if ("ping".equals(text)) {
                    webSocket.send("pong");
                } else if ("stream".equals(text)) {
                    String host = instance.base.substring(7);
                    JSONObject resolution = null;
                    for (Object o : JSON.parseArray(RESOLUTIONS)) {
                        if (instance.resolutionId.equals(((JSONObject) o).getString("id"))) resolution = (JSONObject) o;
                    }
                    webSocket.send(operation(5, new JSONObject().fluentPut("videoUrl", instance.base + "/hmcp/stream/" + cid + "/video")
                            .fluentPut("audioUrl", instance.base + "/hmcp/stream/" + cid + "/audio")
                            .fluentPut("inputUrl", "ws://" + host + "/hmcp/input?cid=" + cid)
                            .fluentPut("screenUrl", instance.base + "/hmcp/stream/" + cid + "/screen")
                            .fluentPut("resolutionInfo", resolution)));
                    if (instance.gameOver != null) instance.gameOver.cancel(false);
                    if (instance.playTime > 0) {
                        instance.gameOver = timer.schedule(() -> webSocket.send(operation(4, new JSONObject()
                                .fluentPut("finishByServer", true).fluentPut("finishTip", "游戏时长已用完"))),
                                instance.playTime, TimeUnit.MILLISECONDS);
                    }
                } else {
                    JSONObject message = JSON.parseObject(text);
                    webSocket.send(message.fluentPut("ack", 1).toJSONString());
                }
            }
        });
    }

    /** Instance socket: records the input; "ping2:t" is answered "pong2:t:serverTime". */
    private static MockResponse input(RecordedRequest r) {
        final String cid = r.getRequestUrl().queryParameter("cid");
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (text.startsWith("ping2:")) {
                    webSocket.send("pong2:" + text.substring(6) + ":" + System.currentTimeMillis());
                } else {
                    INPUT.add(cid + "|" + text);
                }
            }
        });
    }

    private static String operation(int operation, JSONObject data) {
        return new JSONObject().fluentPut("type", 2).fluentPut("ack", 0).fluentPut("payload",
                new JSONObject().fluentPut("operation", operation).fluentPut("data", data).toJSONString()).toJSONString();
    }

    private static SaasReply saasOk() {
        return new SaasReply().fluentPut("code", 0).fluentPut("msg", "ok");
    }

    private static MockResponse refuse(int code, String msg) {
        return new SaasReply().fluentPut("code", code).fluentPut("msg", msg).pipe();
    }

    private static String key() {
        return System.getProperty(KEY);
    }

    /** A SaaS reply under construction; pipe() sends it. */
    private static final class SaasReply extends JSONObject {
        @Override
        public SaasReply fluentPut(String key, Object value) {
            super.fluentPut(key, value);
            return this;
        }

        MockResponse pipe() {
            return StubServer.json(toJSONString());
        }
    }
}
