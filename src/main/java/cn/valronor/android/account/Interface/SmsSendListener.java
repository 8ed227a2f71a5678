/*
 * Single-method callback that receives an integer resultCode and a message string.
 */
package cn.valronor.android.account.Interface;

public interface SmsSendListener {
    void onSmsSendResult(int resultCode,String message);
}
