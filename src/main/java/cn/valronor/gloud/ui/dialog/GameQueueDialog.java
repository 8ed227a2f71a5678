/*
 * Shows the user's place in a game queue and keeps it current from EventBus messages until the
 * queue ends, fails or is dismissed. onCreateView registers the dialog with the default EventBus
 * and onDestroyView unregisters it, so the main-thread subscriber methods receive events while the
 * view exists. The user can hide the dialog behind a queue float ball or cancel, and the back key
 * also cancels the queue. Opening the dialog and pressing either button each record an analytics
 * dot as JSON.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.valronor.gloud.R;
import cn.valronor.gloud.bean.FloatBallStatus;
import cn.valronor.gloud.event.KeepTimeStatusUpdateMsg;
import cn.valronor.gloud.event.QueueDismissMsg;
import cn.valronor.gloud.event.QueueStatusUpdateMsg;
import cn.valronor.gloud.event.ShowFloatBallMsg;
import cn.valronor.gloud.event.VrviuErrorMsg;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.gameQueue.QueueApi;
import cn.valronor.android.util.L;
import cn.valronor.gloud.woanalysis.WoAnalysisUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameQueueDialog extends BaseDialog {
    private static final String TAG = GameQueueDialog.class.getSimpleName();

    /**
     * Last known queue position; only positive values are shown in posTv.
     */
    private int pos;
    private TextView posTv;
    private Activity mActivity;

    public void setPos(int pos) {
        this.pos = pos;
    }

    public static void launch(Activity mActivity, int pos) {
        L.d(TAG, "attached on " + mActivity.getClass().getSimpleName());
        GameQueueDialog queueDialog = new GameQueueDialog();
        queueDialog.setPos(pos);
        queueDialog.mActivity = mActivity;
        queueDialog.show(mActivity.getFragmentManager(), TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_game_queue, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        // Back key events are consumed here instead of triggering the default cancel, so going
        // back cancels the queue through QueueApi as well as closing the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    QueueApi.cancelQueue(GameManager.getInstance().getGameId(), GameManager.getInstance().getCpId());
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Must stay paired with the unregister in onDestroyView, or the bus would keep delivering
        // to a dismissed dialog.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Map<String, String> dotMap = new HashMap<>();
        dotMap.put("repType", "woCloudGameClick");
        dotMap.put("woCloudGameClick", "woCloudGame0914");
        Gson gson = new Gson();
        String json = gson.toJson(dotMap);
        WoAnalysisUtils.recordDot(json);

        posTv = view.findViewById(R.id.tv_pos);

        // Zero or a negative position leaves the text the layout defines.
        if (pos > 0) {
            posTv.setText("" + pos);
        }

        TextView hideBtn = view.findViewById(R.id.btn_hide);
        TextView cancelBtn = view.findViewById(R.id.btn_cancel);

        hideBtn.setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("categoryName", "游戏排队弹窗");
            map.put("repType", "woCloudGameClick");
            map.put("woCloudGameClick", "woCloudGame0902");
            WoAnalysisUtils.recordDot(new Gson().toJson(map));

            // Asks for a float ball in QUEUE state carrying the current position, then closes the
            // dialog.
            EventBus.getDefault().post(new ShowFloatBallMsg(FloatBallStatus.QUEUE, 0, pos));
            dismiss();
        });

        cancelBtn.setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("categoryName", "游戏排队弹窗");
            map.put("repType", "woCloudGameClick");
            map.put("woCloudGameClick", "woCloudGame0905");
            WoAnalysisUtils.recordDot(new Gson().toJson(map));

            // Only the CP00002 id cancels through QueueApi; any other id stops the game through
            // GameManager instead.
            if ("CP00002".equals(GameManager.getInstance().getCpId())) {
                QueueApi.cancelQueue(GameManager.getInstance().getGameId(), GameManager.getInstance().getCpId());
            } else {
                GameManager.getInstance().stop();
            }

            dismiss();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateQueueStatus(final QueueStatusUpdateMsg msg) {
        // A non-positive count is ignored, so the last good position stays on screen.
        if (msg.getQueueNum() > 0) {
            pos = msg.getQueueNum();
            posTv.setText("" + pos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queueComplete(KeepTimeStatusUpdateMsg msg) {
        // Any KeepTimeStatusUpdateMsg closes the dialog, whatever it carries.
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismiss(QueueDismissMsg msg) {
        // Checks that a dialog exists and is showing before dismissing, unlike the other handlers,
        // which dismiss unconditionally.
        if (getDialog() != null) {
            if (getDialog().isShowing()) {
                dismiss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVrviuErrorMsg(VrviuErrorMsg msg) {
        L.d(TAG, "onVrviuErrorMsg and dismiss");
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes stops updateQueueStatus from touching posTv after it
        // is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
