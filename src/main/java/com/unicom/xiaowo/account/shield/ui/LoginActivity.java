/*
 * Builds and runs a one-tap login authorization screen, styling every view from the
 * LoginThemeConfig held by ConfigManager. onCreate inflates the layout and calls initTitle,
 * initContent and initBottom in that order, then bindView adds the extra views registered in
 * ConfigManager. The login request and log upload are not called directly: they reach a helper
 * class loaded at runtime through DexLoaderProvider's DexClassLoader, by reflection, and results
 * come back through a dynamic proxy. Loading-indicator changes are posted to a main-looper
 * Handler, and onDestroy detaches the registered views again through removeView.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.xiaowo.account.shield.LoginRegisterViewConfig;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.core.AuthSdkManager;
import com.unicom.xiaowo.account.shield.core.ConfigManager;
import com.unicom.xiaowo.account.shield.utils.DensityUtil;
import com.unicom.xiaowo.account.shield.utils.ResourceHelper;
import com.unicom.xiaowo.account.shield.util.ActivityCallbackHub;
import com.unicom.xiaowo.account.shield.util.ClauseSpanHelper;
import com.unicom.xiaowo.account.shield.util.DexLoaderProvider;
import com.unicom.xiaowo.account.shield.util.HashUtil;
import com.unicom.xiaowo.account.shield.util.LogUtil;
import com.unicom.xiaowo.account.shield.util.SdkStateChecker;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.UUID;

/**
 * login授权页面
 **/
public class LoginActivity extends Activity {
    /**
     * View references are assigned in initTitle and initContent and reused later. bindView and
     * removeView depend on mTitlelayout and mContentLayout already being set.
     */
    private RelativeLayout mBg_layout;
    private RelativeLayout mContentLayout;
    private ImageButton mImg_back;
    private TextView mTv_number;
    private TextView mTv_authProvider;
    private RelativeLayout mTitlelayout;
    RelativeLayout mSubmitLayout;
    TextView mTv_switch;
    TextView mTv_agree;
    CheckBox mCb_check;
    /**
     * Set to this activity in onCreate before any init method runs, because every resource-id
     * lookup below passes it to ResourceHelper.
     */
    Context mContext;
    /**
     * Read once in onCreate. It stays null if setup throws before that line, which is why onStart
     * wraps its uses in a try.
     */
    LoginThemeConfig mLoginThemeConfig;
    UnicomLoadingView mLoadingView;
    /**
     * Scratch references reused for one view after another. Each block first reloads them from
     * that view's getLayoutParams(), so edits land on the live params object of that view only.
     */
    private RelativeLayout.LayoutParams rlParams;
    private LinearLayout.LayoutParams llParams;


    /**
     * Hashes a random UUID string with HashUtil.hash. If the hash comes back empty, the fixed
     * value "0" is used instead, and any exception leaves the initial empty string.
     */
    private String getPassword() {
        String password = "";
        try {
            password = HashUtil.hash(UUID.randomUUID().toString());
            try {
                if (TextUtils.isEmpty(password)) {
                    password = "0";
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        return password;
    }


    /**
     * Styles the privacy row at the bottom of the screen. It must run after initContent, because
     * it writes text into mTv_authProvider, which initContent assigns.
     */
    private void initBottom() {
        LinearLayout ll_agree = (LinearLayout) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_privacy_ll"));

        rlParams = (RelativeLayout.LayoutParams) ll_agree.getLayoutParams();
        rlParams.width = DensityUtil.dip2px(mLoginThemeConfig.getPrivacyLayoutWidth());
        rlParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        //根据条款的X轴方向偏移量,若为零,则条款居中
        if (mLoginThemeConfig.getPrivacyOffsetX() == 0) {
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            rlParams.addRule(RelativeLayout.ALIGN_LEFT);
            rlParams.leftMargin = DensityUtil.dip2px(mLoginThemeConfig.getPrivacyOffsetX());
        }
        //根据条款的Y轴方向偏移量(相对顶部或底部),设置偏移量大小
        if (mLoginThemeConfig.getPrivacyOffsetY_B() == 0) {
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlParams.topMargin = DensityUtil.dip2px(mLoginThemeConfig.getPrivacyOffsetY());
        } else {
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlParams.bottomMargin = DensityUtil.dip2px(mLoginThemeConfig.getPrivacyOffsetY_B());
        }

        ll_agree.setLayoutParams(rlParams);

        mCb_check = (CheckBox) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_check"));
        // The checkbox sits inside the LinearLayout row, so its params are LinearLayout ones, not
        // RelativeLayout.
        llParams = (LinearLayout.LayoutParams) mCb_check.getLayoutParams();
        llParams.width = DensityUtil.dip2px(mLoginThemeConfig.getPrivacyCheckBoxWidth());
        llParams.height = DensityUtil.dip2px(mLoginThemeConfig.getPrivacyCheckBoxHeight());

        mCb_check.setLayoutParams(llParams);

        // The listener is attached before the initial state is set, so the setChecked call below
        // also reaches it.
        mCb_check.setOnCheckedChangeListener(new CheckChangedListener(this));

        // The initial checked state and its matching checked or unchecked background drawable both
        // come from the theme config.
        if (mLoginThemeConfig.isPrivacyState()) {
            mCb_check.setChecked(true);
            mCb_check.setBackgroundResource(ResourceHelper.getDrawableId(mContext, mLoginThemeConfig.getCheckedImgPath()));
        } else {
            mCb_check.setChecked(false);
            mCb_check.setBackgroundResource(ResourceHelper.getDrawableId(mContext, mLoginThemeConfig.getUnCheckedImgPath()));
        }
        mTv_agree = (TextView) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_param_tv"));
        mTv_agree.setTextColor(mLoginThemeConfig.getBaseClauseColor());
        mTv_agree.setTextSize(mLoginThemeConfig.getPrivacyClausetextSize());
        mTv_authProvider.setText("认证服务由示例统一认证提供");
        // Turns part of the agreement text into the service-terms clause through ClauseSpanHelper,
        // which receives the theme config and context as well.
        ClauseSpanHelper.setClause(mTv_agree, "示例统一认证服务条款", "https://terms.example/authz/resource/html/disclaimer.html?fromsdk=true", mLoginThemeConfig, mContext);
    }

    /**
     * Styles the main area: background, phone number, provider slogan, login button, loading view,
     * logo and switch-account text, then attaches click listeners. Each positioned view follows
     * the same rule. A non-zero bottom offset anchors it to the parent bottom; otherwise it is
     * anchored to the top with the top offset.
     */
    private void initContent() {
        mBg_layout = (RelativeLayout) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_bg_layout"));
        mBg_layout.setBackgroundResource(ResourceHelper.getDrawableId(mContext, mLoginThemeConfig.getAuthBGImgPath()));
        mContentLayout = (RelativeLayout) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_main_layout"));
        mTv_switch = (TextView) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_switch_tv"));
        mTv_number = (TextView) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_number_tv"));
        mTv_authProvider = (TextView) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_login_tv"));
        mLoadingView = (UnicomLoadingView) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_submit_iv"));
        // The number shown comes from the ConfigManager singleton, not from this activity's
        // intent.
        mTv_number.setText(ConfigManager.getInstance().getPhoneNumber());
        //设置手机号字体颜色,大小
        mTv_number.setTextColor(mLoginThemeConfig.getNumberColor());
        mTv_number.setTextSize(mLoginThemeConfig.getNumberSize());
        //判断设置手机号在X轴方向,Y轴方向的偏移量
        rlParams = (RelativeLayout.LayoutParams) mTv_number.getLayoutParams();
        rlParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Example: OffsetX 20, OffsetY_B 0, OffsetY 150 gives left margin dip2px(20), top-left
        // alignment and top margin dip2px(150). With OffsetX 0, no left margin or horizontal rule
        // is added, so horizontal placement stays as the inflated layout gave it.
        if (mLoginThemeConfig.getNumFieldOffsetX() != 0) {
            rlParams.leftMargin = DensityUtil.dip2px(mLoginThemeConfig.getNumFieldOffsetX());
            if (mLoginThemeConfig.getNumFieldOffsetY_B() == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.topMargin = DensityUtil.dip2px(mLoginThemeConfig.getNumFieldOffsetY());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.bottomMargin = DensityUtil.dip2px(mLoginThemeConfig.getNumFieldOffsetY_B());
            }
        } else {
            if (mLoginThemeConfig.getNumFieldOffsetY_B() == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.topMargin = DensityUtil.dip2px(mLoginThemeConfig.getNumFieldOffsetY());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.bottomMargin = DensityUtil.dip2px(mLoginThemeConfig.getNumFieldOffsetY_B());
            }

        }
        mTv_number.setLayoutParams(rlParams);

        //配置认证服务提供商文案字体颜色及尺寸,判断其在X轴方向,Y轴方向的偏移量
        mTv_authProvider.setTextColor(mLoginThemeConfig.getSloganColor());
        mTv_authProvider.setTextSize(mLoginThemeConfig.getSloganSize());
        rlParams = (RelativeLayout.LayoutParams) mTv_authProvider.getLayoutParams();
        rlParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Same placement scheme as the number field, driven by the slogan offsets.
        if (mLoginThemeConfig.getSloganOffsetX() != 0) {
            rlParams.leftMargin = DensityUtil.dip2px(mLoginThemeConfig.getSloganOffsetX());
            if (mLoginThemeConfig.getSloganOffsetY_B() == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.topMargin = DensityUtil.dip2px(mLoginThemeConfig.getSloganOffsetY());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.bottomMargin = DensityUtil.dip2px(mLoginThemeConfig.getSloganOffsetY_B());
            }
        } else {
            if (mLoginThemeConfig.getSloganOffsetY_B() == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.topMargin = DensityUtil.dip2px(mLoginThemeConfig.getSloganOffsetY());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.bottomMargin = DensityUtil.dip2px(mLoginThemeConfig.getSloganOffsetY_B());
            }
        }
        mTv_authProvider.setLayoutParams(rlParams);

        //获取登录按钮布局,设置背景,宽高及偏移量
        mSubmitLayout = (RelativeLayout) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_submit_layout"));
        // The button background drawable is looked up by the name the theme config gives.
        mSubmitLayout.setBackgroundResource(ResourceHelper.getDrawableId(mContext, mLoginThemeConfig.getLoginImgPath()));

        rlParams = (RelativeLayout.LayoutParams) mSubmitLayout.getLayoutParams();
        rlParams.width = DensityUtil.dip2px(mLoginThemeConfig.getLogBtnWidth());
        rlParams.height = DensityUtil.dip2px(mLoginThemeConfig.getLogBtnHeight());
        // Unlike the number and slogan, a zero X offset explicitly centres the button horizontally
        // before the vertical anchor is chosen.
        if (mLoginThemeConfig.getLogBtnOffsetX() != 0) {
            rlParams.leftMargin = DensityUtil.dip2px(mLoginThemeConfig.getLogBtnOffsetX());
            if (mLoginThemeConfig.getLogBtnOffsetY_B() == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.topMargin = DensityUtil.dip2px(mLoginThemeConfig.getLogBtnOffsetY());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.bottomMargin = DensityUtil.dip2px(mLoginThemeConfig.getLogBtnOffsetY_B());
            }
        } else {
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (mLoginThemeConfig.getLogBtnOffsetY_B() == 0) {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.topMargin = DensityUtil.dip2px(mLoginThemeConfig.getLogBtnOffsetY());
            } else {
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.bottomMargin = DensityUtil.dip2px(mLoginThemeConfig.getLogBtnOffsetY_B());
            }

        }
        mSubmitLayout.setLayoutParams(rlParams);

        //设置LoadingView的图片,宽高及相对父容器右偏移量
        mLoadingView.setImageResource(ResourceHelper.getDrawableId(mContext, mLoginThemeConfig.getLoadingView()));
        // Only width, height and right margin are changed here; the loading view's anchoring comes
        // from the inflated layout.
        rlParams = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
        rlParams.width = DensityUtil.dip2px(mLoginThemeConfig.getLoadingViewWidth());
        rlParams.rightMargin = DensityUtil.dip2px(mLoginThemeConfig.getLoadingViewOffsetRight());
        rlParams.height = DensityUtil.dip2px(mLoginThemeConfig.getLoadingViewHeight());
        mLoadingView.setLayoutParams(rlParams);

        //设置logo的图片,宽高
        ImageView mImg_logo = (ImageView) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_logo"));
        // A hidden logo is made INVISIBLE rather than GONE, so it still takes its space, and none
        // of the sizing below runs.
        if (mLoginThemeConfig.isLogoHidden()) {
            mImg_logo.setVisibility(View.INVISIBLE);
        } else {
            mImg_logo.setImageResource(ResourceHelper.getDrawableId(mContext, mLoginThemeConfig.getLogoImgPath()));
            rlParams = (RelativeLayout.LayoutParams) mImg_logo.getLayoutParams();
            rlParams.width = DensityUtil.dip2px(mLoginThemeConfig.getLogoWidthDip());
            rlParams.height = DensityUtil.dip2px(mLoginThemeConfig.getLogoHeightDip());

            if (mLoginThemeConfig.getLogoOffsetX() != 0) {
                rlParams.leftMargin = DensityUtil.dip2px(mLoginThemeConfig.getLogoOffsetX());
                if (mLoginThemeConfig.getLogoOffsetY_B() == 0) {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.topMargin = DensityUtil.dip2px(mLoginThemeConfig.getLogoOffsetY());
                } else {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.bottomMargin = DensityUtil.dip2px(mLoginThemeConfig.getLogoOffsetY_B());
                }
            } else {
                if (mLoginThemeConfig.getLogoOffsetY_B() == 0) {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.topMargin = DensityUtil.dip2px(mLoginThemeConfig.getLogoOffsetY());
                } else {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.bottomMargin = DensityUtil.dip2px(mLoginThemeConfig.getLogoOffsetY_B());
                }

            }
            mImg_logo.setLayoutParams(rlParams);
        }

        //设置切换账号按钮的字颜色
        mTv_switch.setTextColor(mLoginThemeConfig.getSwitchColor());
        mTv_switch.setText(mLoginThemeConfig.getSwitchText());
        mTv_switch.setTextSize(mLoginThemeConfig.getSwitchSize());
        mTv_switch.setTypeface(mLoginThemeConfig.getSwitchViewTypeface());

        if (mLoginThemeConfig.isSwitchAccHidden()) {
            mTv_switch.setVisibility(View.INVISIBLE);
        } else {
            rlParams = (RelativeLayout.LayoutParams) mTv_switch.getLayoutParams();
            rlParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            rlParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            if (mLoginThemeConfig.getSwitchOffsetX() != 0) {
                rlParams.leftMargin = DensityUtil.dip2px(mLoginThemeConfig.getSwitchOffsetX());
                // The branch tests getSwitchOffsetY_B, but the top margin comes from
                // getSwitchAccOffsetY.
                if (mLoginThemeConfig.getSwitchOffsetY_B() == 0) {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.topMargin = DensityUtil.dip2px(mLoginThemeConfig.getSwitchAccOffsetY());
                } else {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.bottomMargin = DensityUtil.dip2px(mLoginThemeConfig.getSwitchOffsetY_B());
                }
            } else {
                if (mLoginThemeConfig.getSwitchOffsetY_B() == 0) {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.topMargin = DensityUtil.dip2px(mLoginThemeConfig.getSwitchAccOffsetY());
                } else {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.bottomMargin = DensityUtil.dip2px(mLoginThemeConfig.getSwitchOffsetY_B());
                }
            }
            mTv_switch.setLayoutParams(rlParams);
        }
        //获取登录按钮,设置文字,文字颜色,大小
        TextView mTv_submit = (TextView) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_submit_tv"));
        mTv_submit.setText(mLoginThemeConfig.getLoginButtonText());
        mTv_submit.setTextColor(mLoginThemeConfig.getLoginButtonColor());
        mTv_submit.setTextSize(mLoginThemeConfig.getLogBtnTextSize());
        mTv_submit.setTypeface(mLoginThemeConfig.getLogBtnTextViewTypeface());
        // Listeners are set last, after all styling, and each receives this activity. The switch
        // listener is attached even when the switch view is invisible.
        mTv_switch.setOnClickListener(new AltLoginLogClickListener(this));
        mSubmitLayout.setOnClickListener(new SubmitClickListener(LoginActivity.this));
    }

    /**
     * Styles the navigation bar, back button and title text. initView runs it first, so
     * mTitlelayout exists before bindView may add views into it.
     */
    private void initTitle() {
        mTitlelayout = (RelativeLayout) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_nav_layout"));
        // GONE removes the bar from layout entirely. The back button and title below are still
        // styled, but inside a hidden parent.
        if (mLoginThemeConfig.isAuthNavGone()) {
            mTitlelayout.setVisibility(View.GONE);
        } else {
            //判断标题栏是否透明
            mTitlelayout.setBackgroundColor(mLoginThemeConfig.getNavColor());
            // setBackgroundColor has just installed a colour drawable, so setting its alpha to 0
            // makes the bar fully transparent while keeping its height.
            if (mLoginThemeConfig.isAuthNavTransparent()) {
                mTitlelayout.getBackground().setAlpha(0);
            }

            ViewGroup.LayoutParams lp = mTitlelayout.getLayoutParams();
            lp.height = DensityUtil.dip2px(mLoginThemeConfig.getAuthNavHeight());
            mTitlelayout.setLayoutParams(lp);
        }

        mImg_back = (ImageButton) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_nav_iv"));
        mImg_back.setBackgroundColor(Color.TRANSPARENT);
        //判断是否隐藏返回按钮
        if (mLoginThemeConfig.isNavReturnImgHidden()) {
            mImg_back.setVisibility(View.INVISIBLE);
        } else {
            rlParams = (RelativeLayout.LayoutParams) mImg_back.getLayoutParams();
            //设置返回键宽高及距离父容器左侧偏移量
            rlParams.width = DensityUtil.dip2px(mLoginThemeConfig.getReturnImgWidth());
            rlParams.height = DensityUtil.dip2px(mLoginThemeConfig.getReturnImgHeight());
            rlParams.leftMargin = DensityUtil.dip2px(mLoginThemeConfig.getReturnImgOffsetX());
            rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mImg_back.setLayoutParams(rlParams);
            mImg_back.setImageResource(ResourceHelper.getDrawableId(mContext, mLoginThemeConfig.getNavReturnImgPath()));
            mImg_back.setOnClickListener(new UploadLogClickListener(LoginActivity.this));
        }

        TextView title = (TextView) findViewById(ResourceHelper.getId(mContext, "unicom_one_login_nav_title"));
        title.setText(mLoginThemeConfig.getNavText());
        title.setTextColor(mLoginThemeConfig.getNavTextColor());
        title.setTextSize(mLoginThemeConfig.getNavTextSize());
        title.setTypeface(mLoginThemeConfig.getNavTextTypeface());
    }

    /**
     * The order matters: initBottom writes into mTv_authProvider, which is assigned in
     * initContent.
     */
    private void initView() {

        initTitle();
        initContent();
        initBottom();

    }

    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());


    /**
     * Uploads event "1009" through the reflected helper, shows the loading indicator, then asks
     * for a token with a LoginResultHandler receiving the result. The context argument is not
     * used; logging uses mContext.
     */
    final void quickLogin(final Context context) {
        try {
            uploadLog(mContext, "1009");
            startLoading();

            refRequestToken(new LoginResultHandler(LoginActivity.this));
        } catch (Exception e) {
            LogUtil.print("requestToken error:" + e.getMessage());
        }
    }


    // 通过动态加载的类反射调用requestToken,结果经代理回调给handler
    private void refRequestToken(InvocationHandler handler) {
        // Both class names are resolved through the runtime DexClassLoader, not this app's own
        // class loader, so the proxy must also be created with that loader.
        try {
            DexClassLoader loader = DexLoaderProvider.getLoader();
            Class<?> uniAuthHelper = loader.loadClass("com.unicom.xiaowo.login.UniAuthHelper");
            Class<?> resultListener = loader.loadClass("com.unicom.xiaowo.login.ResultListener");
            Method getInstance = uniAuthHelper.getMethod("getInstance");
            // getInstance is static, so the receiver passed to invoke is ignored and the helper
            // singleton is returned.
            Object helper = getInstance.invoke(uniAuthHelper);
            Method requestToken = uniAuthHelper.getMethod("requestToken", resultListener);
            // The proxy implements ResultListener. Every method the helper calls on it is routed
            // to handler.invoke with the method and its arguments.
            Object listener = Proxy.newProxyInstance(loader, new Class<?>[]{resultListener}, handler);
            requestToken.invoke(helper, listener);
        } catch (Exception e) {
            // Any reflection failure, such as a missing class or method, is only logged, and the
            // request is never made.
            LogUtil.print(e.getMessage());
        }
    }

    /**
     * Posts StartLoadingRunnable to the main-thread handler, so it can be called from a background
     * thread.
     */
    private void startLoading() {
        uiHandler.post(new StartLoadingRunnable(LoginActivity.this));
    }


    /**
     * Mirror of startLoading; it posts StopLoadingRunnable to the same main-thread handler.
     */
    private void stopLoading() {
        uiHandler.post(new StopLoadingRunnable(LoginActivity.this));

    }


    /**
     * Calls uploadLog(Context, String) on the helper singleton through reflection. It returns the
     * helper's string, or "" when loading, lookup or the call throws.
     */
    final String uploadLog(Context context, String eventId) {
        try {
            DexClassLoader loader = DexLoaderProvider.getLoader();
            Class<?> uniAuthHelper = loader.loadClass("com.unicom.xiaowo.login.UniAuthHelper");
            Method getInstance = uniAuthHelper.getMethod("getInstance");
            Object helper = getInstance.invoke(uniAuthHelper);

            Method uploadLog = uniAuthHelper.getMethod("uploadLog", Context.class, String.class);
            return (String) uploadLog.invoke(helper, context, eventId);
        } catch (Exception e) {
            LogUtil.print(e.getMessage());
        }
        return "";
    }

    /**
     * Adds each view registered in ConfigManager to the screen and gives it a
     * CustomButtonClickListener that receives the map, the key and the context. Nothing happens
     * when SdkStateChecker reports unavailable or no map is registered.
     */
    public void bindView(final Context context) {
        try {
            if (!SdkStateChecker.isAvailable()) {
                return;
            }

            HashMap<String, LoginRegisterViewConfig> map = ConfigManager.getInstance().getLoginViews();
            if (map == null) {
                return;
            }

            for (String key : map.keySet()) {
                try {
                    // Each entry has its own try, so one failing entry is logged and the rest are
                    // still added. Adding a view that already has a parent throws and lands here.
                    View view = map.get(key).getView();
                    view.setOnClickListener(new CustomButtonClickListener(this, map, key, context));
                    // Root id 1 places the view in the title bar; any other value places it in the
                    // main content layout.
                    if (map.get(key).getRootViewId() == 1) {
                        mTitlelayout.addView(view);
                    } else {
                        mContentLayout.addView(view);
                    }
                } catch (Exception e) {
                    LogUtil.print(e.getMessage());
                }
            }

        } catch (Exception e) {
            LogUtil.print(e.getMessage());
        }

    }

    /**
     * Releases the AuthSdkManager singleton before the default back handling finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {

        AuthSdkManager.getInstance().release();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and above, makes the status and navigation bars translucent before the content
        // view is set. onStart may later replace this with solid colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        mContext = this;
        // Any failure in inflating or styling is logged and the activity finishes instead of
        // showing a partly built screen.
        try {
            setContentView(ResourceHelper.getLayoutId(this, "unicom_activity_one_login"));
            mLoginThemeConfig = ConfigManager.getInstance().getThemeConfig();
            initView();
            bindView(this);
        } catch (Exception e) {
            LogUtil.print(e.getMessage());
            finish();
        }
        // This line is outside the try, so the login callback is registered even when setup failed
        // and finish() was called.
        ActivityCallbackHub.getInstance().setLoginCallback(new LoginFinishListener(this));


    }


    @Override
    protected void onDestroy() {
        // Detaching the registered views lets a later instance add the same view objects again; a
        // view that still has a parent cannot be added elsewhere.
        try {
            removeView(mContext);
            // mLoadingView is null if onCreate failed before initContent assigned it, hence the
            // check.
            if (mLoadingView != null) {
                mLoadingView.stopAnimation();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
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
    protected void onStart() {
        super.onStart();
        try {

            // The translucent flags are applied again first. A non-zero colour then clears the
            // matching translucent flag and paints that bar solid; zero leaves it translucent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                // Example: status colour 0xFF000000 is non-zero, so the status bar becomes opaque
                // black, while a navigation colour of 0 keeps the navigation bar translucent.
                if (mLoginThemeConfig.getStatusBarColor() != 0) {
                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                    this.getWindow().setStatusBarColor(mLoginThemeConfig.getStatusBarColor());
                }

                if (mLoginThemeConfig.getNavigationBarColor() != 0) {
                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                    this.getWindow().setNavigationBarColor(mLoginThemeConfig.getNavigationBarColor());
                }
            }

            // On API 23 and above, a light theme requests dark status-bar icons. Otherwise the
            // visibility flags are reset to the default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mLoginThemeConfig.isLightColor())
                    this.getWindow().getDecorView().setSystemUiVisibility
                            (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                else
                    this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Reverses bindView. Each registered view is removed from the same parent it was added to,
     * chosen by the same root id rule, and per-entry errors are logged.
     */
    public void removeView(Context contextt) {
        try {
            if (!SdkStateChecker.isAvailable()) {
                return;
            }
            HashMap<String, LoginRegisterViewConfig> map = ConfigManager.getInstance().getLoginViews();
            if (map == null) {
                return;
            }
            for (String key : map.keySet()) {
                try {
                    View view = map.get(key).getView();
                    if (map.get(key).getRootViewId() == 1) {
                        mTitlelayout.removeView(view);
                    } else {
                        mContentLayout.removeView(view);
                    }
                } catch (Exception e) {
                    LogUtil.print(e.getMessage());
                }
            }

        } catch (Exception e) {
            LogUtil.print(e.getMessage());
        }
    }

}
