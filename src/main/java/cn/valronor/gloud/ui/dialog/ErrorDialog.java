/*
 * Shows an error title with one confirm button that closes the dialog and stops the game through
 * GameManager. launch writes the title straight into the field before showing, and initView copies
 * it to the title view.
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
import cn.valronor.gloud.game.GameManager;

public class ErrorDialog extends BaseDialog {

    private static final String TAG = ErrorDialog.class.getSimpleName();

    private String title;

    public static void launch(Activity mActivity, String title) {
        ErrorDialog errorDialog = new ErrorDialog();
        errorDialog.title = title;
        errorDialog.show(mActivity.getFragmentManager(), TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_error, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With cancel disabled here and touch-outside disabled in onCreateView, neither back nor
        // an outside tap closes it, leaving the confirm button, so a user who closes it also stops
        // the game.
        getDialog().setCancelable(false);
    }

    private void initView(View view) {
        TextView tvTitle = view.findViewById(R.id.dialog_error_title);
        tvTitle.setText(title);
        TextView cancelTv = view.findViewById(R.id.dialog_error_confirm);
        cancelTv.setOnClickListener(v -> {
            // Dismissal comes first, so the dialog is gone before GameManager.stop runs.
            dismiss();
            GameManager.getInstance().stop();
        });
    }
}
