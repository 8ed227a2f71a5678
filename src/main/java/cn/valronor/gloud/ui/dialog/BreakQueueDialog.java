/*
 * Asks whether to leave the current game queue for a new game, showing the new game's name in a
 * formatted message. The confirm button runs the caller's listener before closing. The close
 * button and the back key just close. Both buttons record an analytics click with their own code,
 * on top of the record made by the base dismiss.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.valronor.gloud.R;
import cn.valronor.gloud.woanalysis.WoAnalysisUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 打断游戏排队弹框
 */
public class BreakQueueDialog extends BaseDialog {

    private static final String TAG = "BreakQueueDialog";
    private String newGame;
    /**
     * May be null; the confirm button checks it before calling.
     */
    private OnClickStartListener onClickStartListener;

    public interface OnClickStartListener {

        void onClick();
    }

    public void setOnClickStartListener(OnClickStartListener onClickStartListener) {
        this.onClickStartListener = onClickStartListener;
    }

    public void setNewGame(String newGame) {
        this.newGame = newGame;
    }

    /**
     * @param activity
     * @param newGame           新游戏名字
     * @param onClickStartListener
     */
    public static void launch(Activity activity, String newGame,OnClickStartListener onClickStartListener) {
        // Name and listener are set before show, because the view reads newGame when it is
        // created.
        BreakQueueDialog dialog = new BreakQueueDialog();
        dialog.setNewGame(newGame);
        dialog.setOnClickStartListener(onClickStartListener);
        dialog.show(activity.getFragmentManager(), TAG);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Outside touches do nothing. Back goes to the key listener, which closes the dialog and
        // consumes the key.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        View rootView = inflater.inflate(R.layout.dialog_break_queue, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        ((ImageView) rootView.findViewById(R.id.btn_close)).setOnClickListener(v -> {
            dismiss();
            Map appInfo = new HashMap();
            // This record is made after dismiss, so one click yields two records: the base dismiss
            // code and this button's code.
            appInfo.put("categoryName", "启动游戏");
            appInfo.put("repType", "woCloudGameClick");
            appInfo.put("woCloudGameClick", "woCloudGame0026");
            WoAnalysisUtils.recordDot(new Gson().toJson(appInfo));
        });

        ((TextView) rootView.findViewById(R.id.tv_break_info))
                .setText(String.format(getString(R.string.queue_break_info), newGame));

        ((TextView) rootView.findViewById(R.id.btn_known)).setOnClickListener(v -> {
            // The listener runs before dismiss, while the dialog is still attached.
            if (onClickStartListener != null) {
                onClickStartListener.onClick();
            }
            dismiss();
            Map appInfo = new HashMap();
            appInfo.put("categoryName", "启动游戏");
            appInfo.put("repType", "woCloudGameClick");
            appInfo.put("woCloudGameClick", "woCloudGame0033");
        WoAnalysisUtils.recordDot(new Gson().toJson(appInfo));
        });
    }
}
