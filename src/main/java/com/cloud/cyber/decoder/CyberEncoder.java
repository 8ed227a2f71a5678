package com.cloud.cyber.decoder;

/**
 * 编码器
 */
public class CyberEncoder {
}
