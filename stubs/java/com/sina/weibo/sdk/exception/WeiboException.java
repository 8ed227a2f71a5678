package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK 4.x: an error of the SDK.
 */
public class WeiboException extends RuntimeException {
}
