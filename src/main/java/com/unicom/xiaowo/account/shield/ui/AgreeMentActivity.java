/*
 * Shows an agreement page in a full-screen WebView styled from the shared LoginThemeConfig.
 * onCreate inflates the layout by resource name and fetches the theme from ConfigManager. It then
 * runs initView before loadWebView, since both read the theme or the views it styles. The page
 * address and the optional title come from the launching Intent's "web_intent" and
 * "web_title_name" extras. The back key and the nav button (through BackClickListener) step back
 * through WebView history and close the activity once none is left. onStart reapplies system bar
 * colors each time the activity becomes visible, and onDestroy detaches and destroys the WebView.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.core.ConfigManager;
import com.unicom.xiaowo.account.shield.utils.DensityUtil;
import com.unicom.xiaowo.account.shield.utils.ResourceHelper;
import com.unicom.xiaowo.account.shield.util.LogUtil;

/**
 * 协议内容界面
 */
public class AgreeMentActivity extends Activity {

    /**
     * Set to this in onCreate and passed to every name-based ResourceHelper lookup.
     */
    private Context mContext;
    /**
     * Null until onCreate fetches it; initView, onStart and the listener classes all read it.
     */
    private LoginThemeConfig mLoginThemeConfig;

    private RelativeLayout mWb_layout;

    /**
     * Package-private so BackClickListener can reach it; null before loadWebView assigns it and
     * after onDestroy clears it.
     */
    WebView mWebView;

    /**
     * 初始化页面
     */
    private void initView() {
        try {
            // 导航条
            TextView tv_title = (TextView) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_nav_title"));

            // When isNavTextNormal is true the theme's fixed title wins; otherwise the title comes
            // from the Intent extra supplied by whoever opened the page.
            if ((mLoginThemeConfig.isNavTextNormal())) {
                tv_title.setText(mLoginThemeConfig.getNavWebViewText());
            }else {

                tv_title.setText(getIntent().getStringExtra("web_title_name"));
            }

            tv_title.setTextColor(mLoginThemeConfig.getNavWebViewTextColor());
            tv_title.setTextSize(mLoginThemeConfig.getNavWebViewTextSize());


            RelativeLayout webTop = (RelativeLayout) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_nav_layout"));
            // A hidden bar skips the color and height setup entirely.
            if (mLoginThemeConfig.isAuthNavGone()) {
                webTop.setVisibility(View.GONE);
            } else {
                webTop.setBackgroundColor(mLoginThemeConfig.getNavColor());
                if (mLoginThemeConfig.isAuthNavTransparent()) {
                    // Alpha 0 on the background drawable makes the bar see-through while it keeps
                    // its configured height.
                    webTop.getBackground().setAlpha(0);
                }
                // 手动设置导航条高度
                RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) webTop.getLayoutParams();
                // The theme gives the height in dp; DensityUtil converts it to pixels because
                // LayoutParams take pixels.
                topLayoutParams.height = DensityUtil.dip2px(mLoginThemeConfig.getAuthNavHeight());
                webTop.setLayoutParams(topLayoutParams);
            }

            ImageButton ib_back = (ImageButton) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_nav_iv"));
            ib_back.setBackgroundColor(Color.TRANSPARENT);
            // 设置返回按钮大小
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ib_back.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(mLoginThemeConfig.getReturnImgWidth());
            layoutParams.height = DensityUtil.dip2px(mLoginThemeConfig.getReturnImgHeight());
            layoutParams.leftMargin=DensityUtil.dip2px(mLoginThemeConfig.getReturnImgOffsetX());
            // Keeps the back button vertically centred inside the nav bar whatever height was set
            // above.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

            ib_back.setLayoutParams(layoutParams);
            // The back icon is looked up by the drawable name held in the theme.
            int logo = ResourceHelper.getDrawableId(mContext, mLoginThemeConfig.getNavReturnImgPath());
            ib_back.setImageResource(logo);

            ib_back.setOnClickListener(new BackClickListener(this));

            // WebView 父布局
            mWb_layout = (RelativeLayout) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_web_bg_layout"));
            mWb_layout.setBackgroundResource(ResourceHelper.getDrawableId(mContext, mLoginThemeConfig.getAuthBGImgPath()));


        } catch (Exception e) {
            // Any failure, such as a missing view id or a null theme, is logged and the page
            // closes.
            LogUtil.print(e.getMessage());
            finish();
        }
    }


    private void loadWebView() {
        try {
            mWebView = (WebView) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_web"));

            WebSettings webSettings = mWebView.getSettings();
            // JavaScript is on, file access is off and content access is on; database, DOM storage
            // and app cache are enabled for caching.
            webSettings.setJavaScriptEnabled(true);
            // 禁止访问文件
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowContentAccess(true);
            //设置缓存
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setUseWideViewPort(true);
            mWebView.setWebChromeClient(new WebChromeClient());
            // The custom client cancels any load that hits an SSL error.
            mWebView.setWebViewClient(new AgreeMentWebViewClient(this));

            // 加载WebView
            String webUrl = getIntent().getStringExtra("web_intent");
            mWebView.loadUrl(webUrl);

        } catch (Exception e) {
            // Unlike initView, a failure here closes the activity without logging.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent-bar flags need API 21 or later.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //设置透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mContext = this;
        try {

            setContentView(ResourceHelper.getLayoutId(mContext, "unicom_activity_one_login_web"));
            // The theme must be set before initView and loadWebView run, because both read it.
            mLoginThemeConfig = ConfigManager.getInstance().getThemeConfig();
            initView();
            loadWebView();

        } catch (Exception e) {
            LogUtil.print(e.getMessage());
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        try {
            // The WebView is detached from its parent before destroy; if loadWebView never
            // assigned it, the resulting exception is swallowed and super.onDestroy still runs.
            ViewGroup parent = (ViewGroup) mWebView.getParent();

            if (parent != null) {
                parent.removeView(mWebView);
            }

            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // With WebView history, back goes one page back; otherwise only the first back event
            // (repeat count 0) finishes, so a held key doesn't act twice.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                finish();
            }
            // Returns true for every key code, so keys other than back are consumed as well.
            return true;
        } catch (Exception e) {
            // If anything above throws, the key falls back to the default Activity handling.
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //设置透明状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // A non-zero theme color replaces the translucent status bar with a painted one; 0
                // leaves it translucent.
                if (mLoginThemeConfig.getStatusBarColor() != 0) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().setStatusBarColor(mLoginThemeConfig.getStatusBarColor());
                }
                if (mLoginThemeConfig.getNavigationBarColor() != 0) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    getWindow().setNavigationBarColor(mLoginThemeConfig.getNavigationBarColor());
                }
            }
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23 and later a light theme asks for dark status bar icons;
                // setSystemUiVisibility replaces the flags rather than adding to them.
                if (mLoginThemeConfig.isLightColor()) {
                    //黑色字体图标
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    //白色字体图标
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } catch (Exception e) {

        }

    }


}
