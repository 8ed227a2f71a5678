/*
 * Shows download progress for an app update as a bar and a percentage text. It listens on the
 * default EventBus from view creation to view destruction. Progress events update the display, and
 * an install event or a progress of 100 closes it. While FORCE_UPDATE is set, the dialog cannot be
 * cancelled and the back key exits the process.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.event.AppInstallMsg;
import cn.valronor.gloud.event.AppUpdateProgressMsg;
import cn.valronor.gloud.utils.DeviceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApkUpdateProgressDialog extends BaseDialog {

    private final static String TAG = "ApkUpdateProgressDialog";
    private String url;
    private ProgressBar progressBar;
    private TextView progressTv;


    /**
     * The url is only stored on the instance; progress arrives through events.
     */
    public static void launch(Activity activity, String url) {
        ApkUpdateProgressDialog dialog = new ApkUpdateProgressDialog();
        dialog.setUrl(url);
        dialog.show(activity.getFragmentManager(), TAG);
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Example: 42 sets the bar to 42 and the text to the downloading message with 42%. 100
     * dismisses without touching the views. The null checks cover calls that arrive before
     * initView has found the views.
     */
    public void setText(int progress) {
        if (progress == 100) {
            dismiss();
            return;
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (progressTv != null) {
            progressTv.setText("正在下载..." + progress + "%");
        }
    }


    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && MainApplication.FORCE_UPDATE) {
                    System.exit(0);
                    return true;
                }
                return false;
            }
        });
        // This later call decides the outside-touch behaviour: an outside touch cancels only when
        // FORCE_UPDATE is false.
        getDialog().setCanceledOnTouchOutside(!MainApplication.FORCE_UPDATE);
        View rootView = inflater.inflate(R.layout.dialog_apk_update_progress, container, false);
        // Registering here is paired with unregistering in onDestroyView. Registering the same
        // instance twice makes EventBus throw, so view creation must not repeat without a destroy
        // in between.
        EventBus.getDefault().register(this);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = DeviceUtil.dp2px(MainApplication.getInstance(), 275);
        params.height = DeviceUtil.dp2px(MainApplication.getInstance(), 150);
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(!MainApplication.FORCE_UPDATE);
    }

    private void initView(View rootView) {
        progressTv = (TextView) rootView.findViewById(R.id.progress_tv);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the views can be updated
     * whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appUpdate(AppUpdateProgressMsg msg) {
        setText(msg.getProgress());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissDialog(AppInstallMsg msg) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
