package com.privilin.hmcloudgame.common;

import android.text.TextUtils;

import com.privilin.hmcloudgame.storage.AppConfig;

import java.util.List;

import cn.valronor.android.woanalysis.AesCipher;

/**
 * Encryption of what the cloud-game server reads: report bodies, the authInfo header and the login
 * reply (AES, Base64 on one line). The 16-character key is the "gloud.hm.key" setting, shared with
 * the server; the code holds none.
 */
public class CryptoUtil {
    public static final String KEY_SETTING = "gloud.hm.key";

    /** The app reporting, as header "i". */
    public static String getMetaId() {
        // The package name is encrypted with the same key as every other value.
        return encrypt(AppContext.getPackageName());
    }

    /** Joins the fields with "|" (null as empty) and encrypts them. */
    public static String joinAndEncrypt(List<String> fields) {
        // For example, ["a", null, "c"] gives "a||c", and an empty list gives "". A field that
        // itself contains "|" cannot be told apart on the other side.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) text.append('|');
            if (fields.get(i) != null) text.append(fields.get(i));
        }
        return encrypt(text.toString());
    }

    /** The signed-in account and its token, as header "authInfo". */
    public static String getEncryptedInfo() {
        // A null account or token is sent as empty. For example, a missing token gives "name|".
        return encrypt((AppConfig.account == null ? "" : AppConfig.account) + "|"
                + (AppConfig.token == null ? "" : AppConfig.token));
    }

    public static String decryptBase64(String text) {
        return AesCipher.decrypt(key(), text);
    }

    private static String encrypt(String text) {
        // All whitespace is removed so the Base64 fits on one header line.
        return AesCipher.encrypt(key(), text).replaceAll("\\s", "");
    }

    private static String key() {
        // Read on every call, so the setting must be in place before first use. A missing or empty
        // value throws instead of encrypting.
        String key = System.getProperty(KEY_SETTING);
        if (TextUtils.isEmpty(key)) throw new IllegalStateException("setting " + KEY_SETTING + " is not set");
        return key;
    }
}
