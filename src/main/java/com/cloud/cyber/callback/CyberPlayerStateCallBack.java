/*
 * A single callback that reports the streaming status code together with a message.
 */
package com.cloud.cyber.callback;

/**
 * 流化状态回调，1:运行中 2/4/5/6/7/8:退出
 */
public interface CyberPlayerStateCallBack {
    void StatusSync(int status, String message);
}
