/*
 * Reads the screen size and converts dp to pixels, all from the Context's display metrics.
 */
package cn.valronor.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * <p>
 * 类描述：屏幕尺寸相关工具类
 * </p>
 */
public class DeviceUtil {
    private DeviceUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 功能描述：获取屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 功能描述：获取屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 功能描述：dp转px
     */
    public static int dp2px(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 1.5 gives
        // 15.5, cast to 15; 3dp at 1.5 gives 5.0, cast to 5.
        return (int) (dp * metrics.density + 0.5f);
    }
}
