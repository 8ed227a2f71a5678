/*
 * Tells the user that play time is running out, shows the remaining time, and offers buying more,
 * declining or closing. A single static instance is kept, so launch shows a new dialog only when
 * none is on screen, and isShow reports that state. EventBus registration spans onCreate to
 * onDestroy so that FloatCountDownMsg can refresh the shown time, or stop the game once it drops
 * below 1. Close and decline both route on remainTime: within (1,120] a timeout float-ball dialog
 * opens on the game activity, and below 1 the game stops.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valronor.gloud.R;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.event.FloatCountDownMsg;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.ui.webview.WebviewActivity;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.gloud.woanalysis.WoAnalysisUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: GameTimeoutDialog
 * @Description: 游戏时长不足
 */
public class GameTimeoutDialog extends BaseDialog {

    private static final String TAG = "GameTimeoutDialog";
    /**
     * Static, so repeated launch calls reuse the visible dialog instead of stacking copies.
     */
    private static GameTimeoutDialog dialog;

    private Activity mActivity;
    private int remainTime;
    private TextView remaintimeTv;
    private TextView titleTv;

    public static void launch(Activity activity, int remainTime) {

        // True whenever no instance is on screen; an already showing one is kept and only receives
        // the new remainTime.
        if (dialog == null || dialog.getDialog() == null
                || (dialog.getDialog() != null && !dialog.getDialog().isShowing())) {
            dialog = new GameTimeoutDialog();
            dialog.mActivity = activity;
            dialog.show(activity.getFragmentManager(), TAG);
        }

        // Assigned after show: the fragment transaction commits later, so a new dialog's initView
        // still sees this value.
        dialog.remainTime = remainTime;
    }

    public static boolean isShow(){
        if(dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()){
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_game_timeout, container, false);
        initView(view);
        return view;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("categoryName", "时长不足");
                map.put("repType", "woCloudGameClick");
                map.put("woCloudGameClick", "woCloudGame0026");
                String dataReport = new Gson().toJson(map);
                WoAnalysisUtils.recordDot(dataReport);
                // For example, remainTime 60 opens the float-ball dialog, 0 stops the game, and
                // exactly 1 or anything above 120 only closes.
                if (remainTime > 1 && remainTime <= 120) {
                    showTimeoutFloatballDialog();
                }else if (remainTime < 1) {
                    GameManager.getInstance().stop();
                }
                dismiss();
            }
        });
        TextView btnNotBuy = rootView.findViewById(R.id.btn_not_buy);

        btnNotBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("repType", "woCloudGameClick");
                map.put("woCloudGameClick", "woCloudGame0911");
                map.put("categoryName", "时长不足");
                String dataReport = new Gson().toJson(map);
                WoAnalysisUtils.recordDot(dataReport);

                dismiss();
                // Same routing as the close button, but run after dismiss.
                if (remainTime > 1 && remainTime <= 120) {
                    showTimeoutFloatballDialog();
                }else if (remainTime < 1) {
                    GameManager.getInstance().stop();
                }
            }
        });
        TextView btnBuy = rootView.findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("categoryName", "时长不足");
            map.put("repType", "woCloudGameClick");
            map.put("woCloudGameClick", "woCloudGame0910");
            String dataReport = new Gson().toJson(map);
            WoAnalysisUtils.recordDot(dataReport);

            SPUtil.savePage("Dialog_Order");

            // The query tail with "2", the game id and a fixed cpId is appended straight onto the
            // pay URL, and the page opens from mActivity, which only launch sets.
            String url = UrlUtil.getPayVipUrl();

            Intent intent = new Intent(mActivity, WebviewActivity.class);
            intent.setData(Uri.parse(url + "2&gameId=" + GameManager.getInstance().getGameId() + "&cpId=CP00002"));
            mActivity.startActivity(intent);
            dismiss();
        });

        LinearLayout remaintimeBox = rootView.findViewById(R.id.remain_time_box);
        remaintimeTv = rootView.findViewById(R.id.tv_remain_time);
        titleTv = rootView.findViewById(R.id.dialog_game_timeout_title);

        // Order flag "1" selects the VIP title; any other value, null included, gets the plain
        // title.
        if("1".equals(GameManager.getInstance().getOrderFlag())){
            titleTv.setText(getResources().getString(R.string.game_time_out_vip));
        }else{
            titleTv.setText(getResources().getString(R.string.game_time_out));
        }

        // A remainTime of 0 hides the whole remaining-time box rather than showing 0.
        if(remainTime == 0){
            remaintimeBox.setVisibility(View.GONE);
        }else{
            remaintimeBox.setVisibility(View.VISIBLE);
            remaintimeTv.setText(String.valueOf(remainTime));
        }
    }

    private void showTimeoutFloatballDialog() {
        // The float-ball dialog opens only when the game activity exists and is not destroyed,
        // since it is shown on that activity's fragment manager.
        if (GameManager.getInstance().getCyberActivity() != null && !GameManager.getInstance().getCyberActivity().isDestroyed()) {
            TimeoutFloatBallDialog.launch(GameManager.getInstance().getCyberActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTime(FloatCountDownMsg countDownMsg) {
        // remaintimeTv is null until initView runs, so countdown events that arrive earlier are
        // ignored; below 1 the game stops and the text is left as it was.
        if (remaintimeTv != null) {
            if (countDownMsg.getPlayableTime() < 1) {
                GameManager.getInstance().stop();
            } else {
                remaintimeTv.setText(String.valueOf(countDownMsg.getPlayableTime()));
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops the activity reference held for the buy intent.
        mActivity = null;
        super.onDestroy();
    }
}
