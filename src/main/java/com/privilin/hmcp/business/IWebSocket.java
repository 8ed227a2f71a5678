package com.privilin.hmcp.business;

/**
 * The two sockets of a play: access (SaaS operations, heartbeat) and instance (input).
 */
public interface IWebSocket {
    boolean isConnect(WebSocketManager.WebSocketType type);

    void connect2Access(String url, WebSocketManager.SimpleInstanceConnectionHandler handler);

    void connect2Instance(String url, WebSocketManager.SimpleInstanceConnectionHandler handler);

    /**
     * Closes only the instance socket; disconnect closes both.
     */
    void disconnect2Instance();

    void disconnect();

    /**
     * False when the socket of that type is not open or the send is refused.
     */
    boolean sendTextMessage(WebSocketManager.WebSocketType type, String text);
}
