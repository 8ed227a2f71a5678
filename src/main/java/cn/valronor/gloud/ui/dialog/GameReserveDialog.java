/*
 * Shows, once the queue is done, how long the server keeps the game slot, along with the game's
 * name and rounded icon. From there the user can hide it to a float ball, enter the game or
 * cancel. launch hands in the reserved time by setter before show. onCreateView restores the time
 * from saved state, registers on EventBus and builds the views, and initView reads the name and
 * icon from GameManager. KeepTimeStatusUpdateMsg events refresh the text through updateGameInfo
 * until the time drops to 1 or less, which stops the game and closes the dialog; VrviuErrorMsg
 * also closes it.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.bean.FloatBallStatus;
import cn.valronor.gloud.event.KeepTimeStatusUpdateMsg;
import cn.valronor.gloud.event.ShowFloatBallMsg;
import cn.valronor.gloud.event.VrviuErrorMsg;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.android.util.L;
import cn.valronor.gloud.woanalysis.WoAnalysisUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 进入游戏，排队完成，保留时长显示框
 */
public class GameReserveDialog extends BaseDialog {
    private static final String TAG = "GameReserveDialog";
    private TextView gameInfoTv;
    private TextView gameNameTv;
    private ImageView iconIv;
    /**
     * Shown in the text and handed to the float ball; set by launch, replaced by each keep-time
     * update above 1, and saved across recreation.
     */
    private int reservedTime;
    private String gameName;
    private String gameIcon;

    public void setReservedTime(int reservedTime) {
        this.reservedTime = reservedTime;
    }

    /**
     * The setter runs before show, so the value is in place when onCreateView first builds the
     * view.
     */
    public static void launch(Activity activity, int reservedTime) {
        L.d(TAG, "attached on " + activity.getClass().getSimpleName());
        GameReserveDialog gameReserveDialog = new GameReserveDialog();
        gameReserveDialog.setReservedTime(reservedTime);
        gameReserveDialog.show(activity.getFragmentManager(), TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);
        // Consuming the back key (returning true) stops back from dismissing; with outside touches
        // also disabled, only the buttons or an event close the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // Registered here rather than in onCreate so it pairs with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
        // After recreation the saved value wins; the current field only serves as the default when
        // the key is absent.
        if (savedInstanceState != null) {
            reservedTime = savedInstanceState.getInt("reservedTime", reservedTime);
        }
        View rootView = inflater.inflate(R.layout.dialog_game_reserve, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        gameInfoTv = rootView.findViewById(R.id.tv_game_info);
        gameNameTv = rootView.findViewById(R.id.tv_game_name);
        iconIv = rootView.findViewById(R.id.iv_game_icon);
        gameName = GameManager.getInstance().getGameName();
        gameIcon = GameManager.getInstance().getGameIcon();
        gameNameTv.setText(gameName);
        // Glide decodes the icon as a bitmap, and the overridden setResource wraps it in a
        // drawable with 13dp rounded corners instead of setting the raw bitmap.
        Glide.with(getActivity()).load(gameIcon).asBitmap().into(new BitmapImageViewTarget(iconIv) {
            @Override
            protected void setResource(Bitmap resource) {
                final RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(MainApplication.getInstance().getResources(), resource);
                circularBitmapDrawable.setCornerRadius(DeviceUtil.dp2px(MainApplication.getInstance(),13f));
                iconIv.setImageDrawable(circularBitmapDrawable);
            }
        });

        // The views must be bound first, since updateGameInfo writes into gameInfoTv.
        updateGameInfo(reservedTime);

        // Both hide controls record the same click and post a RESERVE float-ball message carrying
        // the current reservedTime before closing.
        rootView.findViewById(R.id.btn_hide).setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("categoryName", "排队完成，服务器保留时长弹窗");
            map.put("repType", "woCloudGameClick");
            map.put("woCloudGameClick", "woCloudGame0027");
            String dataReport = new Gson().toJson(map);
            WoAnalysisUtils.recordDot(dataReport);

            EventBus.getDefault().post(new ShowFloatBallMsg(FloatBallStatus.RESERVE, reservedTime, 0));
            dismiss();
        });
        rootView.findViewById(R.id.text_hide).setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("categoryName", "排队完成，服务器保留时长弹窗");
            map.put("repType", "woCloudGameClick");
            map.put("woCloudGameClick", "woCloudGame0027");
            String dataReport = new Gson().toJson(map);
            WoAnalysisUtils.recordDot(dataReport);

            EventBus.getDefault().post(new ShowFloatBallMsg(FloatBallStatus.RESERVE, reservedTime,0));
            dismiss();
        });
        // Enter starts the game through GameManager, while cancel stops it; both then close the
        // dialog.
        rootView.findViewById(R.id.btn_enter).setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("categoryName", "排队完成，服务器保留时长弹窗");
            map.put("repType", "woCloudGameClick");
            map.put("woCloudGameClick", "woCloudGame0031");
            String dataReport = new Gson().toJson(map);
            WoAnalysisUtils.recordDot(dataReport);

            GameManager.getInstance().startCyberGame();
            dismiss();
        });
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("categoryName", "排队完成，服务器保留时长弹窗");
            map.put("repType", "woCloudGameClick");
            map.put("woCloudGameClick", "woCloudGame0032");
            String dataReport = new Gson().toJson(map);
            WoAnalysisUtils.recordDot(dataReport);

            GameManager.getInstance().stop();
            dismiss();
        });
    }

    /**
     * Highlights the word between the last two spaces of the formatted text. The backward loop
     * stores the last space first, then the one before it, and stops. For a text like "keep 30
     * min" the spaces are at 7 and 4, so [4,7), covering " 30", is coloured and bolded. With fewer
     * than two spaces firstSpaceIndex stays -1 and the text is shown plain.
     */
    private void updateGameInfo(int reservedTime) {
        String reserve = String.format(getString(R.string.game_reserve), reservedTime);
        int firstSpaceIndex = -1;
        int lastSpaceIndex = -1;
        for (int i = reserve.length() - 1; i >= 0; i--) {
            if (reserve.charAt(i) == ' ') {
                if (lastSpaceIndex != -1) {
                    firstSpaceIndex = i;
                    break;
                }
                lastSpaceIndex = i;
            }
        }
        final Spannable spanReserve = new SpannableString(reserve);
        if (firstSpaceIndex > -1 && lastSpaceIndex > firstSpaceIndex) {
            spanReserve.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_101535)),
                    firstSpaceIndex, lastSpaceIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanReserve.setSpan(new StyleSpan(Typeface.BOLD), firstSpaceIndex, lastSpaceIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        gameInfoTv.setText(spanReserve);
    }

    /**
     * Any keep time above 1 redraws the text; 1 or less ends the reservation by stopping the game
     * and closing. For example, 2 refreshes the text and 1 stops the game.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateKeepTime(KeepTimeStatusUpdateMsg msg) {
        if (msg.getKeepTime() > 1) {
            reservedTime = msg.getKeepTime();
            updateGameInfo(reservedTime);
        } else {
            GameManager.getInstance().stop();
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVrviuErrorMsg(VrviuErrorMsg vrviuErrorMsg){
        L.d(TAG, "onVrviuErrorMsg and dismiss");
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the getInt in onCreateView so the time survives recreation.
        outState.putInt("reservedTime", reservedTime);
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView before the view goes away, so no events
        // reach a destroyed view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
