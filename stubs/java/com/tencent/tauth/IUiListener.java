package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (com.tencent.tauth): the listener that receives a QQ sign-in
 * result. The real SDK is served by no registry.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
