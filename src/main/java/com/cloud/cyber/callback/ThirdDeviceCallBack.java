/*
 * Delivers bytes from the cloud for a virtual device, keyed by channel id.
 */
package com.cloud.cyber.callback;

/**
 * 云端发往第三方虚拟设备的数据
 */
public interface ThirdDeviceCallBack {
    void deviceOutData(long channelId, byte[] data);
}
