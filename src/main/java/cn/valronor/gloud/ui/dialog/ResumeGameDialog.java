/*
 * Asks whether to return to a game that is still running, showing its name and a rounded icon, and
 * reports the choice through OnResumeGameListener. launch stores the name, icon source, activity
 * and listener in fields and shows the dialog; nothing is written to instance state. The back key
 * and outside touches are both disabled, so the two buttons are the only way to close it. Each
 * button calls its listener method when one is set and then dismisses. The enter button first
 * records an analytics event.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.gloud.woanalysis.WoAnalysisUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ResumeGameDialog extends BaseDialog {


    private static final String TAG = "ResumeGameDialog";

    private String gameName;
    private String gameIcon;

    private OnResumeGameListener mOnResumeGameListener;

    private Activity mActivity;

    public static void launch(Activity activity, String gameName, String gameIcon, OnResumeGameListener listener) {

        ResumeGameDialog dialog = new ResumeGameDialog();
        dialog.gameName = gameName;
        dialog.mActivity = activity;
        dialog.gameIcon = gameIcon;
        dialog.mOnResumeGameListener = listener;
        dialog.show(activity.getFragmentManager(), TAG);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for back consumes the key so the dialog stays open; other keys pass
        // through to default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //屏蔽返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }

            }
        });
        View view = inflater.inflate(R.layout.dialog_resume_game, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {

        ImageView iconIv = view.findViewById(R.id.iv_game_icon);
        // Glide ties this load to the activity's lifecycle. setResource on the bitmap target is
        // overridden so the loaded image is shown as a RoundedBitmapDrawable with a 13 dp corner
        // radius.
        Glide.with(getActivity())
                .load(gameIcon)
                .asBitmap()
                .into(new BitmapImageViewTarget(iconIv){

                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable roundedBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(MainApplication.getInstance().getResources(), resource);
                        //圆角半径
                        roundedBitmapDrawable.setCornerRadius(DeviceUtil.dp2px(MainApplication.getInstance(),13));
                        // Setting the drawable here replaces the target's default behaviour of
                        // setting the plain bitmap on iconIv.
                        iconIv.setImageDrawable(roundedBitmapDrawable);
                    }
                });

        ((TextView)view.findViewById(R.id.tv_game_name)).setText(gameName);

        // The stop callback runs before dismiss, so the listener acts while the dialog is still
        // showing.
        view.findViewById(R.id.btn_exit).setOnClickListener(v -> {
            //停止游戏
            if (mOnResumeGameListener != null) {
                mOnResumeGameListener.onStopGame();
            }

            dismiss();
        });

        view.findViewById(R.id.btn_enter).setOnClickListener(v -> {
            // Builds the analytics record as a map and serializes it with Gson into the JSON
            // string that recordDot takes. The category, type and click code are fixed strings.
            Map<String, Object> map = new HashMap<>();
            map.put("categoryName", "立即进入弹窗");
            map.put("repType", "woCloudGameClick");
            map.put("woCloudGameClick", "woCloudGame0031");
            WoAnalysisUtils.recordDot(new Gson().toJson(map));

            //通知继续游戏
            if (mOnResumeGameListener != null) {
                mOnResumeGameListener.onResumeGame();
            }

            dismiss();
        });
    }

    /**
     * Callback for the two choices. Each button press calls exactly one of these, and neither is
     * called if launch was given a null listener.
     */
    public interface OnResumeGameListener{
        public void onStopGame();

        public void onResumeGame();
    }
}
