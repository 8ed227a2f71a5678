/*
 * PopupWindowBuilder writes its settings straight into a CustomPopWindow, and create() turns them
 * into a PopupWindow. Both show methods first lower the host window's alpha. The dismiss listener
 * set in build puts the alpha back to 1. Dimming takes effect only when enableBackgroundDark(true)
 * was called and the context is an Activity.
 */
package cn.valronor.gloud.sharelogic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow made through a builder; it may dim the screen behind it while it shows.
 */
public class CustomPopWindow {
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    /**
     * -1 means no animation style is set, so the PopupWindow keeps its default.
     */
    private int mAnimationStyle = -1;
    private boolean mBackgroundDark;
    /**
     * The alpha the host window takes while the popup shows: 1 is opaque, and 0.7 leaves it 70%
     * opaque.
     */
    private float mBgDarkAlpha = 0.7f;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    private CustomPopWindow build() {
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight, mFocusable);
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        // An empty ColorDrawable gives the popup a transparent background.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        if (mAnimationStyle != -1) mPopupWindow.setAnimationStyle(mAnimationStyle);
        // Runs on every dismissal, whether from an outside touch or from dissmiss(), so the
        // dimming never outlives the popup.
        mPopupWindow.setOnDismissListener(() -> setWindowAlpha(1f));
        return this;
    }

    private void setWindowAlpha(float alpha) {
        // For any other context, or with dimming off, nothing happens.
        if (mBackgroundDark && mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    /**
     * Needs create() first, because mPopupWindow is only set in build().
     */
    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        setWindowAlpha(mBgDarkAlpha);
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        setWindowAlpha(mBgDarkAlpha);
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    /**
     * Acts on the already built window, so it must also come after create().
     */
    public void setmPopupWindowHeight(int height) {
        mPopupWindow.setHeight(height);
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Each builder owns one CustomPopWindow, and its setters take effect only if called before
     * create(). A second create() builds a new PopupWindow over the same object.
     */
    public static class PopupWindowBuilder {
        private final CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mCustomPopWindow.mWidth = width;
            mCustomPopWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mCustomPopWindow.mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mCustomPopWindow.mOutsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mCustomPopWindow.mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            mCustomPopWindow.mBackgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            mCustomPopWindow.mBgDarkAlpha = alpha;
            return this;
        }

        public CustomPopWindow create() {
            return mCustomPopWindow.build();
        }
    }
}
