/*
 * Converts dp to px by system density, rounding: 3 dp at 1.5 gives 5.
 */
package com.unicom.xiaowo.account.shield.utils;

import android.content.res.Resources;

/**
 * dp与px换算，按系统显示密度
 */
public class DensityUtil {

    public static int dip2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
