/*
 * Click handler that records event code "1011" through LoginActivity.uploadLog, then calls
 * AuthSdkManager.onAltLogin.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.view.View;

import com.unicom.xiaowo.account.shield.core.AuthSdkManager;

class AltLoginLogClickListener implements View.OnClickListener {
    final LoginActivity activity;

    @Override
    public void onClick(View view) {
        activity.uploadLog(activity.mContext, "1011");
        AuthSdkManager.getInstance().onAltLogin();
    }

    AltLoginLogClickListener(LoginActivity activity) {
        this.activity = activity;
    }
}
