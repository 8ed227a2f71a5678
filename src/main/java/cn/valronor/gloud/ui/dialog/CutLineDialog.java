/*
 * Shows a title with confirm and cancel buttons whose labels and confirm action depend on the
 * title and type passed to launch. The title is matched against one string resource to choose the
 * label pair. The type chooses whether confirming forces the queue application or starts the game
 * directly. Cancelling asks the queue API to cancel the current game's queue, and both buttons
 * dismiss afterwards.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.gameQueue.QueueApi;
import cn.valronor.android.util.L;

public class CutLineDialog extends BaseDialog {
    private static final String TAG = CutLineDialog.class.getSimpleName();
    private String title;
    private String type;

    /**
     * Title and type go into the fragment arguments, so a dialog re-created by the system keeps
     * both.
     */
    public static void launch(Activity mActivity, String title, String type) {
        L.d(TAG, "attached on " + mActivity.getClass().getSimpleName());
        CutLineDialog cutLineDialog = new CutLineDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("type", type);
        cutLineDialog.setArguments(args);
        cutLineDialog.show(mActivity.getFragmentManager(), TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_cut_line, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        // Both fields are filled here, before initView reads them.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            type = getArguments().getString("type");
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tvTitle = view.findViewById(R.id.dialog_cut_line_title);
        tvTitle.setText(title);
        TextView okTv = view.findViewById(R.id.dialog_cut_line_ok);
        TextView cancelTv = view.findViewById(R.id.dialog_cut_line_cancel);
        // Only a title exactly equal to the game_ongoing_other_device string gets the change_game
        // button labels; every other title gets start_game and back_game_btn.
        if (title.equals(MainApplication.getInstance().getResources().getString(R.string.game_ongoing_other_device))) {
            okTv.setText(MainApplication.getInstance().getResources().getString(R.string.change_game_ok));
            cancelTv.setText(MainApplication.getInstance().getResources().getString(R.string.change_game_cancel));
        } else {
            okTv.setText(MainApplication.getInstance().getResources().getString(R.string.start_game));
            cancelTv.setText(MainApplication.getInstance().getResources().getString(R.string.back_game_btn));
        }
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the string "1" forces the queue application; null or any other type starts
                // the game through GameManager instead.
                if ("1".equals(type)) {
                    QueueApi.forceApply();
                } else {
                    GameManager.getInstance().startCyberGame();
                }
                dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling uses the game id and getCpId value currently held by GameManager, not
                // anything passed to this dialog.
                QueueApi.cancelQueue(GameManager.getInstance().getGameId(), GameManager.getInstance().getCpId());
                dismiss();
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
