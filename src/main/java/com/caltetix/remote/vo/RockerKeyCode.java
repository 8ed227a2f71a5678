/*
 * Extends JoyEvent2 with setters, so one object can be updated in place as the on-screen stick and
 * buttons move. The constructor forwards every value to JoyEvent2 and passes null in the argument
 * between button and handle.
 */
package com.caltetix.remote.vo;

import com.cloud.cyber.bean.JoyEvent2;

/**
 * State of the on-screen gamepad: a JoyEvent2 whose axes, hat and buttons the stick view sets.
 */
public class RockerKeyCode extends JoyEvent2 {

    public RockerKeyCode(byte uX, byte uY, byte uZ, byte uRx, byte uRy, byte uRz, byte uHatSwitch, byte[] button, int handle) {
        super(uX, uY, uZ, uRx, uRy, uRz, uHatSwitch, button, null, handle);
    }

    public void setuX(byte uX) {
        this.uX = uX;
    }

    public void setuY(byte uY) {
        this.uY = uY;
    }

    public void setuZ(byte uZ) {
        this.uZ = uZ;
    }

    public void setuRx(byte uRx) {
        this.uRx = uRx;
    }

    public void setuRy(byte uRy) {
        this.uRy = uRy;
    }

    public void setuRz(byte uRz) {
        this.uRz = uRz;
    }

    public void setuHatSwitch(byte uHatSwitch) {
        this.uHatSwitch = uHatSwitch;
    }

    /**
     * Keeps the given array itself without copying it, so later changes to that array show in this
     * event.
     */
    public void setButton(byte[] button) {
        this.button = button;
    }
}
