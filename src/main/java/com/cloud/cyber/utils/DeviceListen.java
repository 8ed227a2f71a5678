/*
 * Bridges Android's input-device notifications to one DeviceHotPlugListener. startListen needs the
 * player's context to reach InputManager; it registers on a main-thread handler and then replays
 * every device already present as an add. stop unregisters and drops the listener, after which
 * events are ignored. Change events are not passed on.
 */
package com.cloud.cyber.utils;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;

import com.cloud.cyber.CyberPlayer;

/**
 * Watches input devices on the main thread: those present at start and each one plugged in are
 * reported as added, each one unplugged as removed.
 */
public class DeviceListen implements InputManager.InputDeviceListener {
    private static final String TAG = "CyberDeviceInfo";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceHotPlugListener mListener;
    private InputManager mInputManager;

    public void setListener(DeviceHotPlugListener listener) {
        mListener = listener;
    }

    public void startListen() {
        CyberPlayer player = CyberPlayer.getInstances(null);
        if (player == null || player.Cyber_getContext() == null) {
            CyberLogUtil.e(TAG, "DeviceListen: player not ready");
            return;
        }
        mInputManager = (InputManager) player.Cyber_getContext().getSystemService(Context.INPUT_SERVICE);
        // Live events and the start-up replay both run on the same main-thread handler, so the
        // listener only ever hears about adds on that thread.
        mInputManager.registerInputDeviceListener(this, handler);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int id : InputDevice.getDeviceIds()) {
                    onInputDeviceAdded(id);
                }
            }
        });
    }

    public void stop() {
        if (mInputManager != null) {
            mInputManager.unregisterInputDeviceListener(this);
            mInputManager = null;
        }
        mListener = null;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        if (mListener != null) {
            // Both the start-up replay and live plug-ins pass isReconnect as true; the boolean the
            // listener returns is ignored.
            mListener.onHotPlugAdd(true, deviceId);
        }
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        if (mListener != null) {
            // Removal always passes false as isReconnect and ignores the listener's result.
            mListener.onHotPlugDel(deviceId, false);
        }
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
    }
}
