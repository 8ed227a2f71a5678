package cn.wo.account;

import android.app.Activity;

/**
 * The same window set-up as ActivityHelper, under the name the reset screen calls.
 */
class WindowHelper {

    /**
     * This delegates, so the reset screen stays in step with the other screens.
     */
    static void apply(Activity activity) {
        ActivityHelper.setup(activity);
    }
}
