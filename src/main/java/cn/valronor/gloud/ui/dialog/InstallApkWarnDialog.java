/*
 * Asks the user to install an updated client and reports the choice through the CallBack passed to
 * launch. The install button only calls call(true) and leaves closing the dialog to the caller.
 * MainApplication.FORCE_UPDATE decides whether the dialog can be escaped: when set, back exits the
 * process and neither outside touches nor cancel close it; when clear, back and outside touches
 * close it normally. A static instance keeps a second launch from stacking a copy while one is
 * showing.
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
import android.view.WindowManager;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.utils.DeviceUtil;

/**
 * 客户端升级
 */
public class InstallApkWarnDialog extends BaseDialog {

    private static final String TAG = "InstallApkWarnDialog";
    /**
     * Static, so launch can tell whether a prompt is already on screen.
     */
    private static InstallApkWarnDialog dialog;
    /**
     * Set only by launch on a newly created instance; while a dialog is showing, the callback from
     * a later launch is dropped.
     */
    private CallBack onCallBack;

    public interface CallBack {
        void call(boolean install);
    }


    public static void launch(Activity activity, CallBack callBack) {
        if (dialog == null || dialog.getDialog() == null
                || (dialog.getDialog() != null && !dialog.getDialog().isShowing())) {
            dialog = new InstallApkWarnDialog();
            dialog.setOnCallBack(callBack);
            dialog.show(activity.getFragmentManager(), TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning false when FORCE_UPDATE is clear lets back fall through to the default
                // cancel, which onStart then allows.
                if (keyCode == KeyEvent.KEYCODE_BACK && MainApplication.FORCE_UPDATE) {
                    System.exit(0);
                    return true;
                }
                return false;
            }
        });
        getDialog().setCanceledOnTouchOutside(!MainApplication.FORCE_UPDATE);
        View view = inflater.inflate(R.layout.dialog_apk_install, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = DeviceUtil.dp2px(MainApplication.getInstance(),275f);
        lp.height = DeviceUtil.dp2px(MainApplication.getInstance(),230f);
        getDialog().getWindow().setAttributes(lp);
        // Applies the same FORCE_UPDATE rule to cancel once the window exists, together with the
        // 275×230dp size.
        getDialog().setCancelable(!MainApplication.FORCE_UPDATE);
    }

    private void initView(View rootView) {
        TextView updateTv = rootView.findViewById(R.id.install_btn);
        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the button does nothing, and the dialog stays open in either
                // case.
                if (onCallBack != null) {
                    onCallBack.call(true);
                }
            }
        });
    }


    public void setOnCallBack(CallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

}
