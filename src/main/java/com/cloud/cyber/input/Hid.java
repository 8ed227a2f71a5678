package com.cloud.cyber.input;

/**
 * One HID packet for the native layer, which reads these two fields by name.
 */
public class Hid {
    public byte[] pdata;
    /**
     * This may be less than pdata.length. Only the first dataSize bytes are the packet.
     */
    public short dataSize;
}
