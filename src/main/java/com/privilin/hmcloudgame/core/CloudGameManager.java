/*
 * Acts as the single entry point the host app drives. init sets up the shared Volley queue, picks
 * guest or user login and starts the HMCP SDK, while login, logout and updateUserInfo rewrite
 * AccountService.lastResult and AppConfig. The SDK's screens reach the host through the listener
 * field, which stores one pending login, purchase or user-info callback and asks the host through
 * OnCloudGameCallBack. The host later calls login or onPurchaseSuccess, which fires and clears the
 * pending callback. init must run first, since ApiClient takes its queue from requestQueue and the
 * listener uses gameCallBack.
 */
package com.privilin.hmcloudgame.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.privilin.hmcloudgame.callback.LoginCallback;
import com.privilin.hmcloudgame.callback.PurchaseCallback;
import com.privilin.hmcloudgame.callback.UserInfoCallback;
import com.privilin.hmcloudgame.common.AppContext;
import com.privilin.hmcloudgame.common.Logger;
import com.privilin.hmcloudgame.context.AccountService;
import com.privilin.hmcloudgame.context.ContextStack;
import com.privilin.hmcloudgame.events.ApiClient;
import com.privilin.hmcloudgame.events.RequestQueueHolder;
import com.privilin.hmcloudgame.sdk.OnCloudGameCallBack;
import com.privilin.hmcloudgame.storage.AppConfig;
import com.privilin.hmcloudgame.ui.CloudGameActivity;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.listeners.OnInitCallBackListener;

public class CloudGameManager {

    /**
     * Set by init and read by ApiClient.getRequestQueue; it is null before init, so requests made
     * earlier are dropped with an error log.
     */
    public static RequestQueue requestQueue;
    private static CloudGameManager instance;
    private Context context;
    private OnCloudGameCallBack gameCallBack;
    private UserInfoCallback userInfoListener;
    private LoginCallback loginListener;
    private PurchaseCallback purchaseListener;

    private CloudGameManager() {
    }

    public static CloudGameManager getInstance() {
        if (instance == null) {
            instance = new CloudGameManager();
        }
        return instance;
    }

    /**
     * Guest path: stores the user id as the account with an empty token and code 0.
     */
    private boolean saveAccount(String userId) {
        AppConfig.account = userId;
        AccountService.lastResult.setLoginResult(userId, "", 0);
        return true;
    }

    /**
     * 开始游戏
     */
    public void startCloudGame(Context context) {

        Intent intent = new Intent(context, CloudGameActivity.class);
        // Android requires a new task when an activity is started from a non-Activity context, and
        // throws otherwise.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void updateUserInfo(String token, String userId) {
        // setUserInfo takes userId first and token second, the reverse of this method's
        // parameters.
        AccountService.lastResult.setUserInfo(userId, token);
        if (userInfoListener != null) {
            userInfoListener.onUpdateInfo(userId, token);
        }

    }

    public void onPurchaseSuccess(String orderId, boolean success) {
        // Reports event 3004 with the order id, then fires the pending purchase callback at most
        // once.
        ApiClient.getInstance().reportEvent(3004,orderId);
        Logger.debug("TODO: 支付成功， 刷新时长");
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinish(orderId);
            purchaseListener = null;
        }
    }

    public boolean init(Context context, String userId, String userToken, OnCloudGameCallBack callback) {
        this.context = context;
        // A null context returns false before any queue setup, login, event or SDK initialisation.
        if (context == null) {
            Logger.error("初始化失败 context为null");
            return false;
        }
        AppContext.init(context);
        requestQueue = RequestQueueHolder.getRequestQueue(context);
        this.gameCallBack = callback;
        // A null or empty token means guest login; otherwise login validates both values and
        // fetches the account.
        if (userToken == null || userToken.isEmpty()) {
            saveAccount(userId);
        } else {
            login(userId, userToken);
        }
        ApiClient.getInstance().reportEvent(1000);

        HmcpManager hmcpManager = HmcpManager.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString(HmcpManager.ACCESS_KEY_ID, "YOUR_ACCESS_KEY_ID");
        bundle.putString(HmcpManager.CHANNEL_ID, "DemoChannel");
        Logger.debug("init saas --" + bundle.toString());
        hmcpManager.init(bundle, context, new OnInitCallBackListener() {
            @Override
            public void fail(String msg) {
                Logger.warn("sdk init failure "+msg);
                // Event 4001 carries "1" on success and "0" on failure.
                ApiClient.getInstance().reportEvent(4001,String.valueOf(0));
            }

            @Override
            public void success() {
                Logger.info("sdk init success");
                ApiClient.getInstance().reportEvent(4001,String.valueOf(1));
            }
        });

        return true;
    }

    public Context getContext() {
        // Returns the newest context pushed on ContextStack, not the one given to init.
        return ContextStack.getInstance().peek();
    }

    public boolean login(String userId, String userToken) {

        Logger.debug("收到登录 " + userId);

        if (userId == null || userId.isEmpty()) {
            Logger.error("登录失败， userId为空！");
            return false;
        }

        if (userToken == null || userToken.isEmpty()) {
            Logger.error("登录失败， userToken为空！");
            return false;
        }

        AppConfig.account = userId;
        AppConfig.token = userToken;
        // Code 1 must be set before fetchAccount, which sends it as userType.
        AccountService.lastResult.setLoginResult(userId, userToken, 1);
        ApiClient.getInstance().reportEvent(3006);
        // Returns true as soon as the request is queued. The login listener fires only after the
        // server answers with code 10000, and only once.
        AccountService.fetchAccount(new AccountService.AccountCallback() {
            @Override
            public void onSuccess(Object result) {
                if (loginListener != null) {
                    loginListener.onUserLogin(userId, userToken);
                    loginListener = null;
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.showShortToast(msg);
            }
        });
        return true;
    }

    /**
     * Resets to guest: the device tag becomes the account and the code drops to 0.
     */
    public void logout() {
        AppConfig.account = AppContext.getDeviceTag();
        AppConfig.token = "";
        AccountService.lastResult.setLoginResult(AppConfig.account, AppConfig.token, 0);
    }

    public CallbackListener listener = new CallbackListener() {
        @Override
        public void closeGame() {
            gameCallBack.onCloseCloudGame();
        }

        @Override
        public void setUserInfoListener(UserInfoCallback listener) {
            CloudGameManager.this.userInfoListener = listener;
        }

        @Override
        public void setLoginListener(LoginCallback listener) {
            CloudGameManager.this.loginListener = listener;
            // Asks the host to show its login screen; the host's later call to login completes
            // this listener.
            ApiClient.getInstance().reportEvent(3005);
            gameCallBack.onToLogin();
        }

        @Override
        public void requestPurchase(String gameId, String priceId, PurchaseCallback callback) {
            CloudGameManager.this.purchaseListener = callback;
            // The callback waits in purchaseListener until the host calls onPurchaseSuccess.
            gameCallBack.onToPay(gameId, priceId);
        }

        @Override
        public void removeUserInfoListener(UserInfoCallback listener) {
            // Clears the listener only when the same instance is still registered, so a stale
            // remove cannot drop a newer listener.
            if (listener == userInfoListener) {
                userInfoListener = null;
            }
        }
    };

    public interface CallbackListener {

        void closeGame();

        void setUserInfoListener(UserInfoCallback listener);

        void setLoginListener(LoginCallback listener);

        void requestPurchase(String gameId, String priceId, PurchaseCallback callback);

        void removeUserInfoListener(UserInfoCallback listener);
    }
}
