package cn.valronor.gloud.gameQueue;

import cn.valronor.android.util.L;
import cn.valronor.gloud.api.ApiEngine;
import cn.valronor.gloud.api.request.CheckPlayGamePermissionRequset;
import cn.valronor.gloud.api.response.ApplyResResponse;
import cn.valronor.gloud.api.response.PlayableTimeResponse;
import cn.valronor.gloud.event.KeepTimeStatusUpdateMsg;
import cn.valronor.gloud.event.QueueDismissMsg;
import cn.valronor.gloud.event.QueueStatusUpdateMsg;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.rx.RxSchedulers;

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
    /** When the playable time was last asked for (ms). */
    public static long lastRequestTime;

    public interface OnCallBack<T> {
        void onResult(T t);
    }

    private static <T> void request(Observable<T> observable, Consumer<T> onAnswer) {
        observable.compose(RxSchedulers.io_main()).subscribe(onAnswer, e -> L.e(TAG, String.valueOf(e)));
    }

    /** The user's place in the queue: the position while waiting, the kept seconds once a server is held. */
    public static void queryQueue() {
        request(ApiEngine.getInstance().getService().queryQueue(), QueueApi::postQueueState);
    }

    static void postQueueState(ApplyResResponse response) {
        if (!"0".equals(response.getCode()) || response.getData() == null) {
            EventBus.getDefault().post(new QueueDismissMsg());
        } else if (response.getData().getKeepTime() > 0) {
            EventBus.getDefault().post(new KeepTimeStatusUpdateMsg(response.getData().getKeepTime()));
        } else {
            EventBus.getDefault().post(new QueueStatusUpdateMsg(response.getData().getQueueNum()));
        }
    }

    public static void cancelQueue(String gameId, String cpId) {
        request(ApiEngine.getInstance().getService().cancelQueue(new CheckPlayGamePermissionRequset(gameId, cpId)),
                answer -> EventBus.getDefault().post(new QueueDismissMsg()));
    }

    /** Asks which game the signed-in user is playing. */
    public static void getPlayingGame() {
        request(ApiEngine.getInstance().getService().getV2PlayingGame(),
                response -> L.d(TAG, "playing game: " + (response.getData() == null ? "none" : response.getData().getGameId())));
    }

    /** Asks for the seconds left to play the current game; the callback may be null. */
    public static void getPlayableTime(final OnCallBack<Integer> callBack) {
        lastRequestTime = System.currentTimeMillis();
        GameManager game = GameManager.getInstance();
        request(ApiEngine.getInstance().getService().getPlayableTime(new CheckPlayGamePermissionRequset(game.getGameId(), game.getCpId())),
                (PlayableTimeResponse response) -> {
                    if ("0".equals(response.getCode())) {
                        game.setPlayableTime(response.getData());
                        if (callBack != null) callBack.onResult(response.getData());
                    }
                });
    }

    /** The date and hour now, "yyyy-MM-dd HH". */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA).format(new Date());
    }
}
