/*
 * Single-method callback that receives an integer code, an accessToken string and a portrait URL.
 */
package cn.valronor.android.account.Interface;

public interface OnUploadPortraitResultListener {
    void onResult(int code, String accessToken, String portraitUrl);
}
