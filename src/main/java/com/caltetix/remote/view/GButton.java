/*
 * Draws a two-state on-screen button and turns touches on it into press and release reports. The
 * view-bean constructor loads the normal and pressed bitmaps, places the button on the stick
 * layout and builds its padded hit rectangle. onTouchEvent then tracks which pointer owns the
 * press, flips isPressed and passes the bean's key codes with the action to the state listener,
 * whose picture draw then shows. Reports go out only after setStateListenter has supplied a
 * listener.
 */
package com.caltetix.remote.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.utils.CyberLogUtil;
import com.caltetix.remote.CyberStickCode;
import com.caltetix.remote.bean.CyberStickViewBean;
import com.caltetix.remote.util.StickUtils;

/**
 * 按钮封装
 */
public class GButton implements GDrawable {

    /**
     * Pointer id of the finger holding the press, or -1 when none; releases and slide-outs from
     * any other pointer are ignored.
     */
    private int mId = -1;
    private String textValue = "";
    private Paint mPaint;
    // 初始状态
    private Bitmap mNormal;
    // 按下状态
    private Bitmap mPressed;

    // ID - 该按钮所代表的按键连接 - 目前定的是各个按键对应被控端的键值
    private int[] mButtonId;

    // 电源
    public static final int power = 1000;
    public static final int openOrCloseHandler = 1001;
    public static final int exitGame = 1002;
    public static final int exitDialogCancel = 1003;
    public static final int exitDialogOk = 1004;
    public static final int exitBg = 1005;


    private float mHalfWidth;
    private float mHalfHeight;
    // 按钮中心位置
    private float mButtonCenterX;
    private float mButtonCenterY;

    private Rect rect;
    /**
     * 该按钮是否被按下的判定
     */
    private boolean isPressed;
    private GStateListenter mGStateListenter;
    private CyberStickViewBean viewBean;

    /**
     * Takes the centre directly; this path sets no hit rectangle or key codes, so getRect returns
     * null for such buttons.
     */
    public GButton(float x, float y, Bitmap normal, Bitmap pressed, int id) {
        // 初始化画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(StickUtils.STICK_TRANSLATE);
        mButtonCenterX = x;
        mButtonCenterY = y;
        mNormal = normal;
        mPressed = pressed;
        // Half sizes use integer division before widening, so a 101-pixel-tall bitmap gives 50,
        // not 50.5.
        mHalfHeight = mNormal.getHeight() / 2;
        mHalfWidth = mNormal.getWidth() / 2;
        CyberLogUtil.i("GHandle", "手柄的宽高一半：" + mHalfWidth + ";" + mHalfHeight);
    }

    /**
     * A null bean, a missing player instance or a missing bitmap logs and returns early, leaving
     * the bitmaps or later fields unset; draw then skips the button because it checks both
     * bitmaps.
     */
    public GButton(CyberStickViewBean viewBean) {
        if(viewBean == null){
            CyberLogUtil.e(TAG, "viewBean is null , load GButton error");
            return;
        }

        this.viewBean = viewBean;
            // 初始化画笔
            if(CyberPlayer.getInstances(null)==null){
                CyberLogUtil.e(TAG, "CyberPlayer is destory , load GButton error");
            }else {
                mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setAlpha(StickUtils.STICK_TRANSLATE);


                Activity activity = CyberPlayer.getInstances(null).Cyber_getContext();
                // Image slot 0 is the released look and slot 1 the pressed look, both scaled by
                // the bean's width scale.
                mNormal = GUtils.getBitmapByID(activity, viewBean.getImgRes()[0], viewBean.getWidthScale());
                mPressed = GUtils.getBitmapByID(activity, viewBean.getImgRes()[1], viewBean.getWidthScale());
                if (mNormal == null || mPressed == null) {
                    CyberLogUtil.e(TAG, "bitmap is null , load GButton error");
                    return;
                }
                mButtonId = viewBean.getCodes();
                mHalfHeight = mNormal.getHeight() / 2;
                mHalfWidth = mNormal.getWidth() / 2;
                // Both axes are scaled by the layout height: with a height of 600 and scales 0.1
                // and 0.5 the top-left corner is (60, 300).
                int _RockerCircleX = (int) (CyberStickCode.STICK_LAYOUT_HEIGHT * viewBean.getXYScale()[0]);
                int _RockerCircleY = (int) (CyberStickCode.STICK_LAYOUT_HEIGHT * viewBean.getXYScale()[1]);

                // The centre is the top-left corner plus half the bitmap size, matching the
                // centre-minus-half offset that draw uses.
                mButtonCenterX = _RockerCircleX + mHalfWidth;
                mButtonCenterY = _RockerCircleY + mHalfHeight;


                rect = new Rect();
                // The hit rectangle is shifted by the layout margins and grows by 10 pixels on
                // every side: at x 60, margin 40 and width 80, left is 90 and right 190.
                rect.left = _RockerCircleX + CyberStickCode.STICK_LAYOUT_MARGIN_LEFT - 10;
                rect.right = rect.left + mNormal.getWidth() + 20;
                rect.top = _RockerCircleY + CyberStickCode.STICK_LAYOUT_MARGIN_TOP - 10;
                rect.bottom = rect.top + mNormal.getHeight() + 20;
            }
    }

    public boolean isPressed() {
        return isPressed;
    }

    public void setText(String textValue) {
        this.textValue = textValue;
    }

    public void setStateListenter(GStateListenter listenter) {
        this.mGStateListenter = listenter;
    }

    @Override
    public Rect getRect() {
        return this.rect;
    }

    /**
     * Box test around the stored centre with the half width and half height as extents; the cx and
     * cy arguments are not read.
     */
    private boolean isInContent(float x, float y, float cx, float cy) {
        return GUtils.isInRect(x, y, this.mButtonCenterX, this.mButtonCenterY,
                this.mHalfWidth, mHalfHeight);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {

            // A second finger cannot take over a press that is already held.
            if (isPressed) {
                return false;
            }

            // 如果x、y包含在按钮范围内
            if (isInContent(event.getX(event.getActionIndex()),
                    event.getY(event.getActionIndex()), this.mButtonCenterX, mButtonCenterY)) {
                StickUtils.showvibrator(null);
                isPressed = true;
                 // Remembers which finger pressed so that only that finger's lift releases the
                 // button.
                 mId = event.getPointerId(event.getActionIndex());
                if (mGStateListenter != null) {


                    mGStateListenter.onChange(mButtonId, MotionEvent.ACTION_POINTER_DOWN);
                }


                // Returns false when this button takes the touch; releases and events elsewhere
                // fall through to true.
                return false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {

            // A lift of some other pointer leaves the press untouched.
            if (mId == event.getPointerId(event.getActionIndex())) {
                isPressed = false;
                mId = -1;
                if (mGStateListenter != null) {


                    mGStateListenter.onChange(mButtonId, MotionEvent.ACTION_POINTER_UP);
                }

            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {

            if (isInContent(event.getX(event.getActionIndex()),
                    event.getY(event.getActionIndex()), this.mButtonCenterX, mButtonCenterY)) {
                StickUtils.showvibrator(null);
                isPressed = true;
                 mId = event.getPointerId(event.getActionIndex());
                if (mGStateListenter != null) {


                    mGStateListenter.onChange(mButtonId, MotionEvent.ACTION_DOWN);
                }


                return false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {

            if (mId == event.getPointerId(event.getActionIndex())) {
                isPressed = false;
                mId = -1;
                if (mGStateListenter != null) {


                    mGStateListenter.onChange(mButtonId, MotionEvent.ACTION_UP);
                }

            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // 只有已被按下时才做移动判定
            if (isPressed) {

                // 如果x、y包含在按钮范围内
                if (isInContent(event.getX(event.getActionIndex()),
                        event.getY(event.getActionIndex()), this.mButtonCenterX, mButtonCenterY)) {
                    // Moving within the button keeps it pressed and sends nothing.
                    return false;
                }


                // Sliding the owning finger out of the button counts as a release and reports
                // ACTION_UP with the codes, even though the finger is still down.
                if (mId == event.getPointerId(event.getActionIndex())) {
                    isPressed = false;
                    mId = -1;
                    if (mGStateListenter != null) {

                        mGStateListenter.onChange(mButtonId, MotionEvent.ACTION_UP);
                    }
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {

        if (mNormal == null || mPressed == null) {
            return;
        }
        // Both bitmaps are drawn at the normal bitmap's top-left corner, so a pressed image of
        // another size is anchored at the same corner.
        defaultDraw(canvas, mButtonCenterX - mNormal.getWidth() / 2, mButtonCenterY - mNormal.getHeight() / 2);
    }

    @Override
    public void updateTranslate(int translate) {
        // Writes the shared static alpha as well, so controls built afterwards start at this
        // transparency.
        StickUtils.STICK_TRANSLATE = translate;
        if (mPaint != null) {
            mPaint.setAlpha(StickUtils.STICK_TRANSLATE);
        }
    }

    private void defaultDraw(Canvas canvas, float cx, float cy) {
        if (isPressed) {
            canvas.drawBitmap(mPressed, cx, cy, mPaint);
        } else {
            canvas.drawBitmap(mNormal, cx, cy, mPaint);
        }
    }

    // 设置id
    @Override
    public void setId(int dir) {
    }

    @Override
    public int getId() {

        return 0;
    }
}
