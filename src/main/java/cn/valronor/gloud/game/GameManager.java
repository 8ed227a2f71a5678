package cn.valronor.gloud.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.privilin.hmcloudgame.common.AppContext;
import com.privilin.hmcloudgame.core.CloudGameManager;
import com.privilin.hmcloudgame.sdk.OnCloudGameCallBack;

import cn.valronor.android.util.L;
import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.account.AccountManager;
import cn.valronor.gloud.api.ApiService;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.event.LoginSuccessMsg;
import cn.valronor.gloud.event.LogoutMsg;
import cn.valronor.gloud.event.VrviuErrorMsg;
import cn.valronor.gloud.gameQueue.QueueApi;
import cn.valronor.gloud.gameQueue.QueueService;
import cn.valronor.gloud.gameQueue.QueueUtil;
import cn.valronor.gloud.ui.CyberGameActivity;
import cn.valronor.gloud.ui.dialog.BreakQueueDialog;
import cn.valronor.gloud.ui.webview.WebviewActivity;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.utils.SPUtil;

import com.caltetix.CyberConfig;
import com.caltetix.CyberConstants;
import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.CyberSDK;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The one game session: the game asked for, its place in the queue and the play screen.
 */
public class GameManager {
    private static final String TAG = GameManager.class.getSimpleName();
    /**
     * The instance is made when the class loads. Its constructor registers it on EventBus, so
     * login and logout events reach it from then on.
     */
    private static final GameManager instance = new GameManager();
    /** The cloud-play terminal of this app: a phone decoding H.265 (the SDK falls back to H.264). */
    private static final int TERMINAL_TYPE = CyberConstants.CYBER_TERMINALTYPE_MOBILE_UDP_H265;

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
    private CyberPlayer mCyberPlayer;
    /** The play screen asked to start before the SDK had its config. */
    private boolean startPending;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GameManager() {
        EventBus.getDefault().register(this);
    }

    public static GameManager getInstance() {
        return instance;
    }

    /**
     * Takes the game as the session's and applies for a place in its queue; another game in the
     * queue is left first, when the user agrees.
     */
    public void start(String orderFlag, String packageType, String cpId, String gameId, String gameIcon,
                      String gameName, String loadingUrl, String screenType) {
        Activity activity = AppManager.getAppManager().currentActivity();
        // Only a different game already held brings up the dialog. The same game, or no current
        // activity, goes straight on.
        if (!TextUtils.isEmpty(this.gameId) && !this.gameId.equals(gameId) && activity != null) {
            BreakQueueDialog.launch(activity, gameName, () -> {
                // cancelQueue clears this.gameId because it is the session's game. That lets the
                // repeated start below pass the check above.
                QueueApi.cancelQueue(this.gameId, this.cpId);
                start(orderFlag, packageType, cpId, gameId, gameIcon, gameName, loadingUrl, screenType);
            });
            return;
        }
        this.orderFlag = orderFlag;
        this.packageType = packageType;
        this.cpId = cpId;
        this.gameId = gameId;
        this.gameIcon = gameIcon;
        this.gameName = gameName;
        this.loadingUrl = loadingUrl;
        this.screenType = screenType;
        // The fields must be set first: apply reads the game from this session through
        // QueueApi.game().
        startSDK();
        QueueApi.apply();
    }

    /**
     * Opens the HM cloud game for the signed-in user (a guest without a token). Its orders are paid
     * on the pay page, whose result comes back through payFinish.
     */
    public void startHMCloudGame() {
        // init runs on every open with the session SPUtil holds now, so a changed login is picked
        // up.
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
                        // The product id is appended to the pay counter address. The page's result
                        // comes back through payFinish.
                        activity.startActivity(new Intent(activity, WebviewActivity.class)
                                .setData(Uri.parse(ApiService.PAY_COUNTER_URL + productId)));
                    }
                });
        CloudGameManager.getInstance().startCloudGame(AppManager.getAppManager().currentActivity());
    }

    /** Ends the session: leaves the queue, stops the stream, closes the play screen and forgets the game. */
    public void stop() {
        if (!TextUtils.isEmpty(gameId)) {
            // cancelQueue also stops the queue timer and posts QueueDismissMsg before the stream
            // is stopped.
            QueueApi.cancelQueue(gameId, cpId);
        }
        if (mCyberPlayer != null) {
            // the end asked for here is no disconnection by the cloud
            mCyberPlayer.Cyber_SetPlayStatusSyncInterface(null);
            mCyberPlayer.Cyber_Stop();
        }
        if (cyberActivity != null) {
            cyberActivity.finish();
            // With the field nulled, a later stop does not finish the screen again.
            cyberActivity = null;
        }
        clearGameInfo();
    }

    public void clearGameInfo() {
        // cyberActivity and mCyberPlayer are left as they are; onDestory releases those.
        orderFlag = packageType = cpId = gameId = gameIcon = gameName = loadingUrl = screenType = null;
        handShankFlag = false;
        playableTime = 0;
    }

    /**
     * A payment in the pay page ended (reported on the page's bridge thread): the HM cloud game, once
     * set up, gets it on the main thread, and a paid game gets its new playable time.
     */
    public void payFinish(String msg, boolean state) {
        L.d(TAG, "payFinish " + state + ": " + msg);
        // A null AppContext means the HM cloud game was never set up, so the result is not passed
        // to it.
        if (AppContext.getContext() != null) {
            // The call is posted to the main handler because payFinish runs on the page's bridge
            // thread.
            handler.post(() -> CloudGameManager.getInstance().onPurchaseSuccess(msg, state));
        }
        // Only a successful payment for a current game refreshes the time. With a null callback,
        // only the session and the game timer change.
        if (state && !TextUtils.isEmpty(gameId)) {
            QueueApi.getPlayableTime(null);
        }
    }

    /**
     * The host signed in (some ways post this before they keep the session, so it is read after
     * them): the HM cloud game, once set up, takes the session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginSuccessMsg(LoginSuccessMsg msg) {
        if (AppContext.getContext() != null) {
            CloudGameManager.getInstance().login(SPUtil.getWoId(), SPUtil.getAccessToken());
        }
    }

    /** The host signed out: the HM cloud game, once set up, goes on as a guest. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutMsg(LogoutMsg msg) {
        if (AppContext.getContext() != null) {
            CloudGameManager.getInstance().logout();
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

    /** Opens the play screen on the kept server; the queue timer ends. */
    public void startCyberGame() {
        QueueService service = QueueUtil.getInstance().getmService();
        // The queue timer stops before the play screen opens, so queue polling does not run during
        // play.
        if (service != null) service.stopTimer();
        Context context = MainApplication.getInstance();
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        context.startActivity(new Intent(context, CyberGameActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Takes up the game the server still keeps for the user and opens its play screen. */
    public void resume(String gameId, String cpId, String gameName, String gameIcon) {
        // Only these four fields are set. orderFlag, packageType and the rest keep what they held.
        this.gameId = gameId;
        this.cpId = cpId;
        this.gameName = gameName;
        this.gameIcon = gameIcon;
        startCyberGame();
    }

    /** Starts the cloud-play SDK on the Cyber cluster unless it has its config. */
    private void startSDK() {
        // Init is skipped only when both the SDK and its config are ready; either flag false
        // starts it again.
        if (!CyberConfig.SDK_INIT_SUCCESS || !CyberConfig.CONFIG_INIT_SUCCESS) {
            CyberSDK.getInstance().initCyberSDK(MainApplication.getInstance(), UrlUtil.getCyberDNSAdress(), TERMINAL_TYPE, "",
                    (code, msg) -> handler.post(() -> onSDKMsg(code, msg)));
        }
    }

    /** 533: the SDK has its config, a waiting start goes on; 534: the SDK failed, the game ends. */
    private void onSDKMsg(int code, String msg) {
        // This continues a start that cyberStart left pending, and only while a player still
        // exists, since onDestory clears both.
        if (code == CyberConstants.INIT_SDK_SUCCESS && startPending && mCyberPlayer != null) {
            startPending = false;
            cyberStart();
        } else if (code == CyberConstants.INIT_SDK_FAIL && !TextUtils.isEmpty(gameId)) {
            L.e(TAG, "Cyber SDK: " + msg);
            EventBus.getDefault().post(new VrviuErrorMsg());
            stop();
        }
    }

    /** Prepares the player of the play screen on its root view; 0 when it is ready. */
    public int initCyberSDK(FrameLayout root, Activity activity) {
        cyberActivity = activity;
        startSDK();
        if (CyberConfig.NOW_TERMINAL_TYPE < 1000) CyberSDK.getInstance().updateTerminalType(TERMINAL_TYPE);
        mCyberPlayer = CyberPlayer.getInstances(activity);
        int err = mCyberPlayer.Cyber_prepare(root);
        // A non-zero prepare result is both posted as an error event and returned to the caller.
        if (err != 0) EventBus.getDefault().post(new VrviuErrorMsg());
        return err;
    }

    /** Lays the stream out for the screen's direction. */
    public void setGameDirection() {
        mCyberPlayer.Cyber_updateUI();
    }

    /** Starts the stream of the game, at once or as soon as the SDK has its config. */
    public int cyberStart() {
        if (!CyberConfig.SDK_INIT_SUCCESS || !CyberConfig.CONFIG_INIT_SUCCESS) {
            // This returns 0 as though started. onSDKMsg calls it again once the config arrives.
            startPending = true;
            return 0;
        }
        return mCyberPlayer.Cyber_start(null, gameId, SPUtil.getUID(), new HashMap<String, String>());
    }

    /** The player of the play screen, or null. */
    public CyberPlayer getmCyberPlayer() {
        return mCyberPlayer;
    }

    /** Shows or hides the on-screen pad as the settings say. */
    public void hideVirtualControl() {
        if (mCyberPlayer != null) mCyberPlayer.Cyber_switchCustomStick(SPUtil.showGameVirtualControl());
    }

    /** Picture quality 0 (normal) to 3 (super high). */
    public void setQuality(int quality) {
        if (mCyberPlayer != null) mCyberPlayer.Cyber_Change_Screen_Clearity(quality);
    }

    public void setVibrate(boolean open) {
        if (mCyberPlayer != null) mCyberPlayer.Cyber_changeStickVibrate(open);
    }

    /** The controller picture of the game; the games here name none, so the menu shows its own. */
    public String getHandShankUrl() {
        return null;
    }

    public void onStop() {
        if (mCyberPlayer != null) mCyberPlayer.Cyber_onPause();
    }

    public void onRestart() {
        if (mCyberPlayer != null) mCyberPlayer.Cyber_onResume();
    }

    /** The play screen is gone: the player is released, with no state sent to the screen. */
    public void onDestory() {
        // startPending is cleared so a late SDK success does not start a stream on a released
        // player.
        startPending = false;
        if (mCyberPlayer != null) {
            // The status callback is dropped before release, so the closing screen gets no state.
            mCyberPlayer.Cyber_SetPlayStatusSyncInterface(null);
            mCyberPlayer.Cyber_release();
            mCyberPlayer = null;
        }
        cyberActivity = null;
    }
}
