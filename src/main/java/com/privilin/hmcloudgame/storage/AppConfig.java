package com.privilin.hmcloudgame.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of the running session: the account and token the server issued, the look sent by the
 * init info, and the games played (newest first) that the history screen lists.
 */
public class AppConfig {
    /**
     * These start as empty strings, not null, until the server's values replace them.
     */
    public static String account = "";
    public static String token = "";
    public static String themeColor = "";
    public static String defaultUserName = "";
    /**
     * A game played again moves to the front instead of appearing twice.
     */
    public static List<String> recentGames = new ArrayList<>();
}
