/*
 * Opens WebviewActivity from MainActivity through NativeCommModule and reads its WebView through
 * Robolectric shadows. The first test checks the "gloud" bridge, the loaded URL, the load layout
 * shown until onPageFinished, the hidden toolbar, and back presses that walk WebView history
 * before finishing. The second removes the active network to get the no-network note, restores it
 * and taps the note to retry. It then opens an empty URL to get the load-failed note.
 */
package cn.valronor.gloud.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.valronor.gloud.AppTestBase;
import cn.valronor.gloud.R;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.react.NativeCommModule;
import cn.valronor.gloud.ui.MainActivity;
import cn.valronor.gloud.widget.LoadLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Job 1: NativeComm.startWebview and startH5Game open WebviewActivity on the page. */
public class WebPagesTest extends AppTestBase {
    /**
     * The URL from UrlUtil.getProtrolUrl, opened in both tests.
     */
    private final String page = UrlUtil.getProtrolUrl();
    /**
     * Reassigned for each opened page. Each controller is destroyed before the next is built.
     */
    private ActivityController<WebviewActivity> web;

    @Test
    public void pageOpensWithTheBridgeItsLoadingStateAndItsHistory() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        module(NativeCommModule.class).startWebview(page);
        web = Robolectric.buildActivity(WebviewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        WebView wv = web.get().findViewById(R.id.wv);
        ShadowWebView webView = shadowOf(wv);
        assertTrue(webView.getJavascriptInterface("gloud") instanceof JsInterface);
        assertEquals(page, webView.getLastLoadedUrl());
        LoadLayout loading = web.get().findViewById(R.id.load_layout);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Robolectric's WebView runs no client callbacks by itself, so onPageFinished is called by
        // hand. It must hide the load layout.
        webView.getWebViewClient().onPageFinished(wv, page);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, web.get().findViewById(R.id.tool_bar).getVisibility());

        // With two history entries, the first back press returns to page. The second has no
        // earlier entry left and finishes the activity.
        webView.pushEntryToHistory(page);
        webView.pushEntryToHistory(UrlUtil.getPrivacyUrl());
        web.get().onBackPressed();
        assertEquals(page, wv.getUrl());
        web.get().onBackPressed();
        assertTrue(web.get().isFinishing());
        web.pause().stop().destroy();
    }

    @Test
    public void withoutNetworkOrPageTheNoteShowsAndRetryLoads() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        module(NativeCommModule.class).startH5Game(page);
        web = Robolectric.buildActivity(WebviewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // startH5Game opens the page with the fullscreen flag set in the decor view's system UI
        // visibility.
        assertTrue((web.get().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        LoadLayout loading = web.get().findViewById(R.id.load_layout);
        // The retry note is the LoadLayout's second child.
        TextView note = (TextView) loading.getChildAt(1);
        assertEquals("网络不可用，点击重试", note.getText().toString());
        ShadowWebView webView = shadowOf((WebView) web.get().findViewById(R.id.wv));
        // With no active network, nothing is loaded.
        assertEquals(null, webView.getLastLoadedUrl());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Tapping the note once the network is back loads the page.
        note.performClick();
        assertEquals(page, webView.getLastLoadedUrl());
        web.pause().stop().destroy();

        // With the network present, an empty URL gives the load-failed note instead of the
        // no-network one.
        module(NativeCommModule.class).startWebview("");
        web = Robolectric.buildActivity(WebviewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals("加载失败，点击重试", ((TextView) ((LoadLayout) web.get().findViewById(R.id.load_layout)).getChildAt(1)).getText().toString());
        web.pause().stop().destroy();
    }
}
