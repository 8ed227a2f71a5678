/*
 * Spinner image that plays the "unicom_anim_loading" animation. Every constructor loads the
 * animation by resource name and gives it a linear interpolator. startAnimation and stopAnimation
 * only post Show/HideLoadingViewRunnable to the main looper, so they can be called from any
 * thread; the change happens later on the UI thread.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.unicom.xiaowo.account.shield.utils.ResourceHelper;

public class UnicomLoadingView extends ImageView {

    /**
     * Package-private so ShowLoadingViewRunnable can pass it to View.startAnimation.
     */
    Animation mAnimation = null;
    private LinearInterpolator mLinearInterpolator = null;

    /**
     * Bound to the main looper so visibility and animation changes always run on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public UnicomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        mAnimation = AnimationUtils.loadAnimation(context, ResourceHelper.getAnimId(context, "unicom_anim_loading"));

        mLinearInterpolator = new LinearInterpolator();

        // A linear interpolator keeps the spin at constant speed instead of easing in and out.
        mAnimation.setInterpolator(mLinearInterpolator);

    }

    /**
     * 开启动画
     */
    public void startAnimation(){
        try {
            uiHandler.post(new ShowLoadingViewRunnable(this));
        }catch (Exception e){

        }
    }

    /**
     * 关闭动画
     */
    public void stopAnimation(){
        try {
            uiHandler.post(new HideLoadingViewRunnable(this));
        }catch (Exception e){

        }
    }

    public UnicomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public UnicomLoadingView(Context context) {
        super(context);

        initView(context);


    }

}
