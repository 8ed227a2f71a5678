/*
 * Supplies AES/CBC ciphers backed by a single Android Keystore key that requires user
 * authentication, so a cipher becomes usable only after the biometric prompt unlocks it through
 * its CryptoObject. getSecretKey loads the key by alias or creates it on first use.
 * createEncryptCipher also deletes and regenerates the key when the Keystore reports it
 * permanently invalidated. Decryption needs the IV saved from encryption, and both factory methods
 * print and swallow exceptions instead of throwing.
 */
package cn.wo.fingerprint;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * CipherHelper
 * Cipher:"密码"
 */
public class CipherHelper {
    /**
     * Package name plus "fingerprint": one key per app package, shared by the encrypt and decrypt
     * ciphers, so replacing it changes what can be decrypted.
     */
    private final String keyAlias;
    //AndroidKeyStore,android的密钥库，里面存放加密的秘钥
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    // ALGORITHM_AES/CBC/PKCS7Padding
    private static final String ALGORITHM_AES = "AES";
    private static final String BLOCK_MODE_CBC = "CBC";
    private static final String PADDING_PKCS7 = "PKCS7Padding";
    /**
     * Resolves to "AES/CBC/PKCS7Padding"; block mode and padding must match those the key is
     * generated with in createSecretKey, or init fails.
     */
    private static final String TRANSFORMATION = ALGORITHM_AES + "/" + BLOCK_MODE_CBC + "/" + PADDING_PKCS7;

    public CipherHelper(Context context) {
        keyAlias = context.getPackageName() + "fingerprint";
    }

    /**
     * 返回用于加密的密码实例，出错时返回null。
     * Cipher:"密码"
     *
     * @return 密码
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Cipher createEncryptCipher() {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
            try {
                // No IV is passed, so the cipher generates a random one; the caller has to read it
                // from the cipher after encrypting in order to decrypt later.
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            } catch (KeyPermanentlyInvalidatedException e) {
                // The stored key can no longer be used (e.g. fingerprints changed); replace it.
                deleteSecretKey();
                // After this, data encrypted under the old key cannot be decrypted, because
                // createDecryptCipher looks up the new key under the same alias.
                cipher.init(Cipher.ENCRYPT_MODE, createSecretKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    /**
     * 返回用于解密的密码实例，出错时返回null。
     *
     * @param iv 初始向量
     * @return 密码
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Cipher createDecryptCipher(byte[] iv) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            // The IV must be the one the encrypting cipher produced for this data.
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), ivParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    // 用AndroidKeyStore得到秘钥，不存在时新建
    @RequiresApi(api = Build.VERSION_CODES.M)
    private SecretKey getSecretKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // AndroidKeyStore must be loaded before use and takes no input stream, hence load(null).
        keyStore.load(null);
        // A missing alias creates the key on demand, so the first cipher request also generates
        // it.
        if (keyStore.isKeyEntry(keyAlias)) {
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(keyAlias, null);
            return entry.getSecretKey();
        } else {
            return createSecretKey();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void deleteSecretKey() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        keyStore.deleteEntry(keyAlias);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private SecretKey createSecretKey() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        //创建指定算法名称的KeyGenerator对象 AES:对称加密
        KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM_AES, ANDROID_KEY_STORE);
        // Only encrypt and decrypt with CBC and PKCS7 are allowed, and
        // setUserAuthenticationRequired(true) with no validity period means every cipher operation
        // needs a fresh user authentication, which the prompt supplies through the CryptoObject.
        KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(BLOCK_MODE_CBC)
                .setEncryptionPaddings(PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build();
        keyGenerator.init(keyGenParameterSpec);
        // generateKey also stores the new key in AndroidKeyStore under keyAlias.
        return keyGenerator.generateKey();
    }
}
