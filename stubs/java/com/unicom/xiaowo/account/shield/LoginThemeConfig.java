package com.unicom.xiaowo.account.shield;

import android.graphics.Typeface;

/**
 * Stand-in for the one-key-login SDK's theme config (the SDK core is a carrier sign-in service that
 * cannot be had): the authorisation page's default look. Sizes and offsets are in dp (an offset of 0
 * means "centred" or "not set", a bottom offset Y_B of 0 means "measured from the top"), colours
 * are ARGB, and the image names are drawables of the app.
 */
public class LoginThemeConfig {
    public String getAuthBGImgPath() {
        return "unicom_one_login_bg";
    }

    public int getAuthNavHeight() {
        return 49;
    }

    public int getBaseClauseColor() {
        return 0xff999999;
    }

    public String getCheckedImgPath() {
        return "unicom_one_login_checked";
    }

    public int getClauseColor() {
        return 0xff3f8cf8;
    }

    public String getLoadingView() {
        return "unicom_one_login_loading";
    }

    public int getLoadingViewHeight() {
        return 20;
    }

    public int getLoadingViewOffsetRight() {
        return 12;
    }

    public int getLoadingViewWidth() {
        return 20;
    }

    public int getLogBtnHeight() {
        return 45;
    }

    public int getLogBtnOffsetX() {
        return 0;
    }

    public int getLogBtnOffsetY() {
        return 250;
    }

    public int getLogBtnOffsetY_B() {
        return 0;
    }

    public int getLogBtnTextSize() {
        return 16;
    }

    public Typeface getLogBtnTextViewTypeface() {
        return Typeface.DEFAULT;
    }

    public int getLogBtnWidth() {
        return 300;
    }

    public int getLoginButtonColor() {
        return 0xffffffff;
    }

    public String getLoginButtonText() {
        return "本机号码一键登录";
    }

    public String getLoginImgPath() {
        return "unicom_one_login_btn";
    }

    public int getLogoHeightDip() {
        return 70;
    }

    public String getLogoImgPath() {
        return "unicom_one_login_ic_logo";
    }

    public int getLogoOffsetX() {
        return 0;
    }

    public int getLogoOffsetY() {
        return 80;
    }

    public int getLogoOffsetY_B() {
        return 0;
    }

    public int getLogoWidthDip() {
        return 70;
    }

    public int getNavColor() {
        return 0xff3f8cf8;
    }

    public String getNavReturnImgPath() {
        return "unicom_one_login_ic_back";
    }

    public String getNavText() {
        return "一键登录";
    }

    public int getNavTextColor() {
        return 0xffffffff;
    }

    public int getNavTextSize() {
        return 17;
    }

    public Typeface getNavTextTypeface() {
        return Typeface.DEFAULT;
    }

    public String getNavWebViewText() {
        return "服务条款";
    }

    public int getNavWebViewTextColor() {
        return 0xffffffff;
    }

    public int getNavWebViewTextSize() {
        return 17;
    }

    public int getNavigationBarColor() {
        return 0;
    }

    public int getNumFieldOffsetX() {
        return 0;
    }

    public int getNumFieldOffsetY() {
        return 170;
    }

    public int getNumFieldOffsetY_B() {
        return 0;
    }

    public int getNumberColor() {
        return 0xff333333;
    }

    public int getNumberSize() {
        return 24;
    }

    public int getPrivacyCheckBoxHeight() {
        return 12;
    }

    public int getPrivacyCheckBoxWidth() {
        return 12;
    }

    public int getPrivacyClausetextSize() {
        return 12;
    }

    public int getPrivacyLayoutWidth() {
        return 300;
    }

    public int getPrivacyOffsetX() {
        return 0;
    }

    public int getPrivacyOffsetY() {
        return 0;
    }

    public int getPrivacyOffsetY_B() {
        return 30;
    }

    public String getPrivacyUnCheckedToastText() {
        return "请先阅读并同意服务条款";
    }

    public int getReturnImgHeight() {
        return 24;
    }

    public int getReturnImgOffsetX() {
        return 12;
    }

    public int getReturnImgWidth() {
        return 24;
    }

    public int getSloganColor() {
        return 0xff999999;
    }

    public int getSloganOffsetX() {
        return 0;
    }

    public int getSloganOffsetY() {
        return 210;
    }

    public int getSloganOffsetY_B() {
        return 0;
    }

    public int getSloganSize() {
        return 12;
    }

    public int getStatusBarColor() {
        return 0;
    }

    public int getSwitchAccOffsetY() {
        return 310;
    }

    public int getSwitchColor() {
        return 0xff3f8cf8;
    }

    public int getSwitchOffsetX() {
        return 0;
    }

    public int getSwitchOffsetY_B() {
        return 0;
    }

    public int getSwitchSize() {
        return 14;
    }

    public String getSwitchText() {
        return "切换账号";
    }

    public Typeface getSwitchViewTypeface() {
        return Typeface.DEFAULT;
    }

    public String getUnCheckedImgPath() {
        return "unicom_one_login_unchecked";
    }

    public boolean isAuthNavGone() {
        return false;
    }

    public boolean isAuthNavTransparent() {
        return false;
    }

    public boolean isLightColor() {
        return false;
    }

    public boolean isLogoHidden() {
        return false;
    }

    public boolean isNavReturnImgHidden() {
        return false;
    }

    public boolean isNavTextNormal() {
        return false;
    }

    public boolean isPrivacyState() {
        return false;
    }

    public boolean isSwitchAccHidden() {
        return false;
    }
}
