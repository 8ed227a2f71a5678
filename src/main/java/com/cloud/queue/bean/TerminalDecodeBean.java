/*
 * Data stays an untyped Object, so its shape is left to the caller.
 */
package com.cloud.queue.bean;

/**
 * GetTermDecodeAbility 返回的终端解码能力
 */
public class TerminalDecodeBean extends CyberBaseBean {
    private Object Data;

    public Object getData() {
        return Data;
    }
}
