/*
 * Floating in-game menu dialog with a row of side items (setting, desc, buy, share, exit) and
 * three switchable panels: settings, controller description and share. The static launch methods
 * keep at most one instance; when one is already showing, launch only switches its panel through
 * showHandle instead of opening a second dialog. The flag passed to launch picks the first panel,
 * but only after initView has bound every view, because showHandle does nothing while its views
 * are null. The settings panel reads quality, virtual control, vibration and delay display from
 * SPUtil, and each click writes the new value back and also applies it to GameManager or posts an
 * EventBus event.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.api.ApiService;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.event.ShowDelay;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.gameQueue.QueueApi;
import cn.valronor.gloud.sharelogic.ShareUtil;
import cn.valronor.gloud.ui.webview.WebviewActivity;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.gloud.utils.SPUtil;
import cn.valronor.qrscannerlib.utils.ScreenUtils;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

/**
 * Panels are picked by an int: 1 is settings, 2 is controller description, 3 is share; showHandle
 * and onClick both use this mapping.
 */
public class SecondLevelMenuDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "SecondLevelMenuDialog";

    private ScrollView handleSetting;
    private LinearLayout handleDesc;
    private ImageView handleImg;
    private Switch delaySwitch;
    private Switch handlerSwitch;
    private Switch vibrateSwitch;
    private RadioButton normalRadio;
    private RadioButton hignRadio;
    private RadioButton superRadio;
    private RadioButton superhighRadio;
    private LinearLayout shareFriends;
    private LinearLayout shareFriendsGroup;
    private LinearLayout smallMenuShareItem;
    private LinearLayout smallMenuBuyItem;
    private LinearLayout smallMenuExitItem;
    private LinearLayout smallMenuSettingItem;
    private RelativeLayout dialog_share;
    private LinearLayout smallMenuDescItem;
    private TextView remainTv;
    /**
     * Invoked from onDismiss, so it runs on every dismissal path: close button, outside touch,
     * back key or cancel().
     */
    private OnCallback onCallback;
    private ImageView closeImg;
    private Activity mActivity;

    private int flag;

    public interface OnCallback {
        void dismiss();
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * Shared by launch, cancel and isShow; it is replaced with a fresh instance whenever the
     * previous one is gone or not showing.
     */
    private static SecondLevelMenuDialog dialog;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public static void launch(Activity activity, final int flag, OnCallback onCallback) {
        // A new instance is built when there is none, when its dialog was never created, or when
        // it is no longer showing; the last clause repeats the null check already made by the
        // second one.
        if (dialog == null || dialog.getDialog() == null || (dialog.getDialog() != null && !dialog.getDialog().isShowing())) {
            dialog = new SecondLevelMenuDialog();
            dialog.setmActivity(activity);
            dialog.setFlag(flag);
            dialog.setOnCallback(onCallback);
            dialog.show(activity.getFragmentManager(), TAG);
        } else {
            // The dialog is already on screen, so only the visible panel changes and the callback
            // passed in is ignored.
            dialog.showHandle(flag);
        }
    }

    public static void launch(Activity activity, int flag) {
        launch(activity, flag, null);
    }

    /**
     * Does nothing when no menu is showing, so it can be called at any time.
     */
    public static void cancel() {
        if (isShow()) {
            dialog.dismiss();
        }
    }

    public static boolean isShow() {
        return !(dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    /**
     * Before onCreateView the views are null and the call is a no-op; values other than 1, 2 or 3
     * leave the visibility unchanged.
     */
    public void showHandle(int click) {
        if (handleSetting != null && handleDesc != null) {
            if (click == 1) {
                handleSetting.setVisibility(View.VISIBLE);
                handleDesc.setVisibility(View.GONE);
                dialog_share.setVisibility(View.GONE);
                indivaliteBgr(R.id.menu_portrait_setting);
            } else if (click == 2) {
                handleDesc.setVisibility(View.VISIBLE);
                handleSetting.setVisibility(View.GONE);
                dialog_share.setVisibility(View.GONE);
                indivaliteBgr(R.id.menu_portrait_desc);
            } else if (click == 3) {
                dialog_share.setVisibility(View.VISIBLE);
                handleDesc.setVisibility(View.GONE);
                handleSetting.setVisibility(View.GONE);
                indivaliteBgr(R.id.menu_portrait_share);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_second_menu, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mActivity == null) {
            mActivity = getActivity();
        }
        // The default window is 400x300 dp; when the screen type is "2" it becomes the taller
        // 320x520 dp.
        int width = DeviceUtil.dp2px(mActivity, 400);
        int height = DeviceUtil.dp2px(mActivity, 300);
        if ("2".equals(GameManager.getInstance().getScreenType())) {
            width = DeviceUtil.dp2px(mActivity, 320);
            height = DeviceUtil.dp2px(mActivity, 520);
        }
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.height = height;
        layoutParams.width = width;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // A dim amount of 0 with FLAG_DIM_BEHIND leaves the game behind at full brightness;
        // assigning flags outright replaces any window flags set earlier.
        layoutParams.dimAmount = 0;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().setCancelable(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onCallback != null) {
            onCallback.dismiss();
        }
    }

    /**
     * showRemainTv needs remainTv, and showHandle needs every panel and side item, so both run
     * only after their findViewById calls.
     */
    private void initView(View rootView) {
        delaySwitch = rootView.findViewById(R.id.handle_delay_switch);
        handlerSwitch = rootView.findViewById(R.id.handle_switch);
        vibrateSwitch = rootView.findViewById(R.id.vibrate_switch);

        handleSetting = rootView.findViewById(R.id.handle_setting);
        handleDesc = rootView.findViewById(R.id.handle_desc);
        dialog_share = rootView.findViewById(R.id.dialog_share);
        handleImg = rootView.findViewById(R.id.handle_desc_img);
        superRadio = rootView.findViewById(R.id.super_quality);
        superhighRadio = rootView.findViewById(R.id.super_high_quality);
        hignRadio = rootView.findViewById(R.id.high_quality);
        normalRadio = rootView.findViewById(R.id.normal_quality);
        shareFriends = rootView.findViewById(R.id.share_friends);
        shareFriendsGroup = rootView.findViewById(R.id.share_friends_group);
        smallMenuSettingItem = rootView.findViewById(R.id.menu_portrait_setting);
        smallMenuDescItem = rootView.findViewById(R.id.menu_portrait_desc);
        smallMenuBuyItem = rootView.findViewById(R.id.menu_portrait_buy);
        smallMenuShareItem = rootView.findViewById(R.id.menu_portrait_share);
        smallMenuExitItem = rootView.findViewById(R.id.menu_portrait_exit);
        remainTv = rootView.findViewById(R.id.menu_remain_tv);
        showRemainTv();

        smallMenuExitItem.setOnClickListener(this);
        smallMenuBuyItem.setOnClickListener(this);
        smallMenuShareItem.setOnClickListener(this);
        smallMenuDescItem.setOnClickListener(this);
        smallMenuSettingItem.setOnClickListener(this);

        closeImg = rootView.findViewById(R.id.close_menu);
        shareFriends.setOnClickListener(this);
        shareFriendsGroup.setOnClickListener(this);
        dialog_share.setOnClickListener(this);
        superhighRadio.setOnClickListener(this);
        superRadio.setOnClickListener(this);
        hignRadio.setOnClickListener(this);
        normalRadio.setOnClickListener(this);
        handlerSwitch.setOnClickListener(this);
        vibrateSwitch.setOnClickListener(this);
        delaySwitch.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        showHandle(flag);
        delaySwitch.setChecked(SPUtil.isShowDelay());
        vibrateSwitch.setOnClickListener(this);
        // Stored qualities 0 to 3 check the matching radio, the same values onClick saves; any
        // other value leaves all four radios unchecked.
        switch (SPUtil.getGameQuality()) {
            case 0:
                normalRadio.setChecked(true);
                break;
            case 1:
                hignRadio.setChecked(true);
                break;
            case 2:
                superRadio.setChecked(true);
                break;
            case 3:
                superhighRadio.setChecked(true);
                default:
                break;
        }
        LinearLayout seekbar_layout = rootView.findViewById(R.id.seekbar_layout);
        seekbar_layout.setVisibility(View.GONE);
        if (SPUtil.showGameVirtualControl()) {
            handlerSwitch.setChecked(true);
        } else {
            handlerSwitch.setChecked(false);
        }
        vibrateSwitch.setChecked(GameManager.getInstance().isVibrateOpen());
        Glide.with(MainApplication.getInstance()).load(GameManager.getInstance().getHandShankUrl()).dontAnimate().placeholder(R.mipmap.handler_portrait_desc).into(handleImg);
        // The remaining time is fetched again when the order flag is "1" or the package type is
        // neither "3" nor "4", and the two timing conditions also hold; the result callback
        // ignores its argument and redraws from GameManager.
        if (("1".equals(GameManager.getInstance().getOrderFlag())
                || !("3".equals(GameManager.getInstance().getPackageType()) || "4".equals(GameManager.getInstance().getPackageType()))) &&
                // refresh the remaining time if the last update is over 30 seconds old and more than 2 minutes remain
                System.currentTimeMillis() - QueueApi.lastRequestTime > 30 * 1000 && GameManager.getInstance().getPlayableTime() > 2 * 60) {
            QueueApi.getPlayableTime(integer -> showRemainTv());
        }
    }

    /**
     * Treats the playable time as seconds and writes hours and minutes, each part only when it is
     * non-zero. Example: 3725 gives 62 minutes, so hour 1 and min 2, and the text reads "1小时2分钟".
     * A time of zero, a negative time, or one under 60 seconds gives an empty text.
     */
    private void showRemainTv() {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            double minute = Math.floor(GameManager.getInstance().getPlayableTime() / 60);
            int min = 0;
            int hour = 0;
            if (GameManager.getInstance().getPlayableTime() > 0) {
                min = (int) (minute % 60);
                hour = (int) (minute / 60);
            }
            if (hour != 0) {
                stringBuffer.append(hour + "小时");
            }
            if (min != 0) {
                stringBuffer.append(min + "分钟");
            }
        } catch (Exception e) {


        }
        remainTv.setText(stringBuffer.toString());

    }

    private int getScreenRealHeight() {
        // Subtracts the navigation bar height from the screen height only when the bar is reported
        // to have a height.
        return DeviceUtil.getHeightOfNavigationBar(MainApplication.getInstance()) == 0 ? DeviceUtil.getScreenSize(MainApplication.getInstance())[1] : DeviceUtil.getScreenSize(MainApplication.getInstance())[1] - DeviceUtil.getNavigationBarHeight(MainApplication.getInstance());
    }

    private int getScreenRealWidth() {

        return ScreenUtils.getScreenWidth(MainApplication.getInstance());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_menu:
                dismiss();
                break;
            case R.id.menu_portrait_exit:
                // The game is stopped only when the exit dialog reports a confirmed choice;
                // cancelling leaves the session running.
                ExitGameDialog.launch(getActivity(), confirmed -> {
                    if (confirmed) {
                        GameManager.getInstance().stop();
                    }
                });
                break;
            case R.id.menu_portrait_buy:
                String url = UrlUtil.getPayVipUrl();
                Intent intentUrl = new Intent(getActivity(),
                        WebviewActivity.class);
                // The literal "2" is appended right after the pay URL, followed by the game id and
                // a fixed cpId, so the outcome depends on how that URL ends.
                intentUrl.setData(Uri.parse(url + "2&gameId=" + GameManager.getInstance().getGameId() + "&cpId=" + "CP00002"));
                // NEW_TASK is added because startActivity here may be started from a context
                // outside the game activity's task.
                intentUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentUrl);
                break;
            case R.id.menu_portrait_share:
                showHandle(3);
                indivaliteBgr(R.id.menu_portrait_share);
                break;
            case R.id.menu_portrait_desc:
                showHandle(2);
                indivaliteBgr(R.id.menu_portrait_desc);
                break;
            case R.id.menu_portrait_setting:
                showHandle(1);
                indivaliteBgr(R.id.menu_portrait_setting);
                break;
            // Each quality radio stores its level and applies it to the running game at once,
            // using the same 0 to 3 values that initView reads back.
            case R.id.high_quality:
                SPUtil.setGameQuality(1);
                GameManager.getInstance().setQuality(1);
                break;
            case R.id.share_friends:
                ShareUtil.share(Wechat.NAME, GameManager.getInstance().getGameName(), GameManager.getInstance().getGameName(), GameManager.getInstance().getGameIcon(), ApiService.SHARE_DETAIL_URL + GameManager.getInstance().getGameId());
                break;
            case R.id.share_friends_group:
                ShareUtil.share(WechatMoments.NAME, GameManager.getInstance().getGameName(), GameManager.getInstance().getGameName(), GameManager.getInstance().getGameIcon(), ApiService.SHARE_DETAIL_URL + GameManager.getInstance().getGameId());
                break;
            case R.id.normal_quality:
                SPUtil.setGameQuality(0);
                GameManager.getInstance().setQuality(0);
                break;
            case R.id.super_quality:
                SPUtil.setGameQuality(2);
                GameManager.getInstance().setQuality(2);
                break;
            case R.id.super_high_quality:
                SPUtil.setGameQuality(3);
                GameManager.getInstance().setQuality(3);
                break;
            case R.id.handle_switch:
                // By the time onClick runs the Switch has already toggled, so isChecked is the new
                // state the user picked.
                SPUtil.setGameVirtualControl(handlerSwitch.isChecked());
                GameManager.getInstance().hideVirtualControl();
                break;
            case R.id.vibrate_switch:
                SPUtil.setVibrateControl(vibrateSwitch.isChecked());
                GameManager.getInstance().setVibrate(vibrateSwitch.isChecked());
                break;
            case R.id.handle_delay_switch:
                // The stored flag is flipped rather than read from the switch; both agree because
                // initView seeded the switch from SPUtil.isShowDelay, and the posted ShowDelay
                // event tells subscribers about the change.
                boolean showDelay = !SPUtil.isShowDelay();
                SPUtil.setNetDelaySwith(showDelay);
                EventBus.getDefault().post(new ShowDelay(showDelay));
                break;
            default:
                break;
        }
    }

    /**
     * Gives the chosen side item the highlight colour and makes the rest transparent; buy and exit
     * are never highlighted, and the desc item is hidden whenever the game has no controller flag.
     */
    private void indivaliteBgr(int id) {
        if (!GameManager.getInstance().isHandShankFlag()) {
            smallMenuDescItem.setVisibility(View.GONE);
        }
        switch (id) {
            case R.id.menu_portrait_desc:
                smallMenuSettingItem.setBackgroundColor(Color.TRANSPARENT);
                smallMenuDescItem.setBackgroundColor(Color.parseColor("#4D88FF"));
                smallMenuShareItem.setBackgroundColor(Color.TRANSPARENT);
                smallMenuBuyItem.setBackgroundColor(Color.TRANSPARENT);
                smallMenuExitItem.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.menu_portrait_setting:
                smallMenuSettingItem.setBackgroundColor(Color.parseColor("#4D88FF"));
                smallMenuDescItem.setBackgroundColor(Color.TRANSPARENT);
                smallMenuShareItem.setBackgroundColor(Color.TRANSPARENT);
                smallMenuBuyItem.setBackgroundColor(Color.TRANSPARENT);
                smallMenuExitItem.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.menu_portrait_share:
                smallMenuSettingItem.setBackgroundColor(Color.TRANSPARENT);
                smallMenuDescItem.setBackgroundColor(Color.TRANSPARENT);
                smallMenuShareItem.setBackgroundColor(Color.parseColor("#4D88FF"));
                smallMenuBuyItem.setBackgroundColor(Color.TRANSPARENT);
                smallMenuExitItem.setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                break;
        }
    }
}
