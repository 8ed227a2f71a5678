/*
 * Handles the agreement page's nav back button. If the WebView has history it goes back one page;
 * with no history, no WebView or any exception, the activity finishes.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AgreeMentActivity activity;

    @Override
    public void onClick(View view) {
        try {
            if (activity.mWebView != null) {
                if (activity.mWebView.canGoBack()) {
                    activity.mWebView.goBack();
                } else {
                    activity.finish();
                }

            } else {
                activity.finish();
            }
        } catch (Exception e) {
            // Any failure still closes the page, so the button can never leave the user stuck.
            activity.finish();
        }
    }

    BackClickListener(AgreeMentActivity activity) {
        this.activity = activity;
    }
}
