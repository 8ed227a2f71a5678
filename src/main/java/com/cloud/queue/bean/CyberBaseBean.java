/*
 * Holds a numeric result code and its text description as a plain mutable value, set through the
 * two-argument constructor or the setters.
 */
package com.cloud.queue.bean;

/**
 * 基础Bean
 */
public class CyberBaseBean {
    // 请求响应结果
    private int ResultCode;
    //对 ResultCode 的文字说明
    private String Description;

    public CyberBaseBean() {
    }

    /**
     * Stores both arguments as given, with no checks.
     */
    public CyberBaseBean(int resultCode, String description) {
        ResultCode = resultCode;
        Description = description;
    }

    public int getResultCode() {
        return ResultCode;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
