/*
 * Click handler that records event code "1010" through LoginActivity.uploadLog, then calls
 * AuthSdkManager.onUploadLog.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.view.View;

import com.unicom.xiaowo.account.shield.core.AuthSdkManager;

class UploadLogClickListener implements View.OnClickListener {
    final LoginActivity activity;
    @Override
    public void onClick(View view) {
        activity.uploadLog(activity.mContext, "1010");
        AuthSdkManager.getInstance().onUploadLog();
    }

    UploadLogClickListener(LoginActivity activity) {
        this.activity = activity;
    }
}
