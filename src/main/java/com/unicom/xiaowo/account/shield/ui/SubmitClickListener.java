/*
 * Submit button handler: login runs only after the privacy checkbox is ticked.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.view.View;

import com.unicom.xiaowo.account.shield.common.ToastUtils;

class SubmitClickListener implements View.OnClickListener {
    final LoginActivity activity;

    @Override
    public void onClick(View view) {
        // With the box unticked, the theme's unchecked-privacy toast is shown and quickLogin is
        // not called.
        if (!activity.mCb_check.isChecked()) {
            ToastUtils.show(activity.mContext, activity.mLoginThemeConfig.getPrivacyUnCheckedToastText());
            return;
        }
        activity.quickLogin(activity.mContext);
    }

    SubmitClickListener(LoginActivity activity) {
        this.activity = activity;
    }
}
