/*
 * Holds a scene change as two strings, a scene id and extra info, with plain getters and setters
 * and no parsing of either.
 */
package com.privilin.hmcloudgame.entity;

public class SceneChanged {
    private String extraInfo;
    private String sceneId;

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
