/*
 * First-run guide that asks the user to scan a QR code. Its button marks the first run as done and
 * starts the scanner activity for a result on the launching activity. The dialog can't be closed
 * by outside touches or cancel, and back exits the whole process. onStart fixes the window at
 * 260×311dp.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.qrscannerlib.QrCodeActivity;

/**
 * @ClassName: GuideDialog
 * @Description: 首次启动引导弹窗
 */
public class GuideDialog extends BaseDialog {

    private static final String TAG = "GuideDialog";
    /**
     * Set only in launch and cleared on dismiss; when null, the button still clears the first-run
     * flag and closes, but starts no scanner.
     */
    private Activity mActivity;

    public static void launch(Activity activity) {
        GuideDialog dialog = new GuideDialog();
        dialog.mActivity = activity;
        dialog.show(activity.getFragmentManager(), TAG);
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
                    // Back quits the process instead of closing the guide, so the guide can't be
                    // skipped.
                    System.exit(0);
                    return true;
                }
                return false;
            }
        });
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_guide, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens in onStart, once the dialog window exists, with dp converted to pixels;
        // setCancelable(false) also blocks cancel by back, although the key listener already
        // handles back.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = DeviceUtil.dp2px(MainApplication.getInstance(),260f);
        lp.height = DeviceUtil.dp2px(MainApplication.getInstance(),311f);
        getDialog().getWindow().setAttributes(lp);
        getDialog().setCancelable(false);
    }

    private void initView(View rootView) {
        View guideBtn = rootView.findViewById(R.id.dialog_guide_btn);
        guideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared whether or not mActivity is available to start the scan.
                SPUtil.setFirstRun(false);
                if (mActivity != null) {
                    Intent intent = new Intent(mActivity, QrCodeActivity.class);
                    // Request code 10005 is the one under which MainActivity reads scan results.
                    mActivity.startActivityForResult(intent, 10005);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mActivity = null;
    }
}
