package stub.server;

import static stub.server.AppRoutes.reply;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the queue and play-time endpoints of the app server (UrlUtil.getBaseUrl()):
 * /wcg/api/game/queue/v3/{apply, forceApply, query, remove} and /wcg/api/game/time/v3/getPlayableTime,
 * for the accounts signed in on AppRoutes. Each account has at most one game: an application puts
 * it {@link #ahead} places back, each query moves it one place on, and at the front a server is kept
 * for it {@link #keepSeconds} seconds (a query after that answers 0 kept seconds and gives the server
 * up). The first play-time request on the kept server starts the play, which the playing-game answer
 * of AppRoutes names until the game is removed. Nothing is paid here: each account plays each game
 * free for {@link #trialSeconds} seconds in all, and an application for a game with none of that
 * left is refused ("1002"). An application while the account's game goes on
 * under another session answers "1001"; forceApply takes the game over. Every call answered is in
 * {@link #calls}. Answers are {"code":"0","msg":..,"data":..}; "401" means no valid session.
 */
public final class QueueRoutes {

    public static volatile int ahead = 2;
    public static volatile int keepSeconds = 60;
    public static volatile int trialSeconds = 10 * 60;
    /** "action woId" of each call answered, oldest first. */
    public static final List<String> calls = new ArrayList<>();

    /** The game of each account (woId). */
    private static final Map<String, Entry> games = new HashMap<>();
    /** Milliseconds played, by "woId gameId". */
    private static final Map<String, Long> played = new HashMap<>();

    private static final class Entry {
        String token;
        JsonObject game;
        int position;
        long keptUntil;
        long playStart;
    }

    private QueueRoutes() {
    }

    static void register(StubServer server) {
        server.route("/wcg/api/game/queue/v3/", QueueRoutes::serve);
        server.route("/wcg/api/game/time/v3/getPlayableTime", QueueRoutes::serve);
    }

    private static synchronized MockResponse serve(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        String token = request.getHeader("accessToken");
        Map<String, Object> session = AppRoutes.session(token);
        if (session == null) return reply("401", "请先登录", null);
        String woId = (String) session.get("woId");
        calls.add(action + " " + woId);
        String body = request.getBody().readUtf8();
        JsonObject game = body.isEmpty() ? new JsonObject() : new Gson().fromJson(body, JsonObject.class);
        String gameId = game.has("gameId") ? game.get("gameId").getAsString() : "";
        Entry entry = games.get(woId);
        boolean own = entry != null && entry.token.equals(token);
        long now = System.currentTimeMillis();
        switch (action) {
            case "apply":
                if (entry != null && !own && !givenUp(entry, now)) return reply("1001", "游戏正在其他设备上进行", null);
                if (timeUsedUp(woId, gameId, entry, now)) return reply("1002", "该游戏的可玩时长已用完", null);
                if (entry == null || !own || givenUp(entry, now) || !gameId.equals(id(entry))) {
                    end(woId, now);
                    entry = enter(woId, token, game, ahead, now);
                }
                return reply("0", "成功", state(entry, now));
            case "forceApply":
                if (timeUsedUp(woId, gameId, entry, now)) return reply("1002", "该游戏的可玩时长已用完", null);
                end(woId, now);
                return reply("0", "成功", state(enter(woId, token, game, 0, now), now));
            case "query":
                if (!own) return reply("0", "成功", null);
                if (entry.position > 0 && --entry.position == 0) entry.keptUntil = now + keepSeconds * 1000L;
                Map<String, Object> state = state(entry, now);
                if (givenUp(entry, now)) games.remove(woId);
                return reply("0", "成功", state);
            case "remove":
                if (own) end(woId, now);
                return reply("0", "成功", null);
            case "getPlayableTime":
                if (own && gameId.equals(id(entry)) && entry.position == 0 && entry.playStart == 0) {
                    entry.playStart = now;
                    Map<String, Object> playing = new LinkedHashMap<>();
                    playing.put("gameId", gameId);
                    playing.put("cpId", entry.game.get("cpId").getAsString());
                    playing.put("gameName", entry.game.has("gameName") ? entry.game.get("gameName").getAsString() : "");
                    playing.put("bigIcon", entry.game.has("gameIcon") ? entry.game.get("gameIcon").getAsString() : "");
                    session.put("playing", playing);
                }
                return reply("0", "成功", Math.max(0, trialSeconds - (int) (used(woId, gameId, own ? entry : null, now) / 1000)));
            default:
                return reply("404", "无此接口", null);
        }
    }

    /** Milliseconds the account played the game, with the play of this entry going on now. */
    private static long used(String woId, String gameId, Entry entry, long now) {
        return played.getOrDefault(woId + " " + gameId, 0L)
                + (entry != null && entry.playStart > 0 && gameId.equals(id(entry)) ? now - entry.playStart : 0);
    }

    /** The server holds the limit: no server for a game the account has no playable time left for. */
    private static boolean timeUsedUp(String woId, String gameId, Entry entry, long now) {
        return used(woId, gameId, entry, now) / 1000 >= trialSeconds;
    }

    private static String id(Entry entry) {
        return entry.game.get("gameId").getAsString();
    }

    /** A kept server that nobody started in time. */
    private static boolean givenUp(Entry entry, long now) {
        return entry.position == 0 && entry.playStart == 0 && now >= entry.keptUntil;
    }

    private static Entry enter(String woId, String token, JsonObject game, int position, long now) {
        Entry entry = new Entry();
        entry.token = token;
        entry.game = game;
        entry.position = position;
        entry.keptUntil = now + keepSeconds * 1000L;
        games.put(woId, entry);
        return entry;
    }

    /** The account's game ends: its play time is counted and no session plays it any more. */
    private static void end(String woId, long now) {
        Entry entry = games.remove(woId);
        if (entry == null || entry.playStart == 0) return;
        played.merge(woId + " " + id(entry), now - entry.playStart, Long::sum);
        Map<String, Object> session = AppRoutes.session(entry.token);
        if (session != null) session.remove("playing");
    }

    private static Map<String, Object> state(Entry entry, long now) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gameId", id(entry));
        data.put("cpId", entry.game.get("cpId").getAsString());
        data.put("queueNum", entry.position);
        data.put("keepTime", entry.position > 0 ? 0 : (int) Math.max(0, (entry.keptUntil - now + 999) / 1000));
        return data;
    }
}
