/*
 * Receives the user id and token once the host-driven login has completed.
 */
package com.privilin.hmcloudgame.callback;

public interface LoginCallback {
    public void onUserLogin(String userId, String userToken);
}
