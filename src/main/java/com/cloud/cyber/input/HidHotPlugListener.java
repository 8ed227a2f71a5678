package com.cloud.cyber.input;

import android.hardware.usb.UsbDevice;

/**
 * USB HID devices found or lost by HidHotPlug.
 */
public interface HidHotPlugListener {
    /**
     * Gets the UsbDevice that was found; onHotPlugDel gets the one that was lost.
     */
    void onHotPlugAdd(UsbDevice device);

    void onHotPlugDel(UsbDevice device);

    void onHotPlugFinish();
}
