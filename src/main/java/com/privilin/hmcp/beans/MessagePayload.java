package com.privilin.hmcp.beans;

import com.alibaba.fastjson.JSON;

/**
 * Payload of a message made on this side (for example the exit notice); toString gives its JSON.
 */
public class MessagePayload {
    public int code;
    public String uid;
    public String description;

    @Override
    public String toString() {
        // fastjson leaves out null fields, so an unset uid or description is absent from the JSON.
        return JSON.toJSONString(this);
    }
}
