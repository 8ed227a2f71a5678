package com.privilin.hmcloudgame.ui;

import android.app.Activity;
import android.os.Bundle;

import com.privilin.hmcloudgame.context.ContextStack;

/**
 * Screens of the cloud game: each stands on ContextStack while it exists, so
 * CloudGameManager.getContext() gives the top one.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push comes after super.onCreate and the pop before super.onDestroy, so the stack
        // holds each screen only between those calls.
        ContextStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        ContextStack.getInstance().pop(this);
        super.onDestroy();
    }
}
