package cn.valronor.gloud.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.privilin.hmcloudgame.common.AppContext;
import com.privilin.hmcloudgame.core.CloudGameManager;
import com.privilin.hmcloudgame.sdk.OnCloudGameCallBack;

import cn.valronor.android.util.L;
import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.account.AccountManager;
import cn.valronor.gloud.api.ApiEngine;
import cn.valronor.gloud.api.ApiService;
import cn.valronor.gloud.api.request.CheckPlayGamePermissionRequset;
import cn.valronor.gloud.gameQueue.QueueApi;
import cn.valronor.gloud.rx.RxSchedulers;
import cn.valronor.gloud.ui.dialog.GameQueueDialog;
import cn.valronor.gloud.ui.webview.WebviewActivity;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.utils.SPUtil;

/**
 * The one game session: the game asked for, its place in the queue and the play screen.
 */
public class GameManager {
    private static final String TAG = GameManager.class.getSimpleName();
    private static final GameManager instance = new GameManager();

    private String orderFlag;
    private String packageType;
    private String cpId;
    private String gameId;
    private String gameIcon;
    private String gameName;
    private String loadingUrl;
    private String screenType;
    private boolean handShankFlag;
    /** Seconds left to play. */
    private int playableTime;
    private Activity cyberActivity;

    private GameManager() {
    }

    public static GameManager getInstance() {
        return instance;
    }

    /** Takes the game as the session's and applies for a place in its queue. */
    public void start(String orderFlag, String packageType, String cpId, String gameId, String gameIcon,
                      String gameName, String loadingUrl, String screenType) {
        this.orderFlag = orderFlag;
        this.packageType = packageType;
        this.cpId = cpId;
        this.gameId = gameId;
        this.gameIcon = gameIcon;
        this.gameName = gameName;
        this.loadingUrl = loadingUrl;
        this.screenType = screenType;
        ApiEngine.getInstance().getService().applyRes(new CheckPlayGamePermissionRequset(gameId, cpId))
                .compose(RxSchedulers.io_main())
                .subscribe(response -> {
                    if ("0".equals(response.getCode()) && response.getData() != null && AppManager.getAppManager().currentActivity() != null) {
                        GameQueueDialog.launch(AppManager.getAppManager().currentActivity(), response.getData().getQueueNum());
                    }
                }, e -> L.e(TAG, "apply: " + e));
    }

    /**
     * Opens the HM cloud game for the signed-in user (a guest without a token). Its orders are paid
     * on the pay page, whose result comes back through payFinish.
     */
    public void startHMCloudGame() {
        CloudGameManager.getInstance().init(MainApplication.getInstance(), SPUtil.getWoId(), SPUtil.getAccessToken(),
                new OnCloudGameCallBack() {
                    @Override
                    public void onCloseCloudGame() {
                    }

                    @Override
                    public void onToLogin() {
                        AccountManager.getInstance().oneKeyLogin(false);
                    }

                    @Override
                    public void onToPay(String productId, String orderId) {
                        Activity activity = AppManager.getAppManager().currentActivity();
                        activity.startActivity(new Intent(activity, WebviewActivity.class)
                                .setData(Uri.parse(ApiService.PAY_COUNTER_URL + productId)));
                    }
                });
        CloudGameManager.getInstance().startCloudGame(AppManager.getAppManager().currentActivity());
    }

    /** Ends the session: leaves the queue, closes the play screen and forgets the game. */
    public void stop() {
        if (!TextUtils.isEmpty(gameId)) {
            QueueApi.cancelQueue(gameId, cpId);
        }
        if (cyberActivity != null) {
            cyberActivity.finish();
            cyberActivity = null;
        }
        clearGameInfo();
    }

    public void clearGameInfo() {
        orderFlag = packageType = cpId = gameId = gameIcon = gameName = loadingUrl = screenType = null;
        handShankFlag = false;
        playableTime = 0;
    }

    /** A payment in the pay page ended: the HM cloud game, once set up, reports it, and a paid game gets its new playable time. */
    public void payFinish(String msg, boolean state) {
        L.d(TAG, "payFinish " + state + ": " + msg);
        if (AppContext.getContext() != null) {
            CloudGameManager.getInstance().onPurchaseSuccess(msg, state);
        }
        if (state && !TextUtils.isEmpty(gameId)) {
            QueueApi.getPlayableTime(null);
        }
    }

    public String getOrderFlag() {
        return orderFlag;
    }

    public void setOrderFlag(String orderFlag) {
        this.orderFlag = orderFlag;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getCpId() {
        return cpId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public String getLoadingUrl() {
        return loadingUrl;
    }

    public String getScreenType() {
        return screenType;
    }

    public boolean isHandShankFlag() {
        return handShankFlag;
    }

    /** The vibration setting of the in-game menu (SPUtil.setVibrateControl). */
    public boolean isVibrateOpen() {
        return SPUtil.isVibrateControl();
    }

    public int getPlayableTime() {
        return playableTime;
    }

    public void setPlayableTime(int playableTime) {
        this.playableTime = playableTime;
    }

    /** The live play screen, or null. */
    public Activity getCyberActivity() {
        return cyberActivity;
    }
}
