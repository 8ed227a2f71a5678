/*
 * Holds one slot per socket type in parallel arrays indexed by the enum ordinal (0 access, 1
 * instance): the OkHttp socket, whether it has opened, and its handler. OkHttp listener events are
 * posted to the main thread and run only if their socket still fills a slot, so replacing or
 * closing a socket silences its late events. connect clears the old slot of that type first, and
 * close clears a slot before the socket's own close callbacks can arrive. The clock state lasts
 * across instance connections and is reset by each connect2Instance.
 */
package com.privilin.hmcp.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.utils.LogUtils;
import com.privilin.hmcp.websocket.WebSocketCloseNotification;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Keeps the access and instance sockets. Callbacks run on the main thread. The access socket sends
 * "ping" every 15 s and a "pong" counts as a heartbeat. On the instance socket "ping2:t" is answered
 * with "pong2:t:serverTime", which gives the clock difference to the instance. A socket closed by
 * this side reports nothing.
 */
public class WebSocketManager implements IWebSocket {
    private static final String TAG = "WebSocketManager";
    private static final long HEARTBEAT_MS = 15000;

    public enum WebSocketType {
        TYPE_ACCESS, TYPE_INSTANCE
    }

    /** Socket events; override the ones needed. */
    public static class SimpleInstanceConnectionHandler {
        public void onTextMessage(String payload) {
        }

        public void onFirstDiffClockSuccess(long diffClock) {
        }

        public void onClockDiffChange(long diffClock, int frameDelay) {
        }

        public void onConnect(boolean success) {
        }

        public void onDisconnect(WebSocketCloseNotification code, String reason, boolean byServer) {
        }

        public void onHeartBeatSuccess() {
        }
    }

    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WebSocket[] sockets = new WebSocket[2];
    private final boolean[] open = new boolean[2];
    private final SimpleInstanceConnectionHandler[] handlers = new SimpleInstanceConnectionHandler[2];
    /**
     * Stays false until the first pong2 since the last connect2Instance, which goes to
     * onFirstDiffClockSuccess; later answers go to onClockDiffChange.
     */
    private boolean clockKnown;
    /**
     * Set when a ping2 could not be sent, so the next instance onOpen sends it; a successful send
     * clears it.
     */
    private boolean clockWanted;

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            // Runs once right after the access socket opens, then every 15 s; it stops when a send
            // fails or when forget removes it.
            if (sendTextMessage(WebSocketType.TYPE_ACCESS, "ping")) {
                handler.postDelayed(this, HEARTBEAT_MS);
            }
        }
    };

    public WebSocketManager(Context context) {
        client = HmcpManager.getInstance().getClient();
    }

    @Override
    public boolean isConnect(WebSocketType type) {
        return open[type.ordinal()];
    }

    @Override
    public void connect2Access(String url, SimpleInstanceConnectionHandler handler) {
        connect(WebSocketType.TYPE_ACCESS, url, handler);
    }

    @Override
    public void connect2Instance(String url, SimpleInstanceConnectionHandler handler) {
        clockKnown = false;
        connect(WebSocketType.TYPE_INSTANCE, url, handler);
    }

    @Override
    public void disconnect2Instance() {
        close(WebSocketType.TYPE_INSTANCE);
    }

    @Override
    public void disconnect() {
        close(WebSocketType.TYPE_ACCESS);
        close(WebSocketType.TYPE_INSTANCE);
    }

    @Override
    public boolean sendTextMessage(WebSocketType type, String text) {
        int i = type.ordinal();
        // Short-circuits on open, so a slot that is empty or not yet open returns false without
        // touching its socket.
        return open[i] && sockets[i].send(text);
    }

    /**
     * Asks the instance for its clock; the answer gives the clock difference. Asked before the
     * instance socket is open, it is sent once the socket opens.
     */
    public void sendPing2() {
        clockWanted = !sendTextMessage(WebSocketType.TYPE_INSTANCE, "ping2:" + System.currentTimeMillis());
    }

    private void connect(final WebSocketType type, String url, SimpleInstanceConnectionHandler connectionHandler) {
        // Replacing a socket of the same type closes the previous one and clears its slot first,
        // so onMain drops that socket's pending events.
        close(type);
        final int i = type.ordinal();
        handlers[i] = connectionHandler;
        sockets[i] = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(final WebSocket webSocket, Response response) {
                onMain(webSocket, new Runnable() {
                    @Override
                    public void run() {
                        open[i] = true;
                        // open is set before the handler runs, so the handler can send at once.
                        handlers[i].onConnect(true);
                        if (type == WebSocketType.TYPE_ACCESS) heartbeat.run();
                        if (type == WebSocketType.TYPE_INSTANCE && clockWanted) sendPing2();
                    }
                });
            }

            @Override
            public void onMessage(final WebSocket webSocket, final String text) {
                onMain(webSocket, new Runnable() {
                    @Override
                    public void run() {
                        receive(type, text);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close with code 1000 and reports it as a normal close by
                // the server, with the code and the reason joined by a space.
                webSocket.close(1000, null);
                lost(webSocket, type, WebSocketCloseNotification.NORMAL, code + " " + reason, true);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // A failure after onOpen counts as a lost connection and one before it as a failed
                // connect; byServer is false either way.
                lost(webSocket, type, open[i] ? WebSocketCloseNotification.CONNECTION_LOST
                        : WebSocketCloseNotification.CANNOT_CONNECT, String.valueOf(t), false);
            }
        });
    }

    private void receive(WebSocketType type, String text) {
        SimpleInstanceConnectionHandler h = handlers[type.ordinal()];
        if (type == WebSocketType.TYPE_ACCESS && "pong".equals(text)) {
            h.onHeartBeatSuccess();
        } else if (type == WebSocketType.TYPE_INSTANCE && text.startsWith("pong2:")) {
            String[] parts = text.split(":");
            long sent = Long.parseLong(parts[1]);
            long roundTrip = System.currentTimeMillis() - sent;
            // Estimates the instance clock minus the local clock at the midpoint of the round
            // trip. For example, a ping2 sent at local 1000 and answered at 1100 with server time
            // 5060 gives a round trip of 100 and a difference of 5060 − 1000 − 50 = 4010. The
            // round trip is passed on as frameDelay.
            long diff = Long.parseLong(parts[2]) - sent - roundTrip / 2;
            if (clockKnown) {
                h.onClockDiffChange(diff, (int) roundTrip);
            } else {
                clockKnown = true;
                h.onFirstDiffClockSuccess(diff);
            }
        } else {
            // Every other text, including access texts other than "pong", goes to the handler
            // unchanged.
            h.onTextMessage(text);
        }
    }

    private void lost(final WebSocket webSocket, final WebSocketType type, final WebSocketCloseNotification code,
                      final String reason, final boolean byServer) {
        onMain(webSocket, new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, type + " lost " + code + " " + reason);
                SimpleInstanceConnectionHandler h = handlers[type.ordinal()];
                // The handler is read before forget nulls the slot, so it can still be told; for
                // the access socket, forget also stops the heartbeat.
                forget(type);
                h.onDisconnect(code, reason, byServer);
            }
        });
    }

    /** Runs the event on the main thread if the socket is still the current one of its type. */
    private void onMain(final WebSocket webSocket, final Runnable event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Compares the exact socket object, so events of a socket no longer held,
                // including one closed by this side, never reach a handler.
                if (sockets[0] == webSocket || sockets[1] == webSocket) event.run();
            }
        });
    }

    private void close(WebSocketType type) {
        WebSocket socket = sockets[type.ordinal()];
        forget(type);
        // The slot is forgotten before closing, so onMain filters out the resulting onClosing or
        // onFailure and nothing is reported.
        if (socket != null) socket.close(1000, "closed by client");
    }

    private void forget(WebSocketType type) {
        int i = type.ordinal();
        sockets[i] = null;
        open[i] = false;
        handlers[i] = null;
        if (type == WebSocketType.TYPE_ACCESS) handler.removeCallbacks(heartbeat);
    }
}
