/*
 * Shows the loading spinner and disables the checkbox, switch, agree text and submit layout, so no
 * login controls respond while loading.
 */
package com.unicom.xiaowo.account.shield.ui;

class StartLoadingRunnable implements Runnable {
    final  LoginActivity activity;
    @Override
    public void run() {
        activity.mLoadingView.startAnimation();
        activity.mCb_check.setEnabled(false);
        activity.mTv_switch.setEnabled(false);
        activity.mTv_agree.setEnabled(false);
        activity.mSubmitLayout.setEnabled(false);
    }

    StartLoadingRunnable(LoginActivity activity) {
        this.activity = activity;
    }
}
