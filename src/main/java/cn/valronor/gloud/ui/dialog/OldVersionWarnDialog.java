/*
 * Prompts the user to update the app, shows a description of the release, and downloads the new
 * build in the dialog. `launch` creates a new dialog only if the last one is not showing, and
 * keeps it in a static field. The view registers with EventBus when it is created: progress
 * messages advance a bar and a percentage label, and an install message closes the dialog.
 * `onDestroy` unregisters it. When `MainApplication.FORCE_UPDATE` is set, the close button is
 * hidden, the dialog cannot be cancelled, and back or close ends the process. Otherwise, closing
 * or cancelling posts a `PrivacyMsg` so the start can go on. `url` and `describe` survive
 * recreation through the saved state.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.api.download.DownloadServiceManager;
import cn.valronor.gloud.event.AppInstallMsg;
import cn.valronor.gloud.event.AppUpdateProgressMsg;
import cn.valronor.gloud.event.PrivacyMsg;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.gloud.widget.OKProgress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 版本检测，提示用户升级
 */

public class OldVersionWarnDialog extends BaseDialog {
    private static final String TAG = OldVersionWarnDialog.class.getSimpleName();
    private String describe = "";
    private String url = "";

    /**
     * The last instance created by `launch`; it is checked there so that a second prompt is not
     * stacked on one that is already showing.
     */
    private static OldVersionWarnDialog dialog;
    private OKProgress mOkProgress;
    private TextView appUpdateTv;
    private CallBack onCallBack;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back ends the whole process when the update is forced; otherwise it cancels the
                // dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && MainApplication.FORCE_UPDATE) {
                    // `System.exit(0)` ends the whole process, so no dismissal or event follows.
                    System.exit(0);
                    return true;
                }
                return false;
            }
        });
        getDialog().setCanceledOnTouchOutside(!MainApplication.FORCE_UPDATE);
        View view = inflater.inflate(R.layout.dialog_old_version, container, false);
        // Registration here is paired with unregistration in `onDestroy`; the subscribers touch
        // `mOkProgress` and `appUpdateTv`, which `initView` sets just below.
        EventBus.getDefault().register(this);
        // Fields set by `launch` are lost when the fragment is recreated, so they are restored
        // from the bundle written in `onSaveInstanceState`.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url", url);
            describe = savedInstanceState.getString("describe", describe);
        }
        initView(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("describe", describe);
    }


    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // A fixed 275×420 dp window, matching the size given to the root layout in `initView`.
        layoutParams.width = DeviceUtil.dp2px(MainApplication.getInstance(), 275);
        layoutParams.height = DeviceUtil.dp2px(MainApplication.getInstance(), 420);
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().setCancelable(!MainApplication.FORCE_UPDATE);
    }

    private void initView(View view) {
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.old_version_relativelayout);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = DeviceUtil.dp2px(MainApplication.getInstance(), 275);
        layoutParams.height = DeviceUtil.dp2px(MainApplication.getInstance(), 420);
        relativeLayout.setLayoutParams(layoutParams);

        final ImageView okTv = (ImageView) view.findViewById(R.id.goto_download);
        TextView descTv = (TextView) view.findViewById(R.id.update_desc);
        ImageView closeView = (ImageView) view.findViewById(R.id.close_dialog);
        appUpdateTv = (TextView) view.findViewById(R.id.app_update_tv);
        mOkProgress = (OKProgress) view.findViewById(R.id.app_update_progress);

        if (MainApplication.FORCE_UPDATE) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消版本更新
                if (MainApplication.FORCE_UPDATE) {
                    System.exit(0);
                } else {
                    EventBus.getDefault().post(new PrivacyMsg());
                    dismiss();
                }
            }
        });

        // An empty description leaves the layout's own text. Paragraph tags are stripped before
        // HTML parsing, so "<p>Fixes</p>" is shown as "Fixes" without paragraph spacing.
        if (!TextUtils.isEmpty(describe)) {
            if (describe.indexOf("<p>") > -1) {
                describe = describe.replaceAll("<p>", "")
                        .replaceAll("</p>", "");
            }
            descTv.setText(Html.fromHtml(describe));
        }
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载应用更新
                okTv.setVisibility(View.GONE);
                mOkProgress.setVisibility(View.VISIBLE);
                DownloadServiceManager.getInstance().excute(url);
            }
        });

    }


    public static void launch(Activity activity, String describe, String url) {
        // A new dialog is made when none exists, when the last one has no `Dialog`, or when it is
        // not showing. If one is showing, the call does nothing and its arguments are dropped.
        if (dialog == null || dialog.getDialog() == null
                || (dialog.getDialog() != null && !dialog.getDialog().isShowing())) {
            dialog = new OldVersionWarnDialog();
            dialog.url = url;
            dialog.setDescribe(describe);
            dialog.show(activity.getFragmentManager(), TAG);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appUpdate(AppUpdateProgressMsg msg) {
        // The percent is scaled to the bar's range with integer maths: 37% of a max of 200 gives
        // 7400/100 = 74. The bar and label change only when the bar is at 0 or the scaled value
        // differs.
        if (mOkProgress.getProgress() == 0 || msg.getProgress() * mOkProgress.getMaxProgress() / 100 != mOkProgress.getProgress()) {
            mOkProgress.setProgress(msg.getProgress() * mOkProgress.getMaxProgress() / 100);
            appUpdateTv.setText("下载中... " + msg.getProgress() + "%");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissDialog(AppInstallMsg msg) {
        dismiss();
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }


    public CallBack getOnCallBack() {
        return onCallBack;
    }

    public void setOnCallBack(CallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    public interface CallBack {
        /**
         * Callback with one boolean; in this class it is only stored and returned.
         */
        void call(boolean isUpdata);
    }

    /** Cancelled by back or a touch outside: the start goes on as after the close button. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        EventBus.getDefault().post(new PrivacyMsg());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onCreateView`, so events stop reaching a destroyed
        // dialog.
        EventBus.getDefault().unregister(this);
    }
}
