package com.cloud.cyber.utils;

/**
 * Input devices added or removed, as seen by DeviceListen.
 */
public interface DeviceHotPlugListener {
    /**
     * The argument order differs between the two methods: the flag comes first here and the device
     * id first in onHotPlugDel.
     */
    boolean onHotPlugAdd(Boolean isReconnect, int deviceId);

    boolean onHotPlugDel(int deviceId, boolean isReconnect);
}
