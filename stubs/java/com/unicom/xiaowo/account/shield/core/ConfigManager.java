package com.unicom.xiaowo.account.shield.core;

import com.unicom.xiaowo.account.shield.LoginRegisterViewConfig;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;

import java.util.HashMap;

/**
 * Stand-in for the one-key-login SDK's config holder (the SDK core is a carrier sign-in service that
 * cannot be had): the number the carrier gateway found for this SIM, masked as the page shows it,
 * the page's theme, and the custom views the host puts on the page.
 */
public class ConfigManager {

    private static ConfigManager instance;

    private String phoneNumber = "";
    private final LoginThemeConfig themeConfig = new LoginThemeConfig();
    private final HashMap<String, LoginRegisterViewConfig> loginViews = new HashMap<>();

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** Keeps the first three and the last four digits of an 11-digit number. */
    public void setPhoneNumber(String mobile) {
        phoneNumber = mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public LoginThemeConfig getThemeConfig() {
        return themeConfig;
    }

    /** The live map: the host adds its views to it. */
    public HashMap<String, LoginRegisterViewConfig> getLoginViews() {
        return loginViews;
    }
}
