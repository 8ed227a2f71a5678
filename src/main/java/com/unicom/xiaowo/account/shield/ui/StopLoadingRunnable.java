/*
 * Reverses StartLoadingRunnable: hides the spinner and re-enables the checkbox, switch, agree text
 * and submit layout.
 */
package com.unicom.xiaowo.account.shield.ui;

class StopLoadingRunnable implements Runnable {
    final LoginActivity activity;
    @Override
    public void run() {
        activity.mLoadingView.stopAnimation();
        activity.mCb_check.setEnabled(true);
        activity.mTv_switch.setEnabled(true);
        activity.mTv_agree.setEnabled(true);
        activity.mSubmitLayout.setEnabled(true);
    }

    StopLoadingRunnable(LoginActivity activity) {
        this.activity = activity;
    }
}
