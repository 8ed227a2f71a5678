/*
 * Returns the full physical display size in pixels by filling DisplayMetrics from getRealMetrics
 * on every call.
 */
package com.caltetix.keyboard;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Real screen size in pixels, system bars included.
 */
public class ScreenUtils {

    /**
     * A new DisplayMetrics is filled on every call and nothing is cached, so after a rotation the
     * width and height swap.
     */
    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
