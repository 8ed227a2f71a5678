/*
 * Adapts ResultCallback with empty start, completion and header hooks, so subclasses override only
 * the methods they need.
 */
package com.privilin.hmcloudgame.callback;

import java.util.Map;

public abstract class BaseCallback<T> implements ResultCallback<T>{

    /**
     * 开始请求
     */
    public void onStart(){}

    /**
     * 请求结束
     */
    public void onComplete(){}

    /**
     * 响应头
     */
    public void onHeaders(Map<String, String> headers){}

}
