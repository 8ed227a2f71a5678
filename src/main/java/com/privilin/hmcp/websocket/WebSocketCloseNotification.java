package com.privilin.hmcp.websocket;

/**
 * Why a websocket closed.
 */
public enum WebSocketCloseNotification {
    /**
     * The three outcomes are a normal close, no connection made, or a connection dropped.
     */
    NORMAL, CANNOT_CONNECT, CONNECTION_LOST
}
