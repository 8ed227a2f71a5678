package com.privilin.hmcloudgame.callback;

/**
 * Result contract for server calls: one of the three methods is invoked per request.
 */
public interface ResultCallback<T> {

    /**
     * 处理成功
     *
     * @param result 响应结果
     */
    void onSuccess(T result);

    /**
     * 处理失败
     *
     * @param code 响应code
     * @param message 响应信息
     */
    void onFailure(int code,String message);

    /**
     * 处理异常
     *
     * @param error 异常信息
     */
    void onError(Exception error);
}
