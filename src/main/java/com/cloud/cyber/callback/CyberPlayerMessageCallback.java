/*
 * Receives hint, exception and dialog messages raised during streaming, plus a request to clear
 * the screen.
 */
package com.cloud.cyber.callback;

/**
 * 流化过程中的提示消息回调
 */
public interface CyberPlayerMessageCallback {
    void normalHint(String code, int action, String description);

    void exceptionHint(String code, int action, String description);

    void alertDialog(String errCode, int codeType, String description);

    void clearScreen();
}
