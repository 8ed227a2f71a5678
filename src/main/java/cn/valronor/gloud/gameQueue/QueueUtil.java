/*
 * Binds an activity to QueueService and turns the service's timed callbacks into game-queue
 * actions. `bindService` starts the binding, and the connection callback then swaps in the
 * service's own instance and registers a switch keyed by the type codes below. Depending on the
 * code, a callback polls the queue, refreshes the playable time, shows or updates the in-game
 * timeout countdown, stops the game, tracks daily youth-mode play, or lowers the local playable
 * time. `mBound` only becomes true after the connection callback runs, and `unBindService` acts
 * only while it is true.
 */
package cn.valronor.gloud.gameQueue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.bean.YouthModelBean;
import cn.valronor.gloud.event.CutDownInGaming;
import cn.valronor.gloud.event.FloatCountDownMsg;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.ui.dialog.ErrorDialog;
import cn.valronor.gloud.ui.dialog.GameTimeoutDialog;
import cn.valronor.gloud.ui.dialog.TimeoutFloatBallDialog;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.utils.SPUtil;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class QueueUtil {
    /**
     * Type codes that QueueService passes as the first argument of `callBack`; each one selects a
     * branch of the switch registered in `onServiceConnected`.
     */
    public static final int QUEUE_QUERY = 100;
    public static final int GAME_TIME = 102;
    /**
     * This is a limit, not a type code: once the day's accumulated youth-mode total reaches 90,
     * the youth timer is stopped and the limit dialog is shown.
     */
    public static final int YOUTH_MODEL_PLAY_TIME = 90;
    public static final int GAME_TIME_COUNT_DONW_BY_SECONDS = 103;
    public static final int YOUTH_MODEL_TIMER = 104;

    public static final int COUNT_DOWN_TIME_LOCAL = 105;

    private static QueueUtil mQueueUtil;

    private boolean mBound = false;

    /**
     * Holds a locally constructed instance until the connection completes, and then the instance
     * returned by the binder replaces it.
     */
    private QueueService mService;

    private QueueUtil() {
    }

    /**
     * Lazily creates the single shared instance, checking once without the lock and again inside
     * it.
     */
    public static QueueUtil getInstance() {
        if (mQueueUtil == null) {
            synchronized (QueueUtil.class) {
                if (mQueueUtil == null) {
                    mQueueUtil = new QueueUtil();
                }
            }
        }
        return mQueueUtil;
    }

    public QueueService getmService() {
        return mService;
    }

    /**
     * `BIND_AUTO_CREATE` starts the service if it is not running; the callback is only wired up
     * later, in `onServiceConnected`.
     */
    public void bindService(Activity activity) {
        if (mService == null) {
            mService = new QueueService();
        }
        activity.bindService(new Intent(activity, QueueService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public void unBindService(Activity activity) {
        try {
            if (mBound) {
                if (!TextUtils.isEmpty(GameManager.getInstance().getGameId())) {
                    // If a game id is set, its queue entry is cancelled before unbinding. Any
                    // exception during cancel or unbind is swallowed, and in that case `mBound`
                    // may stay true.
                    QueueApi.cancelQueue(GameManager.getInstance().getGameId(), GameManager.getInstance().getCpId());
                }
                activity.unbindService(mConnection);
                mBound = false;
            }
        } catch (Exception e) {

        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            QueueService.LocalBinder binder = (QueueService.LocalBinder) arg1;
            mService = binder.getService();
            mService.setOnCallback(new QueueService.OnCallback() {
                @Override
                public void callBack(int type, int timer) {
                    switch (type) {
                        case QUEUE_QUERY:
                            QueueApi.queryQueue();
                            break;
                        case GAME_TIME:
                            QueueApi.getPlayableTime(null);
                            break;
                        case GAME_TIME_COUNT_DONW_BY_SECONDS:
                            // A remaining count above 1 shows the countdown. A count of 1 or less
                            // ends the game.
                            if (timer > 1) {
                                if (GameManager.getInstance().getCyberActivity() != null && !GameManager.getInstance().getCyberActivity().isDestroyed()) {
                                    // If either timeout dialog is already showing, the new count
                                    // is posted to it through EventBus instead of opening a second
                                    // dialog.
                                    if (!GameTimeoutDialog.isShow() && !TimeoutFloatBallDialog.isShow()) {
                                        GameTimeoutDialog.launch(GameManager.getInstance().getCyberActivity(), timer);
                                    } else {
                                        EventBus.getDefault().post(new FloatCountDownMsg(timer));
                                    }
                                }
                            } else {
                                try {
                                    // `stop()` is posted to the UI thread of the current activity.
                                    // If there is no current activity, nothing stops the game.
                                    if (AppManager.getAppManager().currentActivity() != null)
                                        AppManager.getAppManager().currentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                GameManager.getInstance().stop();
                                            }
                                        });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case YOUTH_MODEL_TIMER:
            if (AppManager.getAppManager().currentActivity() != null)
                AppManager.getAppManager().currentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first 10 characters of the date serve as the day key, and the text
                        // from index 11 is parsed as the hour.
                        String date = QueueApi.getDate();
                        int time = timer;
                        if (!TextUtils.isEmpty(SPUtil.getYouthModelTime())) {
                            YouthModelBean bean = new Gson().fromJson(SPUtil.getYouthModelTime(), YouthModelBean.class);
                            // The stored total only carries over on the same day. For example, a
                            // stored value of 60 plus a timer of 40 gives 100, which is saved. On
                            // a new day, the total restarts at the timer value.
                            if (date.substring(0, 10).equals(bean.getKey())) {
                                time = timer + bean.getValue();
                            }
                        }
                        SPUtil.saveYouthModelTime(new Gson().toJson(new YouthModelBean(date.substring(0, 10), time)));

                        int hour = Integer.parseInt(date.substring(11));
                        // Stops when the total reaches the limit, or when the hour is 22 or later,
                        // or earlier than 8.
                        if (time >= YOUTH_MODEL_PLAY_TIME || hour >= 22 || hour < 8) {
                            mService.stopYouthModelTimer();
                            ErrorDialog.launch(AppManager.getAppManager().currentActivity(),
                                    MainApplication.getInstance().getResources().getString(R.string.youth_model_limit_time));
                        }

                    }
                });
                            break;
                        case COUNT_DOWN_TIME_LOCAL:
                            // Each callback removes 60 from the stored playable time (600 becomes
                            // 540), posts the new value, and stores it back.
                            int playableTime = GameManager.getInstance().getPlayableTime() - 60;
                            EventBus.getDefault().post(new CutDownInGaming(playableTime));
                            GameManager.getInstance().setPlayableTime(playableTime);
                            break;
                        default:
                            break;
                    }
                }
            });
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };
}
