/*
 * Single-method callback that receives an integer code and a userInfo string.
 */
package cn.valronor.android.account.Interface;

public interface OnAccountLoginResultListener {
    void onResult(int code, String userInfo);
}
