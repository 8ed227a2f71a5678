package com.cloud.cyber.decoder;

/**
 * Decoder hooks handed to the native layer (setDecoderInterface).
 */
public interface DecoderInterface {
}
