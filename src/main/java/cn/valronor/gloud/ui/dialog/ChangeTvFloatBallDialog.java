/*
 * Shows a floating ball as a single shared instance at the top-left of the screen, in a
 * full-width, non-dimming window that the user taps to ask for a casting switch. launch creates
 * the shared instance on first use, rebinds it to the calling activity and callback, and shows it
 * only when it has no dialog yet or that dialog is hidden, so repeated launches don't stack
 * copies. onStart reshapes the window each time it starts, and onDestroy releases the shared
 * reference so the next launch builds a new one.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.qrscannerlib.utils.ScreenUtils;

public class ChangeTvFloatBallDialog extends BaseDialog {
    private static final String TAG = ChangeTvFloatBallDialog.class.getSimpleName();
    private static ChangeTvFloatBallDialog dialog;
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity and callback are refreshed on every call, so the latest caller's callback is used.
     */
    public static void launch(Activity mActivity, ChangeTvInterface changeTvInterface) {
        if (dialog == null) {
            dialog = new ChangeTvFloatBallDialog();
        }
        dialog.setActivity(mActivity);
        dialog.setChangeTvInterface(changeTvInterface);
        // The null check covers a never-shown instance; an existing but hidden dialog is shown
        // again.
        if (dialog.getDialog() == null || (dialog.getDialog() != null && !dialog.getDialog().isShowing())) {
            dialog.show(mActivity.getFragmentManager(), TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_float_ball, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        //宽度全屏
        params.width = getScreenWidth();
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        //取消遮罩
        params.dimAmount = 0f;
        // Assigning flags replaces the window's existing ones; FLAG_NOT_FOCUSABLE keeps key focus
        // with the window behind, and with dimAmount at 0 FLAG_DIM_BEHIND dims nothing.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getDialog().getWindow().setAttributes(params);
        // Not cancelable, so the back key cannot close the ball.
        getDialog().setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clear the shared reference only if it still points here, so an older instance being
        // destroyed doesn't wipe a newer one.
        if (dialog == this) {
            dialog = null;
        }
        activity = null;
        changeTvInterface = null;
    }

    private void initView(View view) {
        ImageView floatBall = view.findViewById(R.id.floatball_changeTv);
        RelativeLayout bgr = view.findViewById(R.id.first_open_bgr);
        // The overlay starts hidden; tapping it hides it again.
        bgr.setVisibility(View.GONE);
        bgr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgr.setVisibility(View.GONE);
            }
        });
        floatBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换投屏
                if (changeTvInterface != null) {
                    changeTvInterface.onChangeTvClick();
                }
            }
        });
    }

    private ChangeTvInterface changeTvInterface;

    public void setChangeTvInterface(ChangeTvInterface changeTvInterface) {
        this.changeTvInterface = changeTvInterface;
    }


    public interface ChangeTvInterface {
        void onChangeTvClick();
    }

    /**
     * Picks the larger of two measurements: DeviceUtil's screen size at index 1, less the
     * navigation bar height when a bar is reported, and ScreenUtils' width. For example, 1920
     * minus a 126 bar gives 1794, which beats a width of 1080, so 1794 is used.
     */
    private int getScreenWidth() {
        int screenSize1;
        if (DeviceUtil.getHeightOfNavigationBar(MainApplication.getInstance()) == 0) {
            screenSize1 = DeviceUtil.getScreenSize(MainApplication.getInstance())[1];
        } else {
            screenSize1 = DeviceUtil.getScreenSize(MainApplication.getInstance())[1] - DeviceUtil.getNavigationBarHeight(MainApplication.getInstance());
        }
        int screenSize2 = ScreenUtils.getScreenWidth(MainApplication.getInstance());

        return screenSize1 <= screenSize2 ? screenSize2 : screenSize1;
    }
}
