package cn.valronor.gloud.gameQueue;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The timers of the queue and of a game; each tick reaches the OnCallback on the main thread.
 * The app binds it while MainActivity lives.
 */
public class QueueService extends Service {
    /** Token of the queue and game timers, which stopTimer ends. */
    private static final Object GAME_TIMERS = new Object();
    /** Token of the youth-mode minute timer, which only stopYouthModelTimer ends. */
    private static final Object YOUTH_TIMER = new Object();
    /**
     * Period in ms of both the queue query and the per-second countdown.
     */
    private static final long QUEUE_PERIOD = 1000;
    private static final long MINUTE = 60 * 1000;
    /** From this many seconds left the game counts down by seconds. */
    private static final int LAST_SECONDS = 2 * 60;

    /**
     * Every tick runs on the main looper, so a callback may touch views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocalBinder binder = new LocalBinder();
    private OnCallback onCallback;

    public class LocalBinder extends Binder {
        public QueueService getService() {
            return QueueService.this;
        }
    }

    public interface OnCallback {
        void callBack(int type, int timer);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /** Asks for the place in the queue every second. */
    public void startQueueTimer() {
        stopTimer();
        repeat(QueueUtil.QUEUE_QUERY, 0, 0, QUEUE_PERIOD, QUEUE_PERIOD, GAME_TIMERS);
    }

    /**
     * Counts the seconds left to play down: above two minutes by the minute, asking the server
     * again when two minutes are left; then by the second, down to 1.
     */
    public void startGameTimer(int seconds) {
        stopTimer();
        if (seconds > LAST_SECONDS) {
            // Minute ticks always report 0; the first comes one minute after the start.
            repeat(QueueUtil.COUNT_DOWN_TIME_LOCAL, 0, 0, MINUTE, MINUTE, GAME_TIMERS);
            // The long multiplier keeps a large seconds value from overflowing int. For example,
            // 600 s gives (600 - 120) * 1000 = 480000 ms, so GAME_TIME fires after 8 minutes and
            // then every 8 minutes.
            long refresh = (seconds - LAST_SECONDS) * 1000L;
            repeat(QueueUtil.GAME_TIME, 0, 0, refresh, refresh, GAME_TIMERS);
        } else {
            // Reports seconds at once, then one less each second, ending after 1: 3 gives 3, 2, 1.
            // A value of 1 or less gives a single tick.
            repeat(QueueUtil.GAME_TIME_COUNT_DONW_BY_SECONDS, seconds, -1, 0, 1000, GAME_TIMERS);
        }
    }

    /** Ends the queue and game timers. */
    public void stopTimer() {
        // The youth timer has its own token and keeps running.
        handler.removeCallbacksAndMessages(GAME_TIMERS);
    }

    /** Adds a minute of play to the youth-mode day every minute. */
    public void startYouthModelTimer() {
        stopYouthModelTimer();
        // Step 0, so each minute reports 1, to be added by the receiver.
        repeat(QueueUtil.YOUTH_MODEL_TIMER, 1, 0, MINUTE, MINUTE, YOUTH_TIMER);
    }

    public void stopYouthModelTimer() {
        handler.removeCallbacksAndMessages(YOUTH_TIMER);
    }

    /** Calls back type after delay and then every period with timer, which moves by step; a countdown ends at 1. */
    private void repeat(final int type, final int timer, final int step, long delay, final long period, final Object token) {
        // The token lets removeCallbacksAndMessages(token) drop both the first post and every
        // repost.
        handler.postAtTime(new Runnable() {
            // Each repeat call keeps its own counter, so restarting a timer starts its count anew.
            private int value = timer;

            @Override
            public void run() {
                // posted before the callback, so that a stop in the callback ends it
                if (step >= 0 || value > 1) handler.postAtTime(this, token, SystemClock.uptimeMillis() + period);
                // Without a callback the ticks still run and the count still moves.
                if (onCallback != null) onCallback.callBack(type, value);
                value += step;
            }
        }, token, SystemClock.uptimeMillis() + delay);
    }

    @Override
    public void onDestroy() {
        // A null token drops every post, game and youth timers alike.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
