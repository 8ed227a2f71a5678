/*
 * Holds a server error reply's code and message, filled in through its two setters.
 */
package com.teltavik.account;

/**
 * 服务端错误应答：错误码err_cd与错误信息err_msg
 */
public class ErrorBean {
    private String err_cd;
    private String err_msg;

    public void setErr_cd(String err_cd) {
        this.err_cd = err_cd;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }
}
