/*
 * Small countdown ball pinned to the top-right corner of the game, showing the remaining play
 * seconds. It registers with EventBus in onCreate and unregisters in onDestroy, and updateTime
 * receives FloatCountDownMsg events on the main thread. When the count drops below 1 it stops the
 * game; tapping the number dismisses the ball.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.event.FloatCountDownMsg;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.qrscannerlib.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeoutFloatBallDialog extends BaseDialog {

    private static final String TAG = "TimeoutFloatBallDialog";
    /**
     * Created once and reused on later launches, so the activity stored by the first launch is
     * kept.
     */
    private static TimeoutFloatBallDialog dialog;
    private Activity activity;
    private int seconds;
    private TextView tvNum;
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static void launch(Activity activity) {
        if (dialog == null) {
            dialog = new TimeoutFloatBallDialog();
            dialog.setActivity(activity);
        }
        // show is called only when no dialog is on screen, so repeated launches never stack a
        // second ball.
        if (dialog.getDialog() == null || (dialog.getDialog() != null && !dialog.getDialog().isShowing())) {
            dialog.show(activity.getFragmentManager(), TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_time_out_float_ball, container, false);
        initView(view);
        return view;
    }


    public static boolean isShow() {
        return !(dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Override
    public void onStart() {
        super.onStart();

        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // 调整dialog背景大小
        layoutParams.width = getScreenWidth();
        layoutParams.x = DeviceUtil.dp2px(MainApplication.getInstance(), 18);
        layoutParams.y = DeviceUtil.dp2px(MainApplication.getInstance(), 18);
        layoutParams.gravity = Gravity.TOP|Gravity.RIGHT;
        layoutParams.dimAmount = 0;
        // NOT_FOCUSABLE keeps key input with the game window behind; dim amount 0 means nothing is
        // darkened, and the assignment replaces any earlier flags.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().setCancelable(false);
    }

    private void initView(View rootView) {
        tvNum = rootView.findViewById(R.id.timeout_tv_num);
        tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });
    }

    /**
     * A timeout dialog opens only when the game activity exists and is not destroyed, and it is
     * passed 0.
     */
    private void showTimeoutDialog() {
        if (GameManager.getInstance().getCyberActivity() != null) {
            if (!GameManager.getInstance().getCyberActivity().isDestroyed()) {
                GameTimeoutDialog.launch(GameManager.getInstance().getCyberActivity (),0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTime(FloatCountDownMsg msg) {
        // Events that arrive before initView has run are dropped, because tvNum is still null.
        if (tvNum != null) {
            // A count below 1, such as 0, stops the game instead of showing the number.
            if (msg.getPlayableTime() < 1) {
                GameManager.getInstance().stop();
            } else {
                tvNum.setText(String.valueOf(msg.getPlayableTime()));
            }
        }

    }


    private int getScreenWidth() {
        // On a device that reports a navigation bar, its height is subtracted from the screen
        // height before comparing the two sides.
        int usableHeight = DeviceUtil.getHeightOfNavigationBar(MainApplication.getInstance()) == 0 ? DeviceUtil.getScreenSize(MainApplication.getInstance())[1] : DeviceUtil.getScreenSize(MainApplication.getInstance())[1]
                - DeviceUtil.getNavigationBarHeight(MainApplication.getInstance());
        int width = ScreenUtils.getScreenWidth(MainApplication.getInstance());
        return usableHeight > width ? usableHeight : width;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
