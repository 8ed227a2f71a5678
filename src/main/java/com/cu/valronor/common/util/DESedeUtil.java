/*
 * Static helper that encrypts a UTF-8 string with triple DES and returns Base64 without line
 * breaks; the private constructor blocks instances.
 */
package com.cu.valronor.common.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES(DESede/ECB/PKCS5Padding)加密，结果为Base64字符串
 */
public class DESedeUtil {
    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private DESedeUtil() {
    }

    /**
     * @param data 明文
     * @param key  密钥，按UTF-8取字节后补零或截取为24字节
     * @return Base64编码的密文
     */
    public static String encrypt(String data, String key) throws Exception {
        // Counts UTF-8 bytes, not characters, so a 16-byte key becomes 24 bytes ending in eight
        // zeros. Keys that differ only after byte 24 encrypt alike.
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 24);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, ALGORITHM));
        // Any cipher or encoding failure propagates as the declared Exception.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
