/*
 * Calls the JsInterface registered as "gloud" on WebviewActivity's WebView the way page script
 * does, each call on its own thread through script. openPage starts MainActivity, asks
 * NativeCommModule to open the pay-vip page and builds WebviewActivity from the intent it started.
 * The first test walks the bridge on one page: game start, message to RN, status bar theme, share,
 * reload with a payment-app redirect, points, experience, download and a page with a toolbar. The
 * second test checks that getExp's answer reaches loadUrl on the main looper.
 */
package cn.valronor.gloud.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.valronor.gloud.R;
import cn.valronor.gloud.SignedInTestBase;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.react.NativeCommModule;
import cn.valronor.gloud.ui.MainActivity;
import cn.valronor.gloud.utils.SPDownloadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import stub.server.UpdateRoutes;

/** Job 2: the H5 bridge "gloud", called the way the page's script calls it (on the bridge's own thread). */
public class JsBridgeTest extends SignedInTestBase {

    @Test
    public void pageScriptDrivesTheApp() throws Exception {
        ActivityController<WebviewActivity> web = openPage();
        signIn("13900000021");
        WebView wv = web.get().findViewById(R.id.wv);
        ShadowWebView webView = shadowOf(wv);
        // The interface is fetched by the same name, "gloud", that page script uses to reach it.
        JsInterface gloud = (JsInterface) webView.getJavascriptInterface("gloud");

        // The gameId in this JSON is what GameManager is expected to hold afterwards.
        script(() -> gloud.startGame("{\"flag\":\"1\",\"packageType\":\"1\",\"cpId\":\"CP00002\",\"gameId\":\"g21\",\"gameName\":\"赛车\",\"screenType\":\"1\"}"));
        assertEquals("g21", GameManager.getInstance().getGameId());
        // A PayResult carrying an order is expected to set GameManager's order flag to "2" and to
        // reach RN as a JS call.
        script(() -> gloud.sendMsgToRN("PayResult", "1", "order21"));
        idle();
        assertEquals("2", GameManager.getInstance().getOrderFlag());
        assertTrue(jsGot("PayResult"));
        GameManager.getInstance().clearGameInfo();

        script(() -> gloud.setStatusBarTheme(false));
        idle();
        // With false, masking the visibility with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR must give 0, so
        // the light-status-bar bit is cleared.
        assertEquals(0, web.get().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        script(() -> gloud.share("{\"title\":\"一起玩\",\"text\":\"云游戏\",\"url\":\"http://s/1\",\"icon\":\"http://s/1.png\"}"));
        idle();
        // Sharing the JSON is expected to leave a popup window showing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // paid is the page URL with "&paid=1" appended. payApp uses a payment app's own URL scheme
        // rather than http.
        String paid = page + "&paid=1", payApp = "weixin://wap/pay?prepayid=21";
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.PayActivity";
        // Registering a ResolveInfo makes an ACTION_VIEW intent for payApp resolve to an activity
        // in the package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(payApp)), wechat);
        script(() -> gloud.reload(paid));
        idle();
        // For payApp the client must return true, keep paid as the last loaded URL, and start an
        // activity whose data is payApp.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(wv, payApp));
        assertEquals(paid, webView.getLastLoadedUrl());
        assertEquals(payApp, shadowOf(web.get()).getNextStartedActivity().getDataString());

        script(gloud::getUserIntegral);
        // Answers come back as javascript: URLs: getUserIntegral(10) for points and
        // onCallBackFromAndroid(10) for experience. await polls because they arrive only after the
        // server replies.
        await(() -> "javascript:getUserIntegral(10)".equals(webView.getLastLoadedUrl()));
        script(gloud::getExp);
        await(() -> "javascript:onCallBackFromAndroid(10)".equals(webView.getLastLoadedUrl()));

        // publishFile serves 2048 zero bytes and returns the URL passed to download. The wait ends
        // once SPDownloadUtil records 2048 under that URL.
        String apk = UpdateRoutes.publishFile("gloud-21.apk", new byte[2048]);
        script(() -> gloud.download(apk, true));
        await(() -> SPDownloadUtil.getInstance().get(apk, 0L) == 2048L);

        script(() -> gloud.startWebViewIncludeToolbar(page));
        // startWebViewIncludeToolbar starts another WebviewActivity, built here from the next
        // started intent. Its toolbar is VISIBLE, unlike the GONE toolbar of a startWebview page.
        ActivityController<WebviewActivity> withBar = Robolectric.buildActivity(WebviewActivity.class, shadowOf(web.get()).getNextStartedActivity()).setup();
        assertEquals(View.VISIBLE, withBar.get().findViewById(R.id.tool_bar).getVisibility());
        // Both controllers go through pause, stop and destroy, so neither activity outlives the
        // test.
        withBar.pause().stop().destroy();
        web.pause().stop().destroy();
    }

    @Test
    public void signedOutExperienceReachesThePageOnTheUiThread() throws Exception {
        ActivityController<WebviewActivity> web = openPage();
        List<Boolean> onUiThread = new ArrayList<>();
        // This subclass replaces loadUrl with a recorder that notes whether it runs on the main
        // looper and loads nothing.
        WebView page = new WebView(web.get()) {
            @Override
            public void loadUrl(String url) {
                onUiThread.add(Looper.myLooper() == Looper.getMainLooper());
            }
        };
        web.get().addContentView(page, new ViewGroup.LayoutParams(1, 1));
        // A JsInterface built directly over the recording WebView, so getExp's answer goes to the
        // recorder. No signIn is done in this test.
        script(new JsInterface(web.get(), page)::getExp);
        idle();
        // After idle, exactly one loadUrl is expected, and it ran on the main looper even though
        // getExp was called on the JavaBridge thread.
        assertEquals(Arrays.asList(true), onUiThread);
        web.pause().stop().destroy();
    }

    /**
     * The pay-vip URL with "1" appended. openPage and the toolbar step both open it.
     */
    private final String page = UrlUtil.getPayVipUrl() + "1";

    private ActivityController<WebviewActivity> openPage() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        module(NativeCommModule.class).startWebview(page);
        return Robolectric.buildActivity(WebviewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    /** Runs as the page's script does: on the bridge's thread, not the UI thread. */
    private static void script(Runnable call) throws InterruptedException {
        // Starting and then joining keeps the call off the main thread, yet it returns before the
        // next assertion and calls stay in order.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
    }
}
