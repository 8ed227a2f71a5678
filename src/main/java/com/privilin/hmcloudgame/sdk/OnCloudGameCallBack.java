package com.privilin.hmcloudgame.sdk;

/**
 * What the host app does for the cloud game: close it, sign the user in, and pay an order (the
 * host reports the result through CloudGameManager.onPurchaseSuccess).
 */
public interface OnCloudGameCallBack {
    void onCloseCloudGame();

    void onToLogin();

    /**
     * Nothing is returned here; the host reports the payment result later.
     */
    void onToPay(String productId, String orderId);
}
