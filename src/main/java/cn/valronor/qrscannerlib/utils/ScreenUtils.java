package cn.valronor.qrscannerlib.utils;

import android.content.Context;

/**
 * Screen sizes for the scanner screens.
 */
public class ScreenUtils {

    /** The width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        // The size is read again at each call, so it follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
