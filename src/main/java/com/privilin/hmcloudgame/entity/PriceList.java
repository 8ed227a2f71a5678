/*
 * Wraps the list of SetMenu price entries, stored and returned as given.
 */
package com.privilin.hmcloudgame.entity;

import java.util.List;

public class PriceList {
    private List<SetMenu> list;

    public List<SetMenu> getList() {
        return list;
    }

    public void setList(List<SetMenu> list) {
        this.list = list;
    }
}
