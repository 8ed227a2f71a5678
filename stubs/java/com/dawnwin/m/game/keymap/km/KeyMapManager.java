package com.dawnwin.m.game.keymap.km;

import android.app.Activity;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dawnwin.m.game.keymap.km.common.RemoteControlDirection;
import com.dawnwin.m.game.keymap.km.view.FloatingKeyMapView;

/**
 * Stand-in for the key-mapping library (gamepad/remote to touch), whose service and layouts are
 * not part of this build. It has no layouts: it reports its service ready, keeps the display mode
 * (layout bit 1, mouse bit 2) and hands every event back unmapped.
 */
public class KeyMapManager {
    private static final KeyMapManager INSTANCE = new KeyMapManager();
    private IDeviceInputMappedCallback callback;

    public static KeyMapManager get() {
        return INSTANCE;
    }

    public String getKeyMapVersion() {
        return "stand-in";
    }

    public void setMouseSpeed(float speed) {
    }

    public int getCurrentDisplayMode() {
        FloatingKeyMapView view = FloatingKeyMapView.get();
        return (view.isShowFloatView() ? 1 : 0) | (view.isMouseShow() ? 2 : 0);
    }

    public void toggleFloatView() {
        FloatingKeyMapView.get().showFloat = !FloatingKeyMapView.get().showFloat;
        modeChanged();
    }

    public void toggleMouse() {
        FloatingKeyMapView.get().showMouse = !FloatingKeyMapView.get().showMouse;
        modeChanged();
    }

    public void sendRemoteControlEvent(RemoteControlDirection direction) {
    }

    public void translateKeyEvent(KeyEvent event) {
        try {
            if (callback != null) callback.onGamePadInputEvent(event);
        } catch (RemoteException ignored) {
        }
    }

    public void translateMotionEvent(MotionEvent event) {
        try {
            if (callback != null) callback.onGamePadInputEvent(event);
        } catch (RemoteException ignored) {
        }
    }

    public void startKeyMap(Activity activity, IDeviceInputMappedCallback cb, String uid, String pkg, boolean show, int mode, String viewPath) {
        callback = cb;
        FloatingKeyMapView.get().showFloat = (mode & 1) != 0;
        FloatingKeyMapView.get().showMouse = (mode & 2) != 0;
        try {
            cb.onServiceStatus(1);
        } catch (RemoteException ignored) {
        }
    }

    private void modeChanged() {
        try {
            if (callback != null) callback.onDisplayModeChanged(getCurrentDisplayMode());
        } catch (RemoteException ignored) {
        }
    }
}
