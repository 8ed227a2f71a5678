/*
 * Confirms whether to leave the game and reports the answer as a boolean to the listener given to
 * launch. Back and outside taps are both disabled, so one of the two buttons must be pressed to
 * close it. The buttons differ in order: going back dismisses before calling the listener, while
 * confirming calls the listener before dismissing.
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

import cn.valronor.gloud.R;

public class ExitGameDialog extends BaseDialog {

    private static final String TAG = ExitGameDialog.class.getSimpleName();
    private Activity mActivity;
    private ExitGameDialogListener exitGameDialogListener;


    public static void launch(Activity mActivity, ExitGameDialogListener listener) {
        ExitGameDialog exitGameDialog = new ExitGameDialog();
        exitGameDialog.setExitGameDialogListener(listener);
        exitGameDialog.mActivity = mActivity;
        exitGameDialog.show(mActivity.getFragmentManager(), TAG);
    }

    public void setExitGameDialogListener(ExitGameDialogListener exitGameDialogListener) {
        this.exitGameDialogListener = exitGameDialogListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_game_exit, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCancelable(false);
    }

    private void initView(View view) {
        TextView backGame = view.findViewById(R.id.back_game);
        backGame.setOnClickListener(v -> {
            dismiss();
            if (exitGameDialogListener != null) {
                // false: the user chose to return to the game.
                exitGameDialogListener.OnExitGameDialogLister(false);
            }
        });

        TextView confirmExit = view.findViewById(R.id.confirm_exit);
        confirmExit.setOnClickListener(v -> {
            if (exitGameDialogListener != null) {
                // The listener sees true while the dialog is still attached, and dismissal follows
                // its return, so whatever it does runs before the dialog closes.
                exitGameDialogListener.OnExitGameDialogLister(true);
            }
            dismiss();
        });
    }


    public interface ExitGameDialogListener {

        /**
         * true when the user confirmed exit, false when they chose to return.
         */
        void OnExitGameDialogLister(boolean isConfirmExit);
    }
}
