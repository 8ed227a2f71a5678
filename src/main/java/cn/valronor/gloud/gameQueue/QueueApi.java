package cn.valronor.gloud.gameQueue;

import android.app.Activity;
import android.text.TextUtils;

import cn.valronor.android.util.L;
import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.api.ApiEngine;
import cn.valronor.gloud.api.request.CheckPlayGamePermissionRequset;
import cn.valronor.gloud.api.response.ApplyResResponse;
import cn.valronor.gloud.api.response.PlayableTimeResponse;
import cn.valronor.gloud.event.KeepTimeStatusUpdateMsg;
import cn.valronor.gloud.event.QueueDismissMsg;
import cn.valronor.gloud.event.QueueStatusUpdateMsg;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.rx.RxSchedulers;
import cn.valronor.gloud.ui.dialog.CutLineDialog;
import cn.valronor.gloud.ui.dialog.GameQueueDialog;
import cn.valronor.gloud.ui.dialog.GameResCompletedDialog;
import cn.valronor.gloud.ui.dialog.GameReserveDialog;
import cn.valronor.gloud.ui.dialog.ResumeGameDialog;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * The queue and play-time requests to the app server; answers come on the main thread.
 */
public class QueueApi {
    private static final String TAG = QueueApi.class.getSimpleName();
    /** The answer to an application when the user's game goes on on another device. */
    private static final String CODE_OTHER_DEVICE = "1001";
    /** When the playable time was last asked for (ms). */
    public static long lastRequestTime;
    /** A server is kept for the queued game. */
    private static boolean kept;

    public interface OnCallBack<T> {
        void onResult(T t);
    }

    private static <T> void request(Observable<T> observable, Consumer<T> onAnswer) {
        // Errors without their own handler are only logged.
        request(observable, onAnswer, e -> L.e(TAG, String.valueOf(e)));
    }

    private static <T> void request(Observable<T> observable, Consumer<T> onAnswer, Consumer<Throwable> onError) {
        observable.compose(RxSchedulers.io_main()).subscribe(onAnswer, onError);
    }

    private static CheckPlayGamePermissionRequset game() {
        GameManager game = GameManager.getInstance();
        // The session is read at call time, so the game must be set before apply or forceApply.
        return new CheckPlayGamePermissionRequset(game.getGameId(), game.getCpId(), game.getGameName(), game.getGameIcon());
    }

    /** Applies for a place in the queue of the session's game. */
    public static void apply() {
        // kept is reset before asking, so the first held answer for this game shows the reserve
        // dialog.
        kept = false;
        request(ApiEngine.getInstance().getService().applyRes(game()), QueueApi::onApply, QueueApi::onApplyFailed);
    }

    /** The application got no answer: the session forgets the game and the user is told. */
    private static void onApplyFailed(Throwable e) {
        L.e(TAG, String.valueOf(e));
        GameManager.getInstance().clearGameInfo();
        Activity activity = AppManager.getAppManager().currentActivity();
        // This falls back to the throwable's text when it has no message.
        if (activity != null) ToastUtil.showShort(activity, e.getMessage() != null ? e.getMessage() : String.valueOf(e));
    }

    /** Applies for the session's game here while it goes on on another device, which it ends. */
    public static void forceApply() {
        kept = false;
        request(ApiEngine.getInstance().getService().forceApply(game()), QueueApi::onApply, QueueApi::onApplyFailed);
    }

    /** A place in the queue, a server at once, or the game going on elsewhere. */
    static void onApply(ApplyResResponse response) {
        Activity activity = AppManager.getAppManager().currentActivity();
        // With no activity the answer is dropped and the session keeps its game.
        if (activity == null) return;
        // This is checked first, so the answer keeps the session's game instead of clearing it as
        // other non-zero codes do.
        if (CODE_OTHER_DEVICE.equals(response.getCode())) {
            CutLineDialog.launch(activity, MainApplication.getInstance().getString(R.string.game_ongoing_other_device), "1");
        } else if (!"0".equals(response.getCode()) || response.getData() == null) {
            ToastUtil.showShort(activity, response.getMsg());
            GameManager.getInstance().clearGameInfo();
        } else if (response.getData().getQueueNum() > 0) {
            GameQueueDialog.launch(activity, response.getData().getQueueNum());
            QueueService service = QueueUtil.getInstance().getmService();
            if (service != null) service.startQueueTimer();
        } else {
            // A number of 0 or less means a server is ready at once.
            GameResCompletedDialog.launch(activity);
        }
    }

    /** The user's place in the queue: the position while waiting, the kept seconds once a server is held. */
    public static void queryQueue() {
        request(ApiEngine.getInstance().getService().queryQueue(), QueueApi::postQueueState);
    }

    static void postQueueState(ApplyResResponse response) {
        // A failed or empty answer ends the queue: the timer stops, the game is forgotten and
        // QueueDismissMsg is posted.
        if (!"0".equals(response.getCode()) || response.getData() == null) {
            stopTimer();
            GameManager.getInstance().clearGameInfo();
            EventBus.getDefault().post(new QueueDismissMsg());
        } else if (response.getData().getQueueNum() > 0) {
            EventBus.getDefault().post(new QueueStatusUpdateMsg(response.getData().getQueueNum()));
        } else {
            // Every held answer updates the kept seconds; only the first also opens the reserve
            // dialog.
            boolean first = !kept;
            kept = true;
            EventBus.getDefault().post(new KeepTimeStatusUpdateMsg(response.getData().getKeepTime()));
            Activity activity = AppManager.getAppManager().currentActivity();
            if (first && activity != null) GameReserveDialog.launch(activity, response.getData().getKeepTime());
        }
    }

    /** Leaves the queue (or the kept server) of the game; the session forgets it at once. */
    public static void cancelQueue(String gameId, String cpId) {
        kept = false;
        stopTimer();
        // Only the session's own game is forgotten. Leaving another game's queue keeps the current
        // one.
        if (gameId != null && gameId.equals(GameManager.getInstance().getGameId())) {
            GameManager.getInstance().clearGameInfo();
        }
        request(ApiEngine.getInstance().getService().cancelQueue(new CheckPlayGamePermissionRequset(gameId, cpId)),
                answer -> L.d(TAG, "left the queue of " + gameId));
        // QueueDismissMsg is posted at once, without waiting for the server's answer.
        EventBus.getDefault().post(new QueueDismissMsg());
    }

    private static void stopTimer() {
        QueueService service = QueueUtil.getInstance().getmService();
        if (service != null) service.stopTimer();
    }

    /** Asks which game the server still keeps for the signed-in user, and offers to take it up. */
    public static void getPlayingGame() {
        request(ApiEngine.getInstance().getService().getV2PlayingGame(), response -> {
            final ApplyResResponse.DataBean game = response.getData();
            Activity activity = AppManager.getAppManager().currentActivity();
            // Nothing is offered for a failed answer, a missing game id, or no activity.
            if (!"0".equals(response.getCode()) || game == null || TextUtils.isEmpty(game.getGameId()) || activity == null) return;
            ResumeGameDialog.launch(activity, game.getGameName(), game.getBigIcon(), new ResumeGameDialog.OnResumeGameListener() {
                @Override
                public void onStopGame() {
                    cancelQueue(game.getGameId(), game.getCpId());
                }

                @Override
                public void onResumeGame() {
                    GameManager.getInstance().resume(game.getGameId(), game.getCpId(), game.getGameName(), game.getBigIcon());
                }
            });
        });
    }

    /** Asks for the seconds left to play the current game and counts them down; the callback may be null. */
    public static void getPlayableTime(final OnCallBack<Integer> callBack) {
        // The time is set before the request, so it marks when the time was asked for even if the
        // call fails.
        lastRequestTime = System.currentTimeMillis();
        GameManager game = GameManager.getInstance();
        request(ApiEngine.getInstance().getService().getPlayableTime(new CheckPlayGamePermissionRequset(game.getGameId(), game.getCpId())),
                (PlayableTimeResponse response) -> {
                    if ("0".equals(response.getCode())) {
                        game.setPlayableTime(response.getData());
                        if (callBack != null) callBack.onResult(response.getData());
                        QueueService service = QueueUtil.getInstance().getmService();
                        // The game timer starts only while the play screen exists.
                        if (service != null && game.getCyberActivity() != null) service.startGameTimer(response.getData());
                    }
                });
    }

    /** The date and hour now, "yyyy-MM-dd HH". */
    public static String getDate() {
        // Locale.CHINA fixes the format; the hour is in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA).format(new Date());
    }
}
