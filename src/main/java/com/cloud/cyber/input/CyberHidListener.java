package com.cloud.cyber.input;

/**
 * Receives the packets of a USB HID device read by CyberHidDevice.
 */
public interface CyberHidListener {
    void hidConnect(Hid hid);

    void hidDisConnect(Hid hid);

    /**
     * The packet's bytes and length arrive in pdata and dataSize.
     */
    void hidOnReport(Hid hid);
}
