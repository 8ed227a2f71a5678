package com.privilin.hmcp.business;

import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.enums.MessageType;
import com.privilin.hmcp.listeners.OnSendMessageListener;

/**
 * App messages to the cloud game, resent until the server acknowledges them.
 */
public interface IMessage {
    /**
     * Sends data for cid and uid under the type's value. The listener is told once whether the
     * server acknowledged it.
     */
    void sendMessage(String data, String cid, String uid, MessageType type, OnSendMessageListener listener);

    void stopRetrySendMessage();

    void removeSendMessage(boolean success, Message message);
}
