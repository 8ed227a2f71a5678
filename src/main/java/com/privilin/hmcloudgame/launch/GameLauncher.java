/*
 * Decides whether a cloud game may start and tells a LaunchView the outcome. Guests only register
 * a login listener that reruns start(); other users trigger a GET for remaining time, checked
 * first for a service stop, then for usable time, each path ending in one view call.
 */
package com.privilin.hmcloudgame.launch;

import com.alibaba.fastjson.JSON;
import com.privilin.hmcloudgame.callback.BaseCallback;
import com.privilin.hmcloudgame.callback.LoginCallback;
import com.privilin.hmcloudgame.common.Logger;
import com.privilin.hmcloudgame.context.AccountService;
import com.privilin.hmcloudgame.core.CloudGameManager;
import com.privilin.hmcloudgame.events.ApiClient;
import com.privilin.hmcloudgame.events.ApiUrls;
import com.privilin.hmcloudgame.entity.PlayTime;
import com.privilin.hmcloudgame.entity.StopServiceInfo;
import com.privilin.hmcloudgame.ui.view.LaunchView;

/**
 * 游戏启动控制器
 */
public class GameLauncher {

    private LaunchView view;

    public GameLauncher(LaunchView view) {
        this.view = view;
    }

    private void checkRemainingTime() {
        Logger.debug("--检查剩余时长");
        ApiClient.getInstance().get(ApiUrls.getGameTimeUrl(), null, new BaseCallback<Object>() {
            @Override
            public void onError(Exception e) {
                Logger.debugWithTag("CGSDK", "onError-----" + e.getMessage());
                view.startCloudGameFailure("服务器连接异常: " + e.getMessage());
            }

            @Override
            public void onFailure(int errorCode, String e) {
                Logger.debugWithTag("CGSDK", "failure-----" + e);
                view.startCloudGameFailure(e);
            }

            @Override
            public void onSuccess(Object obj) {
                PlayTime playTime = JSON.parseObject(obj.toString(), PlayTime.class);
                // Reads the nested stop_server_info object from the same body; the null check
                // below covers replies where it is missing.
                StopServiceInfo info = JSON.parseObject(JSON.parseObject(obj.toString()).getString("stop_server_info"), StopServiceInfo.class);
                if (info != null && info.getIs_stop_server() == 1) {//停服
                    view.stopCloudService(info);
                    return;
                }
                // Any one condition suffices: type 4, a positive end time, or more than 5 seconds
                // played since getPlay_time floors smaller values to 0. For example type 1, end 0,
                // play 5 fails, while play 6 passes.
                if (playTime.getPlay_type() == 4 || playTime.getEnd_time() >= 1L || playTime.getPlay_time() >= 1) {
                    view.startCloudGame(obj);
                } else {//时长不足
                    view.startCloudGameFailure("没有可用时长");
                }

            }
        });
    }

    public void start() {
        if (AccountService.lastResult.isGuest()) {//临时用户 - 请求宿主登录

            Logger.debug("--临时用户 - 请求宿主登录");
            // Registers a listener on the manager; nothing else happens until it fires, and its
            // user id and token are ignored.
            CloudGameManager.getInstance().listener.setLoginListener(new LoginCallback() {
                @Override
                public void onUserLogin(String userId, String userToken) {
                    // Re-enters start(), which checks the guest flag again, so a result that is
                    // still a guest registers another listener instead of loading time.
                    start();
                }
            });
        } else {
            checkRemainingTime();
        }
    }
}
