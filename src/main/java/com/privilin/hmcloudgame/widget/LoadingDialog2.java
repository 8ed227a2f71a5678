/*
 * A progress dialog that shows a simulated loading percentage. Once created, it counts quickly to
 * 90 on one daemon timer, then slowly toward 99 on a second timer. Each step is posted to a
 * Handler so the text is updated on the thread that built the dialog. The two timers run one after
 * the other and share the progress counter, and dismiss stops whichever one is still running. The
 * percentage advances only with time.
 */
package com.privilin.hmcloudgame.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import com.privilin.hmcloudgame.R;
import com.privilin.hmcloudgame.common.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog2 extends ProgressDialog {
        /**
         * Replaced by the constructor argument, which is shown until the first progress message
         * arrives.
         */
        private String message = "加载中..";
        private TextView messageView;
        /**
         * Percentage from 0 to 99, written by the timer threads and read when each message is
         * handled, so the text shows the value at handling time.
         */
        private int progress;
        private Timer firstTimer;
        private Timer secondTimer;

        /**
         * Runs on the handler's thread; only what == 1 updates the text, and every message is
         * reported as handled.
         */
        private Handler.Callback progressCallback = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                        if (msg.what == 1) {
                                String message1 = getContext().getString(R.string.hmsdk_game_progress);
                                // progress is passed as a string with a percent sign appended,
                                // e.g. 45 becomes "45%", into the resource's format.
                                String text = String.format(message1, progress + "%");
                                messageView.setText(text);
                        }
                        return true;
                }
        };

        /**
         * Created during construction, so it binds to the constructing thread's Looper; the dialog
         * holds progressCallback in a field, so the weak reference stays valid while the dialog
         * lives.
         */
        private Handler handler = new CallbackHandler(progressCallback);

        public LoadingDialog2(Context context, int type, String message) {
                super(context, type);
                this.message = message;
        }

        private void startFirstTimer() {
                Logger.debug("--firstTimer start--");
                // true makes the timer thread a daemon; with no delay and a 44 ms period, reaching
                // 90 takes about 90 ticks, roughly 4 s.
                firstTimer = new Timer(true);
                firstTimer.schedule(firstTimerTask, 0, 44);
        }

        private void initView(Context context) {
                // The back key can cancel the dialog, but touches outside it cannot.
                setCancelable(true);
                setCanceledOnTouchOutside(false);
                setContentView(R.layout.hmsdk_load_dialog);

                messageView = findViewById(R.id.tv_load_dialog);
                messageView.setText(message);

                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(params);
                // Counting starts when onCreate builds the content, not when the dialog is
                // constructed.
                startFirstTimer();
        }

        private TimerTask firstTimerTask = new TimerTask() {

                @Override
                public void run() {
                        // The tick that reaches 91 pulls the value back to 90 and sends no
                        // message; the previous tick already displayed 90.
                        progress++;
                        Logger.debug("--firstTimer progress:" + progress);
                        if (progress > 90) {
                                progress = 90;
                                // Cancelling the task and its timer from inside run is allowed;
                                // setting firstTimer to null keeps dismiss from cancelling them
                                // again.
                                firstTimerTask.cancel();
                                firstTimer.cancel();
                                firstTimer = null;
                                Logger.debug("--firstTimer is cancel--");

                                // The second timer starts from the first timer's thread, and its
                                // first run is immediate, so the text moves to 91 right away.
                                startSecondTimer();
                        } else {
                                handler.sendEmptyMessage(1);
                        }
                }
        };

        private void startSecondTimer() {
                Logger.debug("--secondTimer start--");
                secondTimer = new Timer(true);
                // One step every 2000 ms: from 91, the value reaches 99 after 8 more ticks, about
                // 16 s.
                secondTimer.schedule(secondTimerTask, 0, 2000);
        }

        private TimerTask secondTimerTask = new TimerTask() {

                @Override
                public void run() {
                        progress++;
                        Logger.debug("--secondTimer progress:" + progress);
                        // At 100 the value is held at 99 and the timer stops, so the dialog stays
                        // at 99% until dismissed.
                        if (progress > 99) {
                                progress = 99;
                                secondTimerTask.cancel();
                                secondTimer.cancel();
                                secondTimer = null;
                                Logger.debug("--secondTimer is cancel--");
                        } else {
                                handler.sendEmptyMessage(1);
                        }
                }
        };

        @Override
        public void dismiss() {
                // Timers are stopped after the window closes; either may already be null because
                // it finished or never started.
                super.dismiss();
                if (firstTimer != null) {
                        firstTimerTask.cancel();
                        firstTimer.cancel();
                        firstTimer = null;
                        Logger.debug("--firstTimer is cancel--");
                }

                if (secondTimer != null) {
                        secondTimerTask.cancel();
                        secondTimer.cancel();
                        secondTimer = null;
                        Logger.debug("--secondTimer is cancel--");
                }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                initView(getContext());
        }

        @Override
        public void show() {
                super.show();
        }
}
