/*
 * Carries one gamepad input snapshot. The constructor sets six axis bytes, a hat-switch byte,
 * button and button-state byte arrays and an int handle, and the device id is set separately. The
 * arrays are stored by reference, so later changes the caller makes to them show through getButton
 * and getBtn_state.
 */
package com.cloud.cyber.bean;

public class JoyEvent2 {
    /**
     * The constructor does not set this, so it stays 0 until setDeviceID is called.
     */
    private int deviceID;
    public byte stickType = 0;//0 代表左手柄     1代表右手柄
    public byte uX;
    public byte uY;
    public byte uZ;
    public byte uRx;
    public byte uRy;
    public byte uRz;
    public byte uHatSwitch;
    public byte[] button;
    public byte[] btn_state;
    public int handle;

    /**
     * stickType is not a parameter, so it keeps 0 unless a caller assigns the public field.
     */
    public JoyEvent2(byte uX, byte uY, byte uZ, byte uRx, byte uRy, byte uRz, byte uHatSwitch, byte[] button, byte[] btn_state, int handle) {
        this.uX = uX;
        this.uY = uY;
        this.uZ = uZ;
        this.uRx = uRx;
        this.uRy = uRy;
        this.uRz = uRz;
        this.uHatSwitch = uHatSwitch;
        this.button = button;
        this.handle = handle;
        this.btn_state = btn_state;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public byte getuX() {
        return uX;
    }

    public byte getuY() {
        return uY;
    }

    public byte getuZ() {
        return uZ;
    }

    public byte getuRx() {
        return uRx;
    }

    public byte getuRy() {
        return uRy;
    }

    public byte getuRz() {
        return uRz;
    }

    public byte getuHatSwitch() {
        return uHatSwitch;
    }

    public byte[] getButton() {
        return button;
    }

    public int getHandle() {
        return handle;
    }

    public byte[] getBtn_state() {
        return btn_state;
    }
}
