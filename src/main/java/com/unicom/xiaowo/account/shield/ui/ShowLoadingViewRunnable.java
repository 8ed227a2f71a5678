/*
 * Posted by UnicomLoadingView.startAnimation: makes the spinner visible and starts its preloaded
 * rotation animation.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.view.View;

class ShowLoadingViewRunnable implements Runnable {
    final UnicomLoadingView view;
    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(view.mAnimation);
    }

    ShowLoadingViewRunnable(UnicomLoadingView view) {
        this.view = view;
    }
}
