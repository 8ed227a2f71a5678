/*
 * Shows a full-screen new-user promotion image with a close button. Tapping the image sends a
 * request for the gift package and starts the exit animation. The close button and the back key
 * only start the animation. `dismissAnim` hides the close button, then moves the image right and
 * down while shrinking it to nothing over one second, and dismisses the dialog when the motion
 * ends. Any response to the gift request posts a `CLOSE_GAME` event for the RN page and toasts the
 * server's message; errors are ignored.
 */
package cn.valronor.gloud.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.api.ApiEngine;
import cn.valronor.gloud.api.request.NewUserRequest;
import cn.valronor.gloud.api.request.NewUserResponse;
import cn.valronor.gloud.event.SendEvent2RNPage;
import cn.valronor.gloud.rx.RxSchedulers;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.gloud.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 新用户激活优惠弹框
 */

public class NewUserDialog extends BaseDialog {
    private static final String TAG = AdDialog.class.getSimpleName();

    private ImageView imageView;//图片按钮
    private ImageView closeImg;//关闭按钮
    /**
     * Used for display metrics and for the toast; `launch` sets it, and `dismissAnim` fills it
     * from `getActivity()` when it is null.
     */
    private Activity mActivity;

    public static void launch(Activity activity) {
        NewUserDialog dialog = new NewUserDialog();
        dialog.mActivity = activity;
        dialog.show(activity.getFragmentManager(), TAG);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back starts the exit animation instead of closing at once; returning true stops the
        // default cancel.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissAnim();
                    return true;
                }
                return false;
            }
        });
        getDialog().setCanceledOnTouchOutside(!MainApplication.FORCE_UPDATE);
        View view = inflater.inflate(R.layout.dialog_new_user, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window sizes take effect only once the dialog window exists, so the full-screen size is
        // set here and not in `onCreateView`.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        // The dialog cannot be cancelled; the only ways out are the animated exits wired in
        // `initView`.
        getDialog().setCancelable(false);
    }

    private void initView(View view) {
        imageView = (ImageView) view.findViewById(R.id.dialog_new_user_img);
        closeImg = (ImageView) view.findViewById(R.id.dialog_new_user_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //领取优惠包
                acqNewUserGift();
                // The request and the animation start together; dismissal does not wait for the
                // network reply.
                dismissAnim();
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnim();
            }
        });
    }

    //隐藏动画
    private void dismissAnim() {
        // After the dialog is recreated the field is empty, so the attached activity is used.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        // The close button is hidden so that only the image moves during the exit.
        closeImg.setVisibility(View.INVISIBLE);
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        float screenWidth = outMetrics.widthPixels;
        float screenRealWidth = outMetrics.heightPixels;
        float screenDensity = outMetrics.density;
        float screenDensityDpi = outMetrics.densityDpi;

        // Pixels divided by density give dp: 1080 px at density 3.0 gives 360.
        float widthDp = screenWidth / screenDensity;
        float heightDp;
        // The height comes from `DeviceUtil`'s screen size in dp, less the navigation bar height
        // whenever that bar reports a non-zero height.
        if (DeviceUtil.getHeightOfNavigationBar(MainApplication.getInstance()) == 0) {
            heightDp = DeviceUtil.px2dp(MainApplication.getInstance(),
                    DeviceUtil.getScreenSize(MainApplication.getInstance())[1]);
        } else {
            heightDp = DeviceUtil.px2dp(MainApplication.getInstance(),
                    DeviceUtil.getScreenSize(MainApplication.getInstance())[1])
                    - DeviceUtil.px2dp(MainApplication.getInstance(),
                    DeviceUtil.getNavigationBarHeight(MainApplication.getInstance()));
        }

        // The screen size in dp plus a converted fixed offset is used directly as the end
        // translation, so the image ends well past the bottom-right corner while both scales fall
        // from 1 to 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "translationY", 0f, heightDp + DeviceUtil.px2dp(mActivity, 2200));
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(imageView, "translationX", 0f, widthDp + DeviceUtil.px2dp(mActivity, 800));
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0f);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators run at the same time with a shared 1000 ms duration, so the end of
        // the vertical move marks the end of the whole set.
        animatorSet.playTogether(objectAnimator3, objectAnimator4, objectAnimator2, objectAnimator);
        animatorSet.setDuration(1000);
        animatorSet.start();
        // The listener is added after `start()`, but it still receives the end callback because
        // that fires when the animation finishes; that callback closes the dialog.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 领取新用户礼包
     */
    private void acqNewUserGift() {
        NewUserRequest request = new NewUserRequest();
        // The activity id is a fixed string sent with every request.
        request.setActivityId("zVbzdXDknlpmxS7BzTjrlLRf4ywuVOE4");
        ApiEngine.getInstance().getService().acqNewUserPkg(request)
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<NewUserResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final NewUserResponse response) {
                        // The close event and the toast follow any response, whatever its content;
                        // `runOnUiThread` keeps the toast on the main thread, whichever thread
                        // delivers `onNext`.
                        EventBus.getDefault().post(new SendEvent2RNPage("CLOSE_GAME", "", "", ""));
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShort(mActivity, response.getMsg());
                                }
                            });
                        }
                    }

                    // A failed request shows nothing and posts no event; the dialog is already
                    // closing by then.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
