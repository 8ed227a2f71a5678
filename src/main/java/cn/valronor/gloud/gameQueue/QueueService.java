package cn.valronor.gloud.gameQueue;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The timers of the queue and of a game; each tick reaches the OnCallback on the main thread.
 * The app binds it while MainActivity lives.
 */
public class QueueService extends Service {
    /** Token of the queue and game timers, which stopTimer ends. */
    private static final Object GAME_TIMERS = new Object();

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

    /** Ends the queue and game timers. */
    public void stopTimer() {
        handler.removeCallbacksAndMessages(GAME_TIMERS);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
