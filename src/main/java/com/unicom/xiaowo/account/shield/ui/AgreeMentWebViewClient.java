/*
 * WebViewClient for the agreement page. The page start, page finish and error callbacks do
 * nothing, URL loading keeps the default behavior, and any SSL certificate error cancels the load.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AgreeMentWebViewClient extends WebViewClient {
    final AgreeMentActivity activity;

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        return super.shouldOverrideUrlLoading(webView, str);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling stops the page from loading over a connection whose certificate failed; no
        // prompt is shown.
        sslErrorHandler.cancel();
    }

    AgreeMentWebViewClient(AgreeMentActivity activity) {
        this.activity = activity;
    }
}
