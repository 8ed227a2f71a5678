/*
 * Asks the user whether to keep the current screen casting or switch back to the phone, and
 * reports the choice through a single boolean callback. launch builds a fresh dialog, attaches the
 * listener and shows it on the activity's fragment manager. Each button reports its answer and
 * then dismisses.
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

public class ChangeTvDialog extends BaseDialog {
    private static final String TAG = ChangeTvDialog.class.getSimpleName();
    /**
     * Optional receiver of the button choice; each click checks it for null, so a dialog without a
     * listener just closes.
     */
    private ChangeTvOnClickListener changeTvOnClickListener;


    public void setChangeTvOnClickListener(ChangeTvOnClickListener changeTvOnClickListener) {
        this.changeTvOnClickListener = changeTvOnClickListener;
    }

    public static void launch(Activity mActivity, ChangeTvOnClickListener onClickListener) {
        ChangeTvDialog changeTvDialog = new ChangeTvDialog();
        changeTvDialog.setChangeTvOnClickListener(onClickListener);
        changeTvDialog.show(mActivity.getFragmentManager(), TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested here because DialogFragment sets the dialog's content
        // only after onCreateView, and window features must be requested before content exists;
        // the transparent background lets the inflated layout supply its own frame.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_change_tv, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView changeTv = view.findViewById(R.id.dialog_change_tv_change);
        TextView continueTv = view.findViewById(R.id.dialog_change_tv_continue);

        changeTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 切换手机
                if (changeTvOnClickListener != null) {
                    // false means switch away; the continue button reports true.
                    changeTvOnClickListener.onClick(false);
                }
                dismiss();
            }
        });

        continueTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 继续投屏
                if (changeTvOnClickListener != null) {
                    changeTvOnClickListener.onClick(true);
                }
                dismiss();
            }
        });
    }

    public interface ChangeTvOnClickListener {
        void onClick(boolean isContinue);
    }
}
