/*
 * Holds a named topic and its list of GameInfo entries; HomeData references one, and the list is
 * stored and returned as given.
 */
package com.privilin.hmcloudgame.entity;

import java.util.List;

public class TopicInfo {
    private List<GameInfo> game_list;
    private String name;

    public List<GameInfo> getGame_list() {
        return game_list;
    }

    public String getName() {
        return name;
    }
    public void setGame_list(List<GameInfo> game_list) {
        this.game_list = game_list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
