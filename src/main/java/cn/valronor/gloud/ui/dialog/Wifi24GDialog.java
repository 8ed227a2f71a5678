/*
 * Asks the user whether to continue when the device is not on Wi-Fi, and reports the choice
 * through CallBack. On Wi-Fi no dialog appears and the callback gets true at once. The OK and
 * cancel buttons each report their result and then dismiss.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.gloud.utils.NetworkUtil;

public class Wifi24GDialog extends BaseDialog  {

    private static final String TAG = "Wifi24GDialog";
    private static Wifi24GDialog dialog;

    public interface CallBack {
        void call(boolean confirm);
    }

    private CallBack onCallBack;

    public static void launch(Activity activity, CallBack onCallBack) {
        // When a dialog is already showing, launch does nothing, and the callback passed in is
        // never called.
        if (dialog == null || dialog.getDialog() == null || (dialog.getDialog() != null && !dialog.getDialog().isShowing())) {
            dialog = new Wifi24GDialog();
            dialog.setOnCallBack(onCallBack);
            // On Wi-Fi the instance stays unshown and the callback gets true immediately.
            if (!NetworkUtil.isWifi(activity)) {
                dialog.show(activity.getFragmentManager(), TAG);
            } else {
                onCallBack.call(true);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_wifi_4g, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = DeviceUtil.dp2px(MainApplication.getInstance(), 275);
        layoutParams.height = DeviceUtil.dp2px(MainApplication.getInstance(), 230);
        getDialog().getWindow().setAttributes(layoutParams);
        // The back key can still cancel the dialog even though outside touches cannot; that path
        // calls neither button, so no callback is invoked.
        getDialog().setCancelable(true);
    }

    private void initView(View rootView) {
        TextView okView = rootView.findViewById(R.id.wifi_ok);
        TextView cancelView = rootView.findViewById(R.id.wifi_cancel);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it is called while the dialog is still
                // attached.
                if (onCallBack != null) {
                    onCallBack.call(true);
                }
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCallBack != null) {
                    onCallBack.call(false);
                }
                dismiss();
            }
        });
    }

    public CallBack getOnCallBack() {
        return onCallBack;
    }

    public void setOnCallBack(CallBack onCallBack) {
        this.onCallBack = onCallBack;
    }
}
