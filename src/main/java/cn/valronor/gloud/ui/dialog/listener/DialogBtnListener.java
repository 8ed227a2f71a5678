/*
 * Declares the single onDismiss callback for dialog-dismiss listeners.
 */
package cn.valronor.gloud.ui.dialog.listener;

public interface DialogBtnListener {
    /**
     * 消失回调
     */
    void onDismiss();

}
