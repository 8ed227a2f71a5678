package com.privilin.hmcp.beans;

/**
 * One message on the access socket: type 2 carries a server operation in payload, other types are
 * app messages. ack 0 is a message for the app; any other value acknowledges one this side sent.
 */
public class Message {
    public int type;
    public int ack;
    /**
     * This is kept as raw text, and the reader parses it according to type.
     */
    public String payload;
}
