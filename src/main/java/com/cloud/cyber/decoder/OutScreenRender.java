package com.cloud.cyber.decoder;

/**
 * 外部渲染
 */
public class OutScreenRender {
}
