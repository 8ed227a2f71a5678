/*
 * Notified with a type and its DeviceBean when a peripheral connects or disconnects.
 */
package com.cloud.cyber.callback;

import com.cloud.cyber.bean.DeviceBean;

/**
 * 外设插拔回调
 */
public interface DeviceListenerCallBack {
    void deviceConnect(int type, DeviceBean info);

    void deviceDisconnect(int type, DeviceBean info);
}
