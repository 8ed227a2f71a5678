package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.gameQueue.QueueApi;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.android.util.L;
import cn.valronor.gloud.woanalysis.WoAnalysisUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tells the user a server is ready and gives 20 seconds to enter before the game info is cleared.
 * The TAG comes from GameQueueDialog, so both dialogs share the same fragment tag.
 */
public class GameResCompletedDialog extends BaseDialog {
    private static final String TAG = GameQueueDialog.class.getSimpleName();
    private Timer timer;

    public static void launch(Activity mActivity) {
        L.d(TAG, "attached on " + mActivity.getClass().getSimpleName());
        GameResCompletedDialog resCompletedDialog = new GameResCompletedDialog();
        resCompletedDialog.show(mActivity.getFragmentManager(), TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_game_completed, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        // Starts the countdown before the buttons are wired up. The timer is stopped only by the
        // enter button or when it expires, not by the exit button or by onDestroyView.
        startTimer();

        TextView tvTitle = view.findViewById(R.id.dialog_game_completed_gamename);
        ImageView img = view.findViewById(R.id.dialog_game_completed_game_icon);
        Glide.with(MainApplication.getInstance()).
                load(GameManager.getInstance().getGameIcon()).asBitmap().into(img);
        tvTitle.setText(GameManager.getInstance().getGameName() + " 已成功为您分配服务器");
        View okTv = view.findViewById(R.id.dialog_game_completed_enter);
        View cancelTv = view.findViewById(R.id.dialog_game_completed_exit);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Map<String, String> dotMap = new HashMap<>();
                dotMap.put("categoryName", "进入游戏弹窗");
                dotMap.put("repType", "woCloudGameClick");
                dotMap.put("woCloudGameClick", "woCloudGame0906");
                dotMap.put("ext3", GameManager.getInstance().getOrderFlag());
                Gson gson = new Gson();
                String json = gson.toJson(dotMap);
                WoAnalysisUtils.recordDot(json);

                GameManager.getInstance().startCyberGame();
                stopTimer();
                dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QueueApi.cancelQueue(GameManager.getInstance().getGameId(), GameManager.getInstance().getCpId());
                dismiss();
            }
        });

    }


    /**
     * The null check keeps the countdown to one timer. The first tick runs at once, so 20 ticks a
     * second apart expire about 19 seconds after start.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new MTimerTask(20), 0, 1000);
        }
    }


    /**
     * Called from both the UI thread and the timer thread. Cancelling stops future ticks, and
     * setting the field to null lets startTimer create a new timer.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs on the Timer thread. Each tick decrements the count; when it reaches zero the work
     * moves to the current activity's UI thread.
     */
    class MTimerTask extends TimerTask {
        int time = 0;

        public MTimerTask(int time) {
            this.time = time;
        }

        @Override
        public void run() {
            time--;
            if (time <= 0) {
                stopTimer();
                // If no activity is current, the timer still stops, but the game info is not
                // cleared and the dialog is not dismissed.
                if (AppManager.getAppManager().currentActivity() != null) {
                    AppManager.getAppManager().currentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GameManager.getInstance().clearGameInfo();
                            GameResCompletedDialog.this.dismiss();
                        }
                    });

                }
            }
        }
    }
}
