/*
 * Receives the product or order id when a requested purchase has finished.
 */
package com.privilin.hmcloudgame.callback;

public interface PurchaseCallback {
    public void onPurchaseFinish(String productId);
}
