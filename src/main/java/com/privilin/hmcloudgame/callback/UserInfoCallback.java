/*
 * Receives the user id and token whenever the host updates the user's information.
 */
package com.privilin.hmcloudgame.callback;

public interface UserInfoCallback {
    public void onUpdateInfo(String userId, String userToken);
}
