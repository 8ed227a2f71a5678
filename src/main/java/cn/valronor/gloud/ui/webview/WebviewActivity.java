/*
 * This activity shows one web page in a WebView, exposes JsInterface to it as "gloud", and mirrors
 * load progress in a LoadLayout. initView sets up the WebView settings and clients, reads the URL
 * and the toolbar and status-bar flags from the launching intent, and loads the page through
 * loadUrl. loadUrl checks for an empty URL and for a connection before it loads anything. Messages
 * posted by JsInterface and others come back as share, reload, theme, login and logout events,
 * handled by @Subscribe methods on the main thread. MyWebViewClient passes payment-app links to
 * outside apps, and MyWebChromeClient shows full-screen views in landscape. onDestroy notifies RN
 * and tears down the WebView.
 */
package cn.valronor.gloud.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.base.BaseActivity;
import cn.valronor.gloud.event.LoginSuccessMsg;
import cn.valronor.gloud.event.LogoutMsg;
import cn.valronor.gloud.event.SendEvent2RNPage;
import cn.valronor.gloud.event.SetStatusBarThemeMsg;
import cn.valronor.gloud.event.ShareMsg;
import cn.valronor.gloud.event.WebViewReloadMsg;
import cn.valronor.gloud.sharelogic.MenuLogic;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.utils.FullScreenWorkaround;
import cn.valronor.android.util.L;
import cn.valronor.gloud.utils.NetworkUtil;
import cn.valronor.gloud.utils.PackageUtils;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.gloud.widget.CustomToolBar;
import cn.valronor.gloud.widget.LoadLayout;
import cn.valronor.gloud.woanalysis.WoAnalysisUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebviewActivity extends BaseActivity {


    private static final String TAG = WebviewActivity.class.getSimpleName();

    @BindView(R.id.wv)
    WebView mWebView;

    @BindView(R.id.load_layout)
    LoadLayout loadLayout;
    @BindView(R.id.webview_layout)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.tool_bar)
    CustomToolBar mToolbar;
    private WebSettings mWebSettings;
    /**
     * This is the URL from the intent data. Retry and the login and logout events reload this URL,
     * not the WebView's current one.
     */
    private String mUrl;
    /**
     * onReload sets this, and shouldOverrideUrlLoading uses it once, right before launching a
     * payment app. null or empty means nothing is pending.
     */
    private String reloadUrl;


    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setLightTheme();
        FullScreenWorkaround.assistActivity(this);
        mWebSettings = mWebView.getSettings();
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        // 开启应用程序缓存 默认是关闭的
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // Passing this activity as the context makes the page's closePage call finish it.
        JsInterface jsInterface = new JsInterface(this, mWebView);
        mWebView.addJavascriptInterface(jsInterface, "gloud");
        String ua = mWebView.getSettings().getUserAgentString();
        // Extends the default user agent to "<default> <package name>/<version name>".
        mWebView.getSettings().setUserAgentString(ua + " " + PackageUtils.getPackageName(MainApplication.getInstance())
                + "/" + PackageUtils.getVersionName(MainApplication.getInstance()));
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // setMixedContentMode exists only from Lollipop, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Retry reloads the original mUrl and goes through loadUrl's empty-URL and network checks
        // again.
        loadLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl(mUrl);
            }
        });


        //处理url
        mUrl = getIntent().getData().toString();
        // The intent must carry a data URI, because getData() above is used without a null check.
        // Both flags default to false.
        Boolean isShowToolbar = getIntent().getBooleanExtra("showToolbar", false);
        boolean hideStatusbar = getIntent().getBooleanExtra("hideStatusbar", false);
        // This is toolbar mode 1: back button and title, no logo. Back finishes the activity, and
        // onPageFinished fills in the page title later.
        if (isShowToolbar) {
            mToolbar.setMode(1);
            mToolbar.setShowBack(true);
            mToolbar.setShowTitle(true);
            mToolbar.setShowLogo(false);
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.setOnCustomToolBarListener(new CustomToolBar.OnCustomToolBarListener() {
                @Override
                public void onBackClick() {
                    finish();
                }

                @Override
                public void onRightActionItemClick() {

                }
            });
        } else {
            mToolbar.setVisibility(View.GONE);
        }
        // For a full-screen page with no stored access token, cookies and history are also cleared
        // before loading.
        if (hideStatusbar) {
            //隐藏状态栏
            hideStatusBar(WebviewActivity.this);
            if (TextUtils.isEmpty(SPUtil.getAccessToken())) {
                clearWebViewCache();
            }

        }
        loadUrl(mUrl);
        L.d(TAG, "mUrl:" + mUrl);
        // Saves VipScreen as the current page. JsInterface.sendMsgToRN reads it back through
        // SPUtil.getPage for its pay-result analytics dot.
        SPUtil.savePage("VipScreen");
        Map<String, String> map = new HashMap<>();
        map.put("linkURL", mUrl);
        map.put("repType", "woCloudGameClick");
        map.put("woCloudGameClick", "woCloudGame0039");
        // Logs an analytics dot that carries the opened URL.
        WoAnalysisUtils.recordDot(new Gson().toJson(map));

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets LoadLayout to ERROR for an empty URL and to NO_NETWORK when offline; in both cases
     * nothing is loaded. Otherwise it shows LOADING, which onPageFinished later turns to SUCCESS.
     * A thrown exception shows ERROR.
     */
    private void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            loadLayout.setStatus(LoadLayout.ERROR);
            L.d(TAG, "url is empty");
            return;
        }
        if (!NetworkUtil.isConnected(this)) {
            loadLayout.setStatus(LoadLayout.NO_NETWORK);
            L.d(TAG, "no network");
            return;
        }
        loadLayout.setStatus(LoadLayout.LOADING);
        try {
            mWebView.loadUrl(url);
        } catch (Exception e) {
            loadLayout.setStatus(LoadLayout.ERROR);
            L.d(TAG, "e:" + e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Before leaving, posts a return to the light theme and asks RN to reload its web view.
        EventBus.getDefault().post(new SetStatusBarThemeMsg(true));
        EventBus.getDefault().post(new SendEvent2RNPage("reload_webview", "", "", ""));
        super.onDestroy();
        // Nulling the field after destroy makes a later teardown skip it. clearCache(true) also
        // removes cached files on disk.
        if (mWebView != null) {
            mWebView.clearHistory();
            //清空所有的缓存
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onBackPressed() {
        //当存在支付宝提示框时，点击返回按钮 实现返回web页面

        String currentUrl = mWebView.getUrl();
        // Back moves through web history. On the payment host checked here it goes back even when
        // canGoBack is false, and the activity closes only when neither case applies.
        if ((currentUrl != null && currentUrl.indexOf("https://mclient.alipay.com") > -1) || mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Keeps LoadLayout in step with page loads and passes the two payment-app URL schemes to
     * outside apps.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loadLayout != null) {
                loadLayout.setStatus(LoadLayout.LOADING);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadLayout != null) {
                loadLayout.setStatus(LoadLayout.SUCCESS);
            }
            // Only a visible toolbar shows the page title, that is, one started with showToolbar.
            if (mToolbar.getVisibility() == View.VISIBLE) {
                mToolbar.setTitle(view.getTitle());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // These schemes are opened by an outside app instead of the WebView. If no app can
            // handle them, returning false lets the WebView handle the URL. A pending reloadUrl is
            // loaded first and then cleared, so the WebView is already on that page while the
            // outside app runs.
            if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(MainApplication.getInstance().getPackageManager()) != null) {
                    if (!TextUtils.isEmpty(reloadUrl)) {
                        loadUrl(reloadUrl);
                        reloadUrl = null;
                    }
                    startActivity(intent);
                } else {
                    return false;
                }
                return true;
            }
            return false;
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时由默认实现取消加载
            super.onReceivedSslError(view, handler, error);
            L.d(TAG, "onReceivedSslError");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            L.d(TAG, "onReceivedError");
        }
    }

    /**
     * A black container for full-screen content. onTouchEvent returns true, so touches the content
     * leaves unhandled stop here instead of reaching views underneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Shows a page's full-screen view above the decor view in landscape, and returns to portrait
     * when it ends. The three fields are set only while such a view is showing.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private FullscreenHolder mFullscreenContainer;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }


        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second request while one view is already showing is turned down at once through
            // its callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            // The holder is added to the window's decor view at full size, so it covers both the
            // toolbar and the WebView.
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(WebviewActivity.this);
            mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
            mCustomViewCallback = callback;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            mWebView.setVisibility(View.VISIBLE);
            // The WebView is made visible first, even when no custom view was shown.
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            ((FrameLayout) getWindow().getDecorView()).removeView(mFullscreenContainer);
            mFullscreenContainer = null;
            mCustomView = null;
            // The callback is told only after the holder is removed. The orientation then goes
            // back to portrait, whatever it was before.
            mCustomViewCallback.onCustomViewHidden();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * These MATCH_PARENT params are shared by the full-screen holder and its child view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
            .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotoShare(ShareMsg msg) {
        // The menu is built only while a WebviewActivity is on top of the stack. It uses that
        // activity as its context and this instance's mRelativeLayout as the parent view.
        if (AppManager.getAppManager().currentActivity() instanceof WebviewActivity) {
            new MenuLogic.MenuBuilder(AppManager.getAppManager().currentActivity())
                    .setParentView(mRelativeLayout)
                    .setLinkUrl(msg.getUrl())
                    .setImageUrl(msg.getIcon())
                    .setText(msg.getText())
                    .setTitle(msg.getTitle())
                    .create().showBottomShareMenu();
        }
    }

    /**
     * 登录成功后重新加载页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessMsg(LoginSuccessMsg loginSuccessMsg) {
        // Reloads the original mUrl, not the current page, so the page loads again under the new
        // session. onLogoutMsg does the same.
        loadUrl(mUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReload(WebViewReloadMsg webViewReloadMsg) {

        // Only stores the URL. It is loaded the next time shouldOverrideUrlLoading hands a payment
        // link to an outside app.
        reloadUrl = webViewReloadMsg.getUrl();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutMsg(LogoutMsg logoutMsg) {
        loadUrl(mUrl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetStatusBarThemeMsg(SetStatusBarThemeMsg setStatusBarThemeMsg) {
        // isLight false gives the dark theme, and true gives the light one.
        if (!setStatusBarThemeMsg.isLight()) {
            setDarkTheme();
        } else {
            setLightTheme();
        }
    }

    /**
     * The status bar counts as hidden when the FULLSCREEN bit is already set. That is the only
     * case where OR-ing the bit leaves the flags unchanged, so flags holding just FULLSCREEN
     * return false.
     */
    private boolean isStatusbarVisible(Activity activity) {
        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        if ((newUiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN) == newUiOptions) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 隐藏状态栏
     */
    public void hideStatusBar(Activity activity) {
        // FULLSCREEN is added to the existing flags only when it is missing, and the other bits
        // are kept.
        if (isStatusbarVisible(activity)) {
            int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
            int newUiOptions = uiOptions;
            newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }

    }

    /**
     * Removes every cookie and the back history. CookieSyncManager.createInstance runs first
     * because older platform levels need it before CookieManager is used.
     */
    public void clearWebViewCache() {
        CookieSyncManager.createInstance(WebviewActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        mWebView.clearHistory();
    }
}
