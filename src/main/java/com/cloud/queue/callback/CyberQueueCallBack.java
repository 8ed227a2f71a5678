/*
 * A single callback that gives the queue outcome as a code and text.
 */
package com.cloud.queue.callback;

/**
 * 排队结果回调
 */
public interface CyberQueueCallBack {
    void queueResult(int code, String result);
}
