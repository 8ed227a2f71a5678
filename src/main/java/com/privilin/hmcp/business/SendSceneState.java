/*
 * Each static helper fixes a scene id and builds the extraInfo text for one step of the play flow
 * (network change, queue, first frame, titles, speed test). sceneChanged then wraps both into one
 * JSON object for the listener's onSceneChanged; a null listener turns every call into a no-op.
 */
package com.privilin.hmcp.business;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcp.enums.NetWorkState;
import com.privilin.hmcp.listeners.HmcpPlayerListener;

/**
 * Scene changes of the play flow, sent to the host as {"sceneId":..,"extraInfo":..}.
 */
public class SendSceneState {

    public static void networkCuts(HmcpPlayerListener listener, NetWorkState state) {
        // The enum constant name is used, so NO_NETWORK gives extraInfo {"state":"NO_NETWORK"}.
        sceneChanged(listener, "netchange", "{\"state\":\"" + state.name() + "\"}");
    }

    /** Queue position known. */
    public static void startWait(Context context, HmcpPlayerListener listener) {
        sceneChanged(listener, "queue", "{\"progress\":\"waiting\"}");
    }

    /** The server asks the user to choose a queue. */
    public static void needWait(Context context, HmcpPlayerListener listener) {
        sceneChanged(listener, "queue", "{\"progress\":\"choose\"}");
    }

    public static void firstFrameArrival(Context context, HmcpPlayerListener listener) {
        sceneChanged(listener, "firstFrame", null);
    }

    public static void startPlayingTitles(Context context, HmcpPlayerListener listener) {
        sceneChanged(listener, "titles", null);
    }

    public static void speedTestStart(Context context, HmcpPlayerListener listener) {
        sceneChanged(listener, "speedTest", "{\"progress\":\"start\"}");
    }

    public static void speedTestCompleted(Context context, HmcpPlayerListener listener, float speed) {
        // The speed is truncated to a whole number, so 1234.9 becomes {"speed":1234}.
        sceneChanged(listener, "speedTest", "{\"speed\":" + (int) speed + "}");
    }

    public static void sceneChanged(HmcpPlayerListener listener, String sceneId, String extraInfo) {
        if (listener == null) return;
        JSONObject json = new JSONObject();
        json.put("sceneId", sceneId);
        // extraInfo goes in as a string, so the host receives it as escaped JSON text inside the
        // outer object, not as a nested object.
        json.put("extraInfo", extraInfo);
        listener.onSceneChanged(json.toJSONString());
    }
}
