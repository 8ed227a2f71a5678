package com.cloud.cyber.decoder;

/**
 * 解码回调
 */
public class CyberDeocderBack {
}
