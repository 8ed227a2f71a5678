package cn.valronor.gloud.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes and dp/px conversion.
 */
public class DeviceUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 10 dp at
        // density 2.625 gives 26.25 + 0.5, which is 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(Context context, float px) {
        // There is no rounding here, so the result stays fractional.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** The full screen in pixels, system bars included: [0] width, [1] height. */
    public static int[] getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }

    /** The height the system gives the navigation bar, shown or not. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // An id of 0 means the platform has no such dimen.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The height the navigation bar takes on screen now: 0 when there is none. */
    public static int getHeightOfNavigationBar(Context context) {
        DisplayMetrics usable = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(usable);
        // Only height is compared, so a bar at the side in landscape reads 0. For example, 2340
        // real minus 2214 usable is 126.
        return Math.max(0, getScreenSize(context)[1] - usable.heightPixels);
    }
}
