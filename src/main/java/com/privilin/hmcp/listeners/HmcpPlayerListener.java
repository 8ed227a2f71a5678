package com.privilin.hmcp.listeners;

import com.privilin.hmcp.beans.Message;

/**
 * Host of an HmcpVideoView: receives the play result, errors, app messages, input-socket text,
 * status callbacks ({"status":code,"data":...}) and scene changes ({"sceneId":..,"extraInfo":..}).
 */
public interface HmcpPlayerListener {
    void onSuccess();

    void onPlayerError(String errorCode, String errorMsg);

    void onMessage(Message message);

    void onInputMessage(String text);

    void onPlayStatus(String statusData);

    /**
     * Receives SendSceneState's JSON; extraInfo is either a string holding JSON or absent.
     */
    void onSceneChanged(String sceneMessage);
}
