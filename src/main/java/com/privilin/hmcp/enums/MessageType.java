package com.privilin.hmcp.enums;

/**
 * Kind of an app message sent to the cloud game; the value becomes the message type. Type 2 is
 * kept for server operations and 4 for the exit notice.
 */
public enum MessageType {
    /**
     * The value is sent, not the ordinal; PAY_TYPE has ordinal 0 but value 1.
     */
    PAY_TYPE(1), SYSTEM_TYPE(3);

    public final int value;

    MessageType(int value) {
        this.value = value;
    }
}
