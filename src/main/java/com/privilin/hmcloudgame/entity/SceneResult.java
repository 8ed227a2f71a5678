/*
 * Holds a scene result: an integer result code and the current rate as a string, both passed
 * through without checks.
 */
package com.privilin.hmcloudgame.entity;

public class SceneResult {
    private String cur_rate;
    private int result;

    public String getCur_rate() {
        return cur_rate;
    }

    public int getResult() {
        return result;
    }

    public void setCur_rate(String cur_rate) {
        this.cur_rate = cur_rate;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
