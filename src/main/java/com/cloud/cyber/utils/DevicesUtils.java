/*
 * Static tests that classify an InputDevice as a joystick, mouse or keyboard from its source bits.
 */
package com.cloud.cyber.utils;

import android.view.InputDevice;

/**
 * Classifies input devices by their sources; a null device matches nothing.
 */
public class DevicesUtils {

    private static boolean hasSource(InputDevice device, int source) {
        // Requires every bit of source to be set, so a composite flag such as SOURCE_GAMEPAD must
        // match in full rather than merely share a class bit.
        return device != null && (device.getSources() & source) == source;
    }

    public static boolean isJoyStickDevice(InputDevice device) {
        return hasSource(device, InputDevice.SOURCE_GAMEPAD) || hasSource(device, InputDevice.SOURCE_JOYSTICK);
    }

    public static boolean isMouseDevice(InputDevice device) {
        return hasSource(device, InputDevice.SOURCE_MOUSE);
    }

    public static boolean isKeyBoard(InputDevice device) {
        // The short-circuit keeps a null device from reaching getKeyboardType; keyboards with only
        // non-alphabetic keys are excluded.
        return hasSource(device, InputDevice.SOURCE_KEYBOARD)
                && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC;
    }
}
