/*
 * Opens a screen whose WebView loads the URL passed in the "url" extra, under the shared
 * status-bar set-up. launchWebviewActivity is the only code here that fills that extra.
 */
package cn.wo.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one clause page, given by its URL.
 */
public class WebviewActivity extends Activity {
    private static final String EXTRA_URL = "url";

    static void launchWebviewActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unicom_account_activity_webview);
        ActivityHelper.setup(this);
        WebView webView = findViewById(R.id.webview);
        // The URL is loaded exactly as passed, and no WebView settings are changed here.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
