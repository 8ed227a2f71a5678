/*
 * Builds a vertical list in code, with no layout file, and hands it AppConfig.recentGames, which
 * CloudGameActivity keeps newest first; the items are set once at creation and nothing here
 * refreshes them later.
 */
package com.privilin.hmcloudgame.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privilin.hmcloudgame.adapter.RecentGameAdapter;
import com.privilin.hmcloudgame.storage.AppConfig;

/**
 * History: the games played in this run, newest first.
 */
public class GameHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        RecentGameAdapter adapter = new RecentGameAdapter(this);
        list.setAdapter(adapter);
        adapter.setItems(AppConfig.recentGames);
        setContentView(list);
    }
}
