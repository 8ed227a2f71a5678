package com.dawnwin.m.game.keymap.km;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.InputEvent;
import android.view.MotionEvent;

import com.dawnwin.m.game.keymap.km.bean.RockerInput;

/**
 * Stand-in for the key-mapping library's callback interface (called members only).
 */
public interface IDeviceInputMappedCallback extends IInterface {
    void onMotionEventMapped(MotionEvent motionEvent) throws RemoteException;

    void onGamePadInputEvent(InputEvent inputEvent) throws RemoteException;

    void onVirtualGamePadInput(RockerInput rockerInput) throws RemoteException;

    void onVirtualGamePadConnectStatus(String deviceName, int deviceID) throws RemoteException;

    void onDisplayModeChanged(int mode) throws RemoteException;

    void onServiceStatus(int status) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceInputMappedCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
