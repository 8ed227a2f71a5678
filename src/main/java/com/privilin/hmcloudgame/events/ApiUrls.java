package com.privilin.hmcloudgame.events;

import com.privilin.hmcp.Constants;

/**
 * Fixed endpoints for the SDK. Only some have getters; the rest are unused here. The getters
 * point them at the "gloud.server" setting when it is set.
 */
public class ApiUrls {

    /**
     * Returned by getLoginUrl and used by fetchAccount.
     */
    private static String loginUrl = "https://api.example/sdk/user/login"; // 获取游戏登录账号信息

    private static String buyUrl = "https://api.example/sdk/bill/buy"; //下单购买接口

    private static String initInfoUrl = "https://api.example/sdk/init/info"; // 获取基础配置信息

    private static String homeListUrl = "https://api.example/sdk/home/list"; // 获取首页游戏列表相关信息

    private static String priceListUrl = "https://api.example/sdk/price/list"; // 购买时长列表

    private static String gameTimeUrl = "https://api.example/sdk/game/time"; // 查询游戏剩余时长

    private static String gameIntoUrl = "https://api.example/sdk/game/into"; // 进入游戏

    private static String gameExitUrl = "https://api.example/sdk/game/exit"; // 退出游戏

    private static String billSuccessUrl = "https://api.example/sdk/bill/success"; // 计费云账单

    /**
     * Event report endpoint returned by getReportUrl and used by reportEvent.
     */
    private static String reportBaseUrl = "https://stats.example/rpt2/";
    private static String orderCreateUrl = "https://api.example/sdk/order/create";

    public static String getReportUrl() {
        return Constants.server(reportBaseUrl);
    }

    public static String getOrderCreateUrl() {
        return Constants.server(orderCreateUrl);
    }

    /**
     * Returns the user login endpoint.
     */
    public static String getLoginUrl() {
        return Constants.server(loginUrl);
    }

    public static String getInitInfoUrl() {
        return Constants.server(initInfoUrl);
    }

    public static String getHomeListUrl() {
        return Constants.server(homeListUrl);
    }

    public static String getPriceListUrl() {
        return Constants.server(priceListUrl);
    }

    public static String getGameTimeUrl() {
        return Constants.server(gameTimeUrl);
    }

    public static String getGameIntoUrl() {
        return Constants.server(gameIntoUrl);
    }

    public static String getGameExitUrl() {
        return Constants.server(gameExitUrl);
    }
}
