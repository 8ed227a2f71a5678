/*
 * Read-only holder for one cloud notification with five string fields. It has no setters or
 * constructor arguments, so the fields can only be filled reflectively, as a JSON mapper does, and
 * they stay null otherwise.
 */
package com.cloud.cyber.utils;

/**
 * 云端通知消息，字段名即json键名
 */
public class ControlData {
    private String action;
    private String content_code;
    private String ext_info;
    private String prompt_code;
    private String scene_code;

    public String getAction() {
        return action;
    }

    public String getContent_code() {
        return content_code;
    }

    public String getExt_info() {
        return ext_info;
    }

    public String getPrompt_code() {
        return prompt_code;
    }

    public String getScene_code() {
        return scene_code;
    }
}
