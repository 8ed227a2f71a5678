/*
 * Prompts the user to complete real-name verification. launch shows a new dialog only when the
 * static instance is not on screen. Confirming posts an EventBus request to open the
 * IDVerfifyScreen page and closes; cancelling just closes. Back exits the process, and outside
 * touches close the dialog only when MainApplication.FORCE_UPDATE is false. onStart sizes the
 * window to 260×285dp.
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
import cn.valronor.gloud.event.SendEvent2RNPage;
import cn.valronor.gloud.utils.DeviceUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证提示弹窗
 */
public class IDVertifyDialog extends BaseDialog {

    private static final String TAG = "IDVertifyDialog";
    /**
     * Static guard against showing two prompts at once.
     */
    private static IDVertifyDialog dialog;


    public static void launch(Activity activity) {
        // Amounts to "the kept instance is not showing"; a visible prompt is left untouched and no
        // new one is created.
        if (dialog == null || dialog.getDialog() == null
                || (dialog.getDialog() != null && !dialog.getDialog().isShowing())) {
            dialog = new IDVertifyDialog();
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
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back always ends the app here, whatever the value of FORCE_UPDATE.
                    System.exit(0);
                    return true;
                }
                return false;
            }
        });
        // With FORCE_UPDATE set, outside touches don't close the prompt.
        getDialog().setCanceledOnTouchOutside(!MainApplication.FORCE_UPDATE);
        View view = inflater.inflate(R.layout.dialog_id_vertify, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = DeviceUtil.dp2px(MainApplication.getInstance(),260f);
        lp.height = DeviceUtil.dp2px(MainApplication.getInstance(),285f);
        getDialog().getWindow().setAttributes(lp);
    }

    private void initView(View rootView) {
        TextView cencelTv = rootView.findViewById(R.id.dialog_id_verfify_cancel);
        TextView okTv = rootView.findViewById(R.id.dialog_id_verfify_ok);
        cencelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries an "openPage" action and the page name, with empty strings in
                // the last two fields.
                EventBus.getDefault().post(new SendEvent2RNPage("openPage", "IDVerfifyScreen", "",""));
                dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
