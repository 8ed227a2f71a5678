/*
 * Builds rounded solid backgrounds from ARGB colour ints and a corner radius in pixels, switching
 * colour while pressed.
 */
package com.privilin.hmcloudgame.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {
    /** Rounded background in normalColor, in pressedColor while pressed. */
    public static Drawable createStateDrawable(int normalColor, int pressedColor, int radiusPx) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, rounded(pressedColor, radiusPx));
        // An empty state set matches any state, and StateListDrawable picks the first match, so
        // this default must follow the pressed entry or it would always win.
        drawable.addState(new int[]{}, rounded(normalColor, radiusPx));
        return drawable;
    }

    /**
     * Each call makes a new shape, so the two states never share one drawable.
     */
    private static Drawable rounded(int color, int radiusPx) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radiusPx);
        return shape;
    }
}
