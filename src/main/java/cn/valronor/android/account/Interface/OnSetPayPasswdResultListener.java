/*
 * Single-method callback that receives an integer code and an accessToken string.
 */
package cn.valronor.android.account.Interface;

public interface OnSetPayPasswdResultListener {
    void onResult(int code, String accessToken);
}
