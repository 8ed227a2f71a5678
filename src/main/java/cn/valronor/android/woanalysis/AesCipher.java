/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding. The key is the raw bytes
 * of the key string, and Base64 is the text form of the ciphertext.
 */
package cn.valronor.android.woanalysis;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String key, String sSrc) {
        byte[] encrypted = null;
        try {
            Key keySpec = createKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            encrypted = cipher.doFinal(sSrc.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String(Base64.encode(encrypted, Base64.DEFAULT));
    }

    private static Key createKey(String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    key.getBytes(), "AES");
            return keySpec;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    public static String decrypt(String key, String sSrc) {
        byte[] original = null;
        try {
            Key keySpec = createKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            original = cipher.doFinal(Base64.decode(sSrc, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // trim removes leading and trailing whitespace and control characters, so any such
        // characters at the ends of the original plaintext are not returned.
        return new String(original).trim();

    }
}
