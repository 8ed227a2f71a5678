/*
 * Contract shared by virtual HID devices: connect, disconnect, raw report sending, naming.
 */
package com.cloud.cyber.device;

public abstract class BaseDevice {

    public abstract void virtualUSBDeviceConnect();

    public abstract void virtualUSBDeviceDisConnect();

    public abstract void hidReport(byte[] data);

    public abstract String getDeviceName();
}
