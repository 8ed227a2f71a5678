package com.cloud.cyber.device;

/**
 * Subclasses receive the virtual USB connect and disconnect events and the HID report bytes for
 * one named third-party device.
 */
abstract public class ThirdDevice {
    /**
     * 设备名称
     *
     * @return 返回usb设备名称
     */
    abstract public String getDeviceName();

    /**
     * 虚拟 usb 设备已连接
     */
    abstract public void virtualUSBDeviceConnect();

    /**
     * 虚拟 usb 设备已断开连接
     */
    abstract public void virtualUSBDeviceDisConnect();

    /**
     * 第三方设备数据回调
     *
     * @param data 数据
     */
    abstract public void hidReport(byte[] data);
}
