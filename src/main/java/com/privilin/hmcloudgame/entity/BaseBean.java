package com.privilin.hmcloudgame.entity;

/**
 * Envelope of every server reply: code 10000 is success, result carries the data.
 */
public class BaseBean {
    private int code;
    private String msg;
    /**
     * The result has no fixed type; each reader decides what shape to read it as.
     */
    private Object result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
