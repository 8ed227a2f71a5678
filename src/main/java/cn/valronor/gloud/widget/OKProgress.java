/*
 * Draws a horizontal progress bar whose progress values are pixel widths: it inflates
 * progress_layout, loads the dot image with Glide and shows the unreached background from the
 * okp_unreachedbg attribute. Each measure pass sets maxProgress to the measured width minus 16dp,
 * and setProgress clamps to that limit and animates the reached image's width from the previous
 * value to the new one.
 */
package cn.valronor.gloud.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.utils.DeviceUtil;

import com.bumptech.glide.Glide;

public class OKProgress extends RelativeLayout {
    protected int unReachedBarBgr;
    private RelativeLayout unreachBgr;
    private ImageView reachImg;
    private int startProgress = 0;
    private int maxProgress = 100;
    /**
     * Width from the latest onMeasure call; stays 0 until the view is first measured.
     */
    private int measureWidth = 0;

    public int getMeasureWidth() {
        return measureWidth;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * onMeasure overwrites this value on every measure pass, so a value set here only holds until
     * the next layout.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public OKProgress(Context context) {
        this(context, null);
    }

    public OKProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OKProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before init, since init applies unReachedBarBgr to the
        // background view.
        obtainStyledAttributes(attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.progress_layout, this);
        reachImg = (ImageView) findViewById(R.id.progress_reach);
        unreachBgr = (RelativeLayout) findViewById(R.id.progress_bar_unreach_bgr);
        ImageView imgDot = (ImageView) findViewById(R.id.img_dot);
        unreachBgr.setBackgroundResource(unReachedBarBgr);
        Glide.with(MainApplication.getInstance()).load(R.mipmap.img_dot).into(imgDot);
    }

    private void obtainStyledAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.OKProgress);
        // The background of the unreached part, falling back to menu_bgr.
        unReachedBarBgr = typedArray.getResourceId(R.styleable.OKProgress_okp_unreachedbg, R.drawable.menu_bgr);
        typedArray.recycle();
    }

    public int getProgress() {
        return startProgress;
    }

    /**
     * Zero or negative values are ignored; larger values are clamped, e.g. with maxProgress 300,
     * setProgress(500) animates from the current value to 300 and stores 300.
     */
    public void setProgress(int progress) {
        if (progress <= 0) {
            return;
        }
        if (progress > maxProgress) {
            startAnim(startProgress, maxProgress);
            startProgress = maxProgress;
        } else {
            startAnim(startProgress, progress);
            startProgress = progress;
        }
    }


    private void startAnim(int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = reachImg.getLayoutParams();
                // The reached image is always 2dp wider than the progress value, e.g. at a density
                // of 2, a value of 50 gives a width of 54 px.
                layoutParams.width = animatedValue + DeviceUtil.dp2px(MainApplication.getInstance(), 2.0F);
                reachImg.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(100);
        valueAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        this.measureWidth = measureWidth;
        // For a 360 px width at density 2 this gives 360 - 32 = 328.
        this.maxProgress = measureWidth - DeviceUtil.dp2px(MainApplication.getInstance(), 16.0F);
    }
}
