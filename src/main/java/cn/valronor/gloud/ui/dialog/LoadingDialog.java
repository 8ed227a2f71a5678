/*
 * Shows only a ProgressBar in a title-less dialog with a transparent background. The dialog
 * registers with the default EventBus when its view is created and unregisters when the view is
 * destroyed. Any DismissLoadingMsg posted while the view exists closes it.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import cn.valronor.gloud.event.DismissLoadingMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A spinner over the screen until a DismissLoadingMsg arrives.
 */
public class LoadingDialog extends BaseDialog {
    private static final String TAG = LoadingDialog.class.getSimpleName();

    public static void launch(Activity activity) {
        new LoadingDialog().show(activity.getFragmentManager(), TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The back key and outside touches do not close it; only the event does.
        setCancelable(false);
        EventBus.getDefault().register(this);
        return new ProgressBar(inflater.getContext());
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it, so dismiss
     * runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissLoadingMsg(DismissLoadingMsg msg) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
