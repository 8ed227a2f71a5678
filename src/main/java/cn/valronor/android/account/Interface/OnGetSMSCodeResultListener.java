/*
 * Single-method callback that receives an integer resultCode and a message string.
 */
package cn.valronor.android.account.Interface;

public interface OnGetSMSCodeResultListener {
    void onResult(final int resultCode, final String message);
}
