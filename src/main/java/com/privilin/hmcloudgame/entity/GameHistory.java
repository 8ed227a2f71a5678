/*
 * Carries one integer history id with a plain getter and setter, and no other state.
 */
package com.privilin.hmcloudgame.entity;

public class GameHistory {

    private int game_history_id;

    public int getGame_history_id() {
        return game_history_id;
    }

    public void setGame_history_id(int game_history_id) {
        this.game_history_id = game_history_id;
    }
}
