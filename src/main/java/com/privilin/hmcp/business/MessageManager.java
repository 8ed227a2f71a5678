/*
 * Queues each app message as a Pending entry, sends it at once on the access socket and lets one
 * shared timer resend every entry still waiting. The timer is armed only when the queue goes from
 * empty to non-empty, and it rearms itself while entries remain. An entry leaves the queue on a
 * matching acknowledgement, on giving up, or when stopRetrySendMessage drops all entries without
 * telling their listeners.
 */
package com.privilin.hmcp.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.enums.MessageType;
import com.privilin.hmcp.listeners.OnSendMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends app messages on the access socket and resends each every 5 s until the server's
 * acknowledgement (same payload, ack not 0) removes it; after 3 sends it is given up.
 */
public class MessageManager implements IMessage {
    private static final long RESEND_MS = 5000;
    private static final int MAX_SENDS = 3;

    private final IWebSocket webSocket;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Pending> pending = new ArrayList<>();

    private static class Pending {
        Message message;
        OnSendMessageListener listener;
        /**
         * Counts the sends made so far, the first one included; a send counts even when the access
         * socket is not open and nothing goes out.
         */
        int sends;
    }

    private final Runnable resend = new Runnable() {
        @Override
        public void run() {
            // Walks a copy because entries are removed inside the loop. A message sent just as the
            // timer was armed goes out at 0, 5 and 10 s, and its listener gets false at 15 s.
            for (Pending p : new ArrayList<>(pending)) {
                if (p.sends >= MAX_SENDS) {
                    pending.remove(p);
                    if (p.listener != null) p.listener.result(false, "no acknowledgement");
                } else {
                    send(p);
                }
            }
            if (!pending.isEmpty()) handler.postDelayed(this, RESEND_MS);
        }
    };

    public MessageManager(Context context, IWebSocket webSocket) {
        this.webSocket = webSocket;
    }

    @Override
    public void sendMessage(String data, String cid, String uid, MessageType type, OnSendMessageListener listener) {
        JSONObject payload = new JSONObject();
        payload.put("cid", cid);
        payload.put("uid", uid);
        payload.put("data", data);
        Pending p = new Pending();
        p.message = new Message();
        p.message.type = type.value;
        p.message.payload = payload.toJSONString();
        p.listener = listener;
        // A message added while others wait joins the running timer, so its first resend can come
        // sooner than 5 s.
        if (pending.isEmpty()) {
            handler.removeCallbacks(resend);
            handler.postDelayed(resend, RESEND_MS);
        }
        pending.add(p);
        send(p);
    }

    private void send(Pending p) {
        p.sends++;
        webSocket.sendTextMessage(WebSocketManager.WebSocketType.TYPE_ACCESS, JSON.toJSONString(p.message));
    }

    @Override
    public void stopRetrySendMessage() {
        handler.removeCallbacks(resend);
        pending.clear();
    }

    @Override
    public void removeSendMessage(boolean success, Message message) {
        for (Pending p : new ArrayList<>(pending)) {
            // Matches on the payload text alone, so every pending entry with the same cid, uid and
            // data is removed and each of their listeners is told; the listener receives the
            // acknowledgement's payload.
            if (p.message.payload.equals(message.payload)) {
                pending.remove(p);
                if (p.listener != null) p.listener.result(success, message.payload);
            }
        }
    }
}
