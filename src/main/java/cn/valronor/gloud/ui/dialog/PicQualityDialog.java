/*
 * Shows the picture-quality menu on the game stream screen. The window and its inner layout are
 * sized by the game's screen type: "2" gets 270×300 dp and a vertical option list, and any other
 * type gets 420×240 dp. The quality saved in `SPUtil` selects which option gets the white border.
 * The exit option is the only view given a click listener; it stops the game through
 * `GameManager`. A touch outside or the back key cancels the dialog.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.gloud.utils.SPUtil;

/**
 * 游戏流界面图片清晰度弹框
 */

public class PicQualityDialog extends BaseDialog {

    private static final String TAG = PicQualityDialog.class.getSimpleName();
    private Activity mActivity;

    public static void launch(Activity activity){
        PicQualityDialog dialog = new PicQualityDialog();
        dialog.mActivity=activity;
        dialog.show(activity.getFragmentManager(),TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A touch outside cancels the dialog; together with `setCancelable(true)` in `onStart`,
        // back cancels it as well.
        getDialog().setCanceledOnTouchOutside(true);
        View v = inflater.inflate(R.layout.pic_quality, container, false);
        initView(v);
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        int dpWidth ;
        int dpHeight ;
        // Screen type "2" selects a narrower, taller window; any other value, null included, gets
        // the wide size.
        if("2".equals(GameManager.getInstance().getScreenType())){
            dpWidth = 270;
            dpHeight = 300;
        }else {
            dpWidth = 420;
            dpHeight = 240;
        }
        WindowManager.LayoutParams wl = getDialog().getWindow().getAttributes();
        wl.height = DeviceUtil.dp2px(MainApplication.getInstance(), dpHeight);
        wl.width = DeviceUtil.dp2px(MainApplication.getInstance(), dpWidth);
        getDialog().getWindow().setAttributes(wl);
        getDialog().setCancelable(true);
    }

    private void initView(View v) {
        TextView superHigh = (TextView) v.findViewById(R.id.pic_quality_super_hign);;
        TextView super1 = (TextView) v.findViewById(R.id.pic_quality_super);
        TextView high = (TextView) v.findViewById(R.id.pic_quality_hign);
        TextView normal = (TextView) v.findViewById(R.id.pic_quality_normal);

        TextView exit = (TextView) v.findViewById(R.id.pic_quality_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; closing it is left to whatever stopping the
                // game does.
                GameManager.getInstance().stop();
            }
        });
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.pic_quality_landscren);
        LinearLayout linearLayout1 = (LinearLayout) v.findViewById(R.id.pic_quality_layout);
        int width ;
        int heigth ;
        // The same screen-type test as in `onStart`, so the inner layout matches the window size.
        if("2".equals(GameManager.getInstance().getScreenType())){
            width = 270;
            heigth = 300;
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The `setMargins` call next overwrites this top margin, so the top margin that takes
            // effect is 20 dp.
            layoutParams1.topMargin = DeviceUtil.dp2px(MainApplication.getInstance(), 50);
            layoutParams1.setMargins(0, DeviceUtil.dp2px(MainApplication.getInstance(), 20), 0, 0);
            linearLayout1.setLayoutParams(layoutParams1);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
        }else {
            width = 420;
            heigth = 240;
        }
        // The chosen dp size is applied to the outer layout in both cases.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = DeviceUtil.dp2px(MainApplication.getInstance(), width);
        layoutParams.height = DeviceUtil.dp2px(MainApplication.getInstance(), heigth);
        linearLayout.setLayoutParams(layoutParams);

        int gameQuality = SPUtil.getGameQuality();
        // The saved quality picks the single option that gets the white border and clears the
        // rest; any value outside 0–3 leaves every background as defined in the layout.
        switch (gameQuality){
            // normal
            case 0:
                normal.setBackgroundResource(R.drawable.bgr_white_border);
                superHigh.setBackgroundResource(R.drawable.bgr_no_border);
                high.setBackgroundResource(R.drawable.bgr_no_border);
                super1.setBackgroundResource(R.drawable.bgr_no_border);
                break;
            // high
            case 1:
                high.setBackgroundResource(R.drawable.bgr_white_border);
                superHigh.setBackgroundResource(R.drawable.bgr_no_border);
                super1.setBackgroundResource(R.drawable.bgr_no_border);
                normal.setBackgroundResource(R.drawable.bgr_no_border);
                break;
            // Value 2 selects the option held in `super1`.
            case 2:
                super1.setBackgroundResource(R.drawable.bgr_white_border);
                superHigh.setBackgroundResource(R.drawable.bgr_no_border);
                high.setBackgroundResource(R.drawable.bgr_no_border);
                normal.setBackgroundResource(R.drawable.bgr_no_border);
                break;
            // super high
            case 3:
                superHigh.setBackgroundResource(R.drawable.bgr_white_border);
                super1.setBackgroundResource(R.drawable.bgr_no_border);
                high.setBackgroundResource(R.drawable.bgr_no_border);
                normal.setBackgroundResource(R.drawable.bgr_no_border);
                break;
        }
    }

}
