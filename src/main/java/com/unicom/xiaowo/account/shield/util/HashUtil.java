/*
 * Returns the SHA-256 digest of text's UTF-8 bytes as 64 lowercase hex characters.
 */
package com.unicom.xiaowo.account.shield.util;

import java.security.MessageDigest;

/**
 * SHA-256摘要，结果为小写十六进制
 */
public class HashUtil {

    public static String hash(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // %02x pads to two digits, so 0x0a gives "0a".
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
