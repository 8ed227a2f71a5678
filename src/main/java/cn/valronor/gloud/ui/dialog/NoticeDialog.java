/*
 * Lays out a title-less dialog in code: a vertical layout holding the message and a right-aligned
 * 确定 label. Tapping the label dismisses the dialog and reports true to the CallBack. launch sets
 * the message and callback fields before show, and onCreateView reads them.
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
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with one button that closes it.
 */
public class NoticeDialog extends BaseDialog {
    private static final String TAG = NoticeDialog.class.getSimpleName();
    private String msg;
    private CallBack callBack;

    public interface CallBack {
        void call(boolean isConfirm);
    }

    public static void launch(Activity activity, String msg, CallBack callBack) {
        NoticeDialog dialog = new NoticeDialog();
        dialog.msg = msg;
        dialog.callBack = callBack;
        dialog.show(activity.getFragmentManager(), TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Turns 16 dp into pixels; at density 2.0 that is 32 px, used for the outer padding and
        // the gap above the button.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView msgTv = new TextView(inflater.getContext());
        msgTv.setText(msg);
        root.addView(msgTv);
        TextView okTv = new TextView(inflater.getContext());
        okTv.setText("确定");
        okTv.setGravity(Gravity.END);
        okTv.setPadding(0, padding, 0, 0);
        okTv.setOnClickListener(v -> {
            dismiss();
            // Only true is ever reported from here; a null callback just skips the report.
            if (callBack != null) callBack.call(true);
        });
        root.addView(okTv);
        return root;
    }
}
