/*
 * Full-screen dialog fragment that shows fingerprint status text with a cancel action and a
 * switch-login action, driven from outside through showState. The hosting activity is captured in
 * onAttach and used for colors, strings and toasts, so showState and the click handlers require
 * the fragment to be attached and its view created. Cancelling reports onCancel and then
 * dismisses. Every dismissal, including the automatic one after success, resets the status color,
 * hides the switch text and reports onDismissed.
 */
package cn.wo.fingerprint;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.wo.account.R;

public class FingerprintDialog extends DialogFragment {

    /**
     * Values accepted by showState; any other value leaves the views unchanged.
     */
    public static final int STATE_PROMPT = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_SUCCEEDED = 4;

    private TextView cancelText;
    private TextView statusText;
    private TextView switchText;
    /**
     * Optional; both call sites check it for null.
     */
    private DialogListener listener;
    /**
     * Set by both onAttach overloads; on API levels before 23 only the Activity overload is
     * called.
     */
    private Activity activity;

    public static FingerprintDialog newInstance() {

        return new FingerprintDialog();
    }

    /**
     * Can be set at any time; without a listener, cancel and dismiss still work but report
     * nothing.
     */
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // The dialog and its window exist by this point, so the layout settings can be applied
        // here.
        configureWindow(window);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.finger_login_dialog, container);

        RelativeLayout rootView = view.findViewById(R.id.root_view);
        rootView.setClickable(false);

        // The views are kept in fields for showState and onDismiss, which therefore must not run
        // before this method.
        switchText = view.findViewById(R.id.tv_cut);
        statusText = view.findViewById(R.id.tv_status);
        cancelText = view.findViewById(R.id.tv_cancel);

        switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a toast, restores the status color and hides the switch text; no
                // other login method is started here.
                Toast.makeText(activity, "切换其他登录的方式", Toast.LENGTH_SHORT).show();
                statusText.setTextColor(ContextCompat.getColor(activity, R.color.fingerprint_sky_blue));
                switchText.setVisibility(View.GONE);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told about cancel before dismiss, so onCancel is reported ahead
                // of onDismissed.
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed here, before the content view is set, as requestWindowFeature
        // requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.black_alpha60);
        }
        return dialog;
    }

    /**
     * dialog消失的监听
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including the cancel button and the delayed success dismiss,
        // so listener.onDismissed is reported in each case.
        statusText.setTextColor(ContextCompat.getColor(activity, R.color.fingerprint_sky_blue));
        switchText.setVisibility(View.GONE);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    private void configureWindow(Window window) {
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // FLAG_DIM_BEHIND with a dimAmount of 0 adds no dimming; the shading comes from the
            // black_alpha60 background, and MATCH_PARENT stretches the window over the whole
            // screen.
            lp.dimAmount = 0.0f;
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.color.black_alpha60);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 提示信息变换
     * @param state
     */
    public void showState(int state) {
        // Each state sets the status text and color; the failed and error states also show the
        // switch action and recolor both buttons, while the prompt and succeeded states leave the
        // switch text as it is.
        switch (state) {
            case STATE_PROMPT:
                statusText.setTextColor(ContextCompat.getColor(activity, R.color.black));
                statusText.setText(activity.getString(R.string.touch_2_auth));
                cancelText.setVisibility(View.VISIBLE);
                break;
            case STATE_FAILED:
                statusText.setTextColor(ContextCompat.getColor(activity, R.color.black));
                statusText.setText(activity.getString(R.string.biometric_dialog_state_failed));
                cancelText.setVisibility(View.VISIBLE);
                switchText.setVisibility(View.VISIBLE);
                switchText.setTextColor(ContextCompat.getColor(activity, R.color.fingerprint_sky_blue));
                cancelText.setTextColor(ContextCompat.getColor(activity, R.color.fingerprint_sky_black));
                break;
            case STATE_ERROR:
                statusText.setTextColor(ContextCompat.getColor(activity, R.color.black));
                statusText.setText(activity.getString(R.string.biometric_dialog_state_error));
                cancelText.setVisibility(View.VISIBLE);
                switchText.setVisibility(View.VISIBLE);
                switchText.setTextColor(ContextCompat.getColor(activity, R.color.fingerprint_sky_blue));
                cancelText.setTextColor(ContextCompat.getColor(activity, R.color.fingerprint_sky_black));
                break;
            case STATE_SUCCEEDED:
                statusText.setTextColor(ContextCompat.getColor(activity, R.color.text_green));
                statusText.setText(activity.getString(R.string.biometric_dialog_state_succeeded));
                cancelText.setVisibility(View.VISIBLE);
                // The success state stays visible for 500 ms before dismissing itself, which also
                // triggers onDismissed.
                statusText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
                break;
        }
    }

    /**
     * 接口，关闭和取消事件回调
     */
    public interface DialogListener {
        void onDismissed();

        /**
         * Called only from the cancel text, before the dialog dismisses.
         */
        void onCancel();
    }
}
