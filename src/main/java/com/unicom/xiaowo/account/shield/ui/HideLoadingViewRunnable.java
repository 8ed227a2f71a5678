/*
 * Posted by UnicomLoadingView.stopAnimation: hides the spinner while keeping its layout space, and
 * stops its animation.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.view.View;

class HideLoadingViewRunnable implements Runnable{
    final UnicomLoadingView view;

    public void run() {
        view.setVisibility(View.INVISIBLE);
        view.clearAnimation();
    }

    HideLoadingViewRunnable(UnicomLoadingView view) {
        this.view = view;
    }
}
