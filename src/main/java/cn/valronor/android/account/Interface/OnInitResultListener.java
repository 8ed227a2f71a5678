/*
 * Single-method callback that receives an integer code and an accesstoken string.
 */
package cn.valronor.android.account.Interface;

public interface OnInitResultListener {
    void onResult(int code, String accesstoken);
}
