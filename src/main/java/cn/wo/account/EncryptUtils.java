/*
 * Declares native encrypt, decrypt and host routines backed by the UnicomAccount library, which is
 * loaded at class initialization.
 */
package cn.wo.account;

public class EncryptUtils {

    static {
        System.loadLibrary("UnicomAccount");
    }

    public native static String decrypt(Object obj, String token);

    public native static String encrypt(Object obj, String appKey);
    public native static String getHost();
}
