/*
 * Shows a list of advertisement images one at a time in a fixed-size dialog. Launching keeps the
 * dialog in a static field so other code can ask whether it is showing. The close button steps to
 * the next ad and dismisses after the last one, while tapping the image acts on the current ad by
 * its type and then dismisses. While FORCE_UPDATE is set, the back key exits the process and the
 * dialog cannot be cancelled.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.account.AccountManager;
import cn.valronor.gloud.api.ApiEngine;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.api.request.NewUserRequest;
import cn.valronor.gloud.api.request.NewUserResponse;
import cn.valronor.gloud.api.response.AdBeanResponse;
import cn.valronor.gloud.event.SendEvent2RNPage;
import cn.valronor.gloud.rx.RxSchedulers;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.gloud.utils.PackageUtils;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.gloud.utils.ToastUtil;

import com.bumptech.glide.Glide;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdDialog extends BaseDialog {
    private final static String TAG = "AdDialog";
    /**
     * Holds the most recently launched dialog; launch overwrites it and dismiss clears it, so
     * isShowing reflects only that one.
     */
    private static AdDialog dialog;
    private List<AdBeanResponse.DataBean> ads;
    private Activity mActivity;
    private ImageView adImg;
    /**
     * Position of the ad on screen. Close clicks raise it, and jump reads it to act on the image
     * currently shown.
     */
    private int index;

    /**
     * The list must be non-empty, because initView loads position 0 without a size check.
     */
    public static void launch(Activity activity, List<AdBeanResponse.DataBean> ads) {
        dialog = new AdDialog();
        dialog.mActivity = activity;
        dialog.ads = ads;
        dialog.index = 0;
        dialog.show(activity.getFragmentManager(), TAG);
    }

    public static boolean isShowing() {
        return (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // With FORCE_UPDATE set, back quits the whole process instead of closing the
                // dialog. Otherwise the key is left to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && MainApplication.FORCE_UPDATE) {
                    System.exit(0);
                    return true;
                }
                return false;
            }
        });
        getDialog().setCanceledOnTouchOutside(!MainApplication.FORCE_UPDATE);
        View rootView = inflater.inflate(R.layout.dialog_ad, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the window to 300 by 460 dp each time the dialog starts, and blocks cancelling
        // while FORCE_UPDATE is set.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = DeviceUtil.dp2px(MainApplication.getInstance(), 300);
        params.height = DeviceUtil.dp2px(MainApplication.getInstance(), 460);
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(!MainApplication.FORCE_UPDATE);
    }

    private void initView(View rootView) {
        adImg = (ImageView) rootView.findViewById(R.id.dialog_ad_img);
        ImageView close = (ImageView) rootView.findViewById(R.id.dialog_ad_close);

        // Images load only when an activity was passed; without one, the image view stays empty.
        if (mActivity != null) {
            Glide.with(mActivity).load(ads.get(index).getPic()).into(adImg);
        }

        adImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump();
                dismiss();
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pre-increment updates the field before the call. Example with two ads: the
                // first close makes index 1 and shows the second ad. The next close makes index 2,
                // which equals the size, so the dialog is dismissed.
                switchAds(++index);
            }
        });
    }

    private void jump() {
        // Type "outer" opens the ad's outer link. "sign" opens the sign URL with the app version,
        // stored phone, woId, access token and current time as query values. "newHand" requests
        // the new-user gift. "openPage" opens the named page when logged in and starts one-key
        // login otherwise. Any other type does nothing before the dismiss.
        if (ads.get(index).getToastType().equals("outer")) {
            EventBus.getDefault().post(new SendEvent2RNPage("openPage",
                    "VipScreen", ads.get(index).getOuterLink(), "true"));
        } else if (ads.get(index).getToastType().equals("sign")) {
            String url = UrlUtil.getSignUrl() +
                    "?platform=app&version=" + PackageUtils.getVersionCode(mActivity) +
                    "&channelId=90002&devices=1&userName=" + SPUtil.getPhone() +
                    "&woId=" + SPUtil.getWoId() +
                    "&accessToken=" + SPUtil.getAccessToken() +
                    "&timestamp=" + new Date().getTime();
            EventBus.getDefault().post(new SendEvent2RNPage("openPage",
                    "VipScreen", url, "true"));
        } else if (ads.get(index).getToastType().equals("newHand")) {
            acqNewUserGift();
        } else if (ads.get(index).getToastType().equals("openPage") && !TextUtils.isEmpty(ads.get(index).getPageName())) {
            if (SPUtil.isLogin()) {
                EventBus.getDefault().post(new SendEvent2RNPage("openPage", ads.get(index).getPageName(), "", "true"));
            } else {
                AccountManager.getInstance().oneKeyLogin(false);
            }
        }
    }

    /**
     * The parameter shadows the field, which the caller has already updated.
     */
    private void switchAds(int index) {
        if (index >= ads.size()) {
            dismiss();
            return;
        }
        if (mActivity != null) {
            Glide.with(mActivity).load(ads.get(index).getPic()).into(adImg);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the static reference makes isShowing return false.
        dialog = null;
    }

    private void acqNewUserGift() {
        NewUserRequest request = new NewUserRequest();
        // The request always uses the same fixed activity id.
        request.setActivityId("zVbzdXDknlpmxS7BzTjrlLRf4ywuVOE4");
        ApiEngine.getInstance().getService().acqNewUserPkg(request)
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<NewUserResponse>() {
                    @Override
                    public void onSubscribe(
                            Disposable
                                    d) {
                    }

                    @Override
                    public void onNext(final NewUserResponse newUserResponse) {
                        // Any response, whatever its code, posts CLOSE_GAME and shows the response
                        // message as a toast. Errors are ignored.
                        EventBus.getDefault().post(new SendEvent2RNPage("CLOSE_GAME", "", "", ""));
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShort(mActivity, newUserResponse.getMsg());
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }
}
