/*
 * One device-table entry: a joy type plus key and axis maps, where a null map makes
 * JoyMappingSpecial keep its own defaults.
 */
package com.cloud.cyber.utils;

class SpecialDevice {
    int joyType;
    int[] keyMap;
    int[] axisMap;

    public SpecialDevice(int joyType, int[] keyMap, int[] axisMap) {
        this.joyType = joyType;
        this.keyMap = keyMap;
        this.axisMap = axisMap;
    }
}
