/*
 * A single callback that passes a channel id and its JSON message text.
 */
package com.cloud.cyber.callback;

/**
 * 云端信令通道消息
 */
public interface VirtualAcitonCallback {
    void CallbackAction(int channelId, String json);
}
