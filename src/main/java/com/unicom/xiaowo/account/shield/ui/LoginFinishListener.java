/*
 * Callback registered with ActivityCallbackHub; onFinish closes the owning LoginActivity.
 */
package com.unicom.xiaowo.account.shield.ui;

import com.unicom.xiaowo.account.shield.util.ActivityCallbackHub;

class LoginFinishListener implements ActivityCallbackHub.LoginCallback {
    final LoginActivity activity;

    @Override
    public void onFinish() {
        activity.finish();
    }

    LoginFinishListener(LoginActivity activity) {
        this.activity = activity;
    }
}
