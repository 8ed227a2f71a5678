/*
 * Receives the outcome of a cloud game launch: a connection object on success, a message on
 * failure, or stop details when the service ends.
 */
package com.privilin.hmcloudgame.ui.callback;

import com.privilin.hmcloudgame.entity.StopServiceInfo;

public interface GameCallback {
    void startCloudGame(Object cloudConnection);
    void startCloudGameFailure(String errMsg);
    void stopCloudService(StopServiceInfo stopServiceInfo);
}
