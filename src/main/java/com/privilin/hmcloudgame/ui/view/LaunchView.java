package com.privilin.hmcloudgame.ui.view;

import com.privilin.hmcloudgame.ui.callback.GameCallback;

/**
 * The screen a GameLauncher reports to: the game callback under the name the launcher uses.
 */
public interface LaunchView extends GameCallback {
}
