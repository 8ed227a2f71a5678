package com.cloud.cyber.callback;

/**
 * Told when the cloud opens or closes a phone sensor.
 */
public interface CyberSensorCallBack {
    /**
     * CyberSensorManager calls this only after a switch succeeds. sensorType is an Android Sensor
     * type.
     */
    void onSensorSwitch(int sensorType, boolean isOpen);
}
