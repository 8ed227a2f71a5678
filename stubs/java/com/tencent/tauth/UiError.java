package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (com.tencent.tauth): an error reported to IUiListener.onError.
 */
public class UiError {
    /**
     * Only the message: the QQ SDK's UiError also carries errorCode and errorDetail.
     */
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
