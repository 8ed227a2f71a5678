/*
 * Single-method callback that receives an integer code and an accessToken string.
 */
package cn.valronor.android.account.Interface;

public interface OnRefreshAccountResultListener {
    void onResult(int code, String accessToken);
}
