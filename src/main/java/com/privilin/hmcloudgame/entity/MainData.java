/*
 * Wraps the list of HomeData entries; the list reference is stored and returned as given, possibly
 * null.
 */
package com.privilin.hmcloudgame.entity;

import java.util.List;

public class MainData{
    private List<HomeData> list;

    public List<HomeData> getList() {
        return list;
    }

    public void setList(List<HomeData> list) {
        this.list = list;
    }
}
