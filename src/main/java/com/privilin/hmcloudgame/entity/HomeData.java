/*
 * Holds one home-list entry: a GameInfo, a TopicInfo and an integer type code. Nothing here ties
 * type to which reference is filled, so either may be null.
 */
package com.privilin.hmcloudgame.entity;

public class HomeData{
    private GameInfo game_info;
    private TopicInfo topic_info;
    private int type;
    public GameInfo getGame_info() {
        return game_info;
    }
    public TopicInfo getTopic_info() {
        return topic_info;
    }

    public int getType() {
        return type;
    }

    public void setGame_info(GameInfo game_info) {
        this.game_info = game_info;
    }

    public void setTopic_info(TopicInfo topic_info) {
        this.topic_info = topic_info;
    }

    public void setType(int type) {
        this.type = type;
    }
}
