package cn.wo.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * Window set-up shared by the account screens: a white status bar with dark icons over the white
 * pages below it. setup, init and apply are the names the screens call it by.
 */
class ActivityHelper {

    static void setup(Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. Older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(Color.WHITE);
            // This sets the whole visibility value, so any other system UI flags on the decor view
            // are cleared.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    static void init(Activity activity) {
        setup(activity);
    }

    static void apply(Activity activity) {
        setup(activity);
    }
}
