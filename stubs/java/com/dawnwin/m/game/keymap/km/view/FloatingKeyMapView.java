package com.dawnwin.m.game.keymap.km.view;

import android.app.Activity;

/**
 * Stand-in for the key-mapping library's overlay: it draws nothing and only keeps whether the
 * layout and the mouse are shown.
 */
public class FloatingKeyMapView {
    private static final FloatingKeyMapView INSTANCE = new FloatingKeyMapView();
    public boolean showFloat;
    public boolean showMouse;

    public static FloatingKeyMapView get() {
        return INSTANCE;
    }

    public boolean isShowFloatView() {
        return showFloat;
    }

    public boolean isMouseShow() {
        return showMouse;
    }

    public void detach(Activity activity) {
        showFloat = false;
        showMouse = false;
    }

    public void setMiUI(boolean isMiUI) {
    }
}
