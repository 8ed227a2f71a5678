/*
 * Draws a stick made of an outer ring and a movable knob, and turns touches on it into direction
 * reports and a double-tap key. The view-bean constructor loads the bitmaps, places the ring
 * centre and computes the square bounds used for clamping. onTouchEvent grabs one pointer that
 * lands in the ring and feeds its positions to startControl, which moves the knob and reports a
 * diagonal sector to the OnControlListener unless the last report was under 10 ms ago. On release
 * endControl recentres the knob and reports CENTER. Taps are timed in doubleClick, which sends the
 * double-tap code to the GStateListenter, and changeTouchIndex publishes the owning pointer in
 * StickUtils.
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
import com.cloud.cybersdk.R;
import com.caltetix.remote.CyberStickCode;
import com.caltetix.remote.bean.CyberStickViewBean;
import com.caltetix.remote.util.StickUtils;

// 手柄类
public class GHandle implements GDrawable {
    /**
     * Direction codes handed to OnControlListener; startControl emits only the four diagonals and
     * endControl emits CENTER.
     */
    public static final int CENTER = 200;
    public static final int RIGHT = 201;
    public static final int RIGHT_TOP = 202;
    public static final int TOP = 203;
    public static final int LEFT_TOP = 204;
    public static final int LEFT = 205;
    public static final int LEFT_BOTTOM = 206;
    public static final int BOTTOM = 207;
    public static final int RIGHT_BOTTOM = 208;

    public interface OnControlListener {
        void onControl(double R, double r, double RockerCircleX, double RockerCircleY, double SmallRockerCircleX, double SmallRockerCircleY, int id);
    }

    private CyberStickViewBean viewBean;
    private Rect rect;
    private int mButtonId;

    /**
     * True while one pointer is driving the stick; another touch is refused until it lifts.
     */
    private boolean isControl;
    // 该按钮是否被按下
    private boolean btPressed = false;
    private int mId = -1;
    /**
     * Time of the last reported move; startControl drops reports closer than 10 ms to it.
     */
    private long lastUpTime = System.currentTimeMillis();
    /**
     * Time of the last plain release; 0 after a double tap and initially, so the first touch can
     * never count as a second tap.
     */
    private long lastTouchTime = 0;
    private int doubleClickTime = 500;
    private int[] doubleCode;

    private float RockerCircleX;
    private float RockerCircleY;

    private float SmallRockerCircleX;
    private float SmallRockerCircleY;
    private float RockerCircleR;
    private float SmallRockerCircleR;

    private float abs_l;
    private float abs_r;
    private float abs_t;
    private float abs_b;

    private Paint mPaint;
    private Bitmap mControlOut;
    private Bitmap mControlOutFocus;
    private Bitmap mControlIn;
    private OnControlListener controlListener;
    private GStateListenter mGStateListenter;

    public void setStateListenter(OnControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public void setStateListenter(GStateListenter mGListenter) {
        this.mGStateListenter = mGListenter;
    }

    @Override
    public void setId(int dir) {
        mButtonId = dir;
    }

    @Override
    public int getId() {
        return mButtonId;
    }

    @Override
    public Rect getRect() {
        return this.rect;
    }


    public GHandle(CyberStickViewBean viewBean) {


        if (viewBean == null) {
            CyberLogUtil.e(TAG, "viewBean is null , load GHandle error");
            return;
        }
        this.viewBean = viewBean;
            // 初始化画笔
            if(CyberPlayer.getInstances(null)==null){
                CyberLogUtil.e(TAG, "CyberPlayer is destory , load GHandle error");
            }else {
                mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setAlpha(StickUtils.STICK_TRANSLATE);

                Activity activity = CyberPlayer.getInstances(null).Cyber_getContext();
                mControlOut = GUtils.getBitmapByID(activity, viewBean.getImgRes()[0], viewBean.getWidthScale());
                mControlOutFocus = GUtils.getBitmapByID(activity, viewBean.getImgRes()[1], viewBean.getWidthScale());
                int imgseresid = R.drawable.stick_normal_rocker_in;
                CyberLogUtil.i(TAG, "GHandle controlIns:" + viewBean.getControlInRes());

                // A bean control-in resource of 0 falls back to the default knob image, scaled at
                // a fifth of the bean's width scale.
                mControlIn = GUtils.getBitmapByID(activity,(viewBean.getControlInRes()!=0?viewBean.getControlInRes():imgseresid), viewBean.getWidthScale()*0.2f);
                if (mControlOut == null || mControlOutFocus == null) {
                    CyberLogUtil.e(TAG, "bitmap is null , load GHandle error");
                    return;
                }
                // First bean code 16 maps to double-tap code 18, any other to 19.
                if (viewBean.getCodes()[0] == 16) {
                    doubleCode = new int[]{18};
                } else {
                    doubleCode = new int[]{19};
                }


                // This first radius comes from the focus bitmap's height and only positions the
                // centre; it is replaced below by half the normal bitmap's width, which then
                // drives hit tests, clamping and drawing.
                RockerCircleR = mControlOutFocus.getHeight() / 2;

                int _RockerCircleX = (int) (CyberStickCode.STICK_LAYOUT_HEIGHT * viewBean.getXYScale()[0]);
                int _RockerCircleY = (int) (CyberStickCode.STICK_LAYOUT_HEIGHT * viewBean.getXYScale()[1]);

                // Same padded rectangle as GButton: 10 pixels beyond the outer bitmap on each
                // side, offset by the layout margins.
                rect = new Rect();
                rect.left = _RockerCircleX + CyberStickCode.STICK_LAYOUT_MARGIN_LEFT - 10;
                rect.right = rect.left + mControlOut.getWidth() + 20;
                rect.top = _RockerCircleY + CyberStickCode.STICK_LAYOUT_MARGIN_TOP - 10;
                rect.bottom = rect.top + mControlOut.getHeight() + 20;

                // The knob starts on the centre, which endControl compares against to decide
                // whether to report CENTER.
                RockerCircleX = _RockerCircleX + RockerCircleR;
                RockerCircleY = _RockerCircleY + RockerCircleR;
                SmallRockerCircleX = RockerCircleX;
                SmallRockerCircleY = RockerCircleY;


                // With a 200-pixel-wide normal bitmap R is 100, and integer division turns a
                // 45-pixel knob into r of 22.
                RockerCircleR = mControlOut.getWidth()/2;
                SmallRockerCircleR = mControlIn.getWidth()/2;

                abs_l = RockerCircleX - RockerCircleR;
                abs_r = RockerCircleX + RockerCircleR;
                abs_t = RockerCircleY - RockerCircleR;
                abs_b = RockerCircleY + RockerCircleR;

                CyberLogUtil.i("GHandle", "RockerCircleR - SmallRockerCircleR _RockerCircleX:" + RockerCircleR + "-" + SmallRockerCircleR + "_" + RockerCircleX);
            }

    }

    public GHandle(float RockerCircleX, float RockerCircleY, Bitmap RockerCircle_bt, Bitmap SmallRockerCircle_bt, Bitmap btL, Bitmap btLT, Bitmap btT, Bitmap btTR, Bitmap btR, Bitmap btBR, Bitmap btB) {

    }

    @SuppressLint("NewApi")
    public void startControl(float x, float y) {
        // The angle uses the raw touch point, before clamping, so the reported sector follows the
        // finger even outside the ring.
        double angle = GUtils.getAngle(x, y, RockerCircleX, RockerCircleY);


        // Each axis is clamped separately, giving a square rather than a circle: with centre (200,
        // 200) and R 100, a touch at (350, 210) becomes (300, 210).
        if (Math.abs(x - RockerCircleX) > RockerCircleR) {
            if (x - RockerCircleX > 0) {
                x = abs_r;
            } else {
                x = abs_l;
            }
        }
        if (Math.abs(y - RockerCircleY) > RockerCircleR) {
            if (y - RockerCircleY > 0) {
                y = abs_b;
            } else {
                y = abs_t;
            }
        }


        // The knob is stored before the throttle check, so it still follows the finger when a
        // report is skipped.
        SmallRockerCircleX = x;
        SmallRockerCircleY = y;


        // Reports closer than 10 ms to the previous one are dropped; only the position update
        // above survives.
        if (System.currentTimeMillis() - lastUpTime < 10) {
            CyberLogUtil.i("GHandle", "间隔过短，不上传数据");

            return;
        } else {
            lastUpTime = System.currentTimeMillis();
        }

        // 右上角
        if (angle >= 0 && angle < 90) {
            // getAngle results in [0, 90) report RIGHT_TOP, [90, 180) LEFT_TOP, [180, 270)
            // LEFT_BOTTOM and [270, 360] RIGHT_BOTTOM; anything else reports nothing. R is passed
            // as both radius arguments.
            if (controlListener != null)
                controlListener.onControl(RockerCircleR, RockerCircleR, RockerCircleX, RockerCircleY, x, y, RIGHT_TOP);
        }

        //左上角
        else if (angle >= 90 && angle < 180) {
            if (controlListener != null)
                controlListener.onControl(RockerCircleR, RockerCircleR, RockerCircleX, RockerCircleY, x, y, LEFT_TOP);
        }
        //左下角
        else if (angle >= 180 && angle < 270) {
            if (controlListener != null)
                controlListener.onControl(RockerCircleR, RockerCircleR, RockerCircleX, RockerCircleY, x, y, LEFT_BOTTOM);
        }
        // 右下角
        else if (angle >= 270 && angle <= 360) {
            if (controlListener != null)
                controlListener.onControl(RockerCircleR, RockerCircleR, RockerCircleX, RockerCircleY, x, y, RIGHT_BOTTOM);
        }
    }

    public void endControl() {
        CyberLogUtil.i("GHandle", "endControl");
        // Reports CENTER only when the knob is off centre, so a release with the knob already
        // centred sends nothing.
        if (SmallRockerCircleX != RockerCircleX || SmallRockerCircleY != RockerCircleY) {
            SmallRockerCircleX = RockerCircleX;
            SmallRockerCircleY = RockerCircleY;
            if (controlListener != null)
                controlListener.onControl(0, 0, RockerCircleX, RockerCircleY, SmallRockerCircleX, SmallRockerCircleY, CENTER);
        }
    }

    /**
     * Sends doubleCode on the second tap's press and again on its release, tracked by btPressed.
     * Example: a plain release at t=1000 stores lastTouchTime; a press at t=1300 is within 500 ms,
     * so the code goes out with the down action; its release sends it with the up action and
     * zeroes lastTouchTime, so a third tap starts over.
     */
    private void doubleClick(Boolean doubleclickDown , int keyCode){
        CyberLogUtil.i("GHandle","  doubleClick   doubleclickDown:" + doubleclickDown );
        if(doubleclickDown){

            if (mGStateListenter != null)
                mGStateListenter.onChange(doubleCode, keyCode);
        }

        else if (btPressed) {
            if (mGStateListenter != null)
                mGStateListenter.onChange(doubleCode, keyCode);
            lastTouchTime = 0;
        } else {
            // A plain release only records the time that the next press is measured against.
            lastTouchTime = System.currentTimeMillis();
        }
        btPressed = doubleclickDown;
    }


    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Secondary finger: accepted only when no pointer already drives the stick and it lands
        // inside the ring as judged by GUtils.isInCircle.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            if (isControl) {
                return false;
            }
            if (GUtils.isInCircle(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()), RockerCircleX, RockerCircleY, RockerCircleR)) {


                if (System.currentTimeMillis() - lastTouchTime < doubleClickTime)   {
                    doubleClick(true,MotionEvent.ACTION_POINTER_DOWN);
                }
                isControl = true;
                mId = event.getPointerId(event.getActionIndex());
                changeTouchIndex(mId);
                startControl(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));



                return false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (isControl) {

                // ACTION_MOVE carries every pointer, so the owning pointer is found by id rather
                // than by action index.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    if (event.getPointerId(i) == mId){
                        startControl(event.getX(i), event.getY(i));
                        break;
                    }
                }

                return false;
            }

        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {

            // Only the owning pointer ends control; other fingers lifting leave the stick held.
            if (mId == event.getPointerId(event.getActionIndex())) {
                changeTouchIndex(-1);
                doubleClick(false,MotionEvent.ACTION_POINTER_UP);
                isControl = false;
                mId = -1;
                endControl();
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {


            if (isControl) {
                return false;
            }
            if (GUtils.isInCircle(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()), RockerCircleX, RockerCircleY, RockerCircleR)) {

                changeTouchIndex(0);

                long num = System.currentTimeMillis() - lastTouchTime;
                CyberLogUtil.i("GHandle","  doubleClick   num:" + num );
                 if (num < doubleClickTime) {
                    doubleClick(true,MotionEvent.ACTION_DOWN);
                }

                isControl = true;
                mId = event.getPointerId(event.getActionIndex());


                startControl(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));


                CyberLogUtil.i("GHandle",event.getX()+"     "+event.getY());

                return false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The published index is cleared before the pointer check, so it resets on any final
            // lift.
            changeTouchIndex(-1);

            if (mId == event.getPointerId(event.getActionIndex())) {
                doubleClick(false,MotionEvent.ACTION_UP);
                isControl = false;
                mId = -1;
                endControl();
            }
        }
        // Presses inside the ring and moves while held return false; releases and touches
        // elsewhere return true.
        return true;
    }

    private void changeTouchIndex(int i) {
        // Id 10, set through setId, writes TouchLeftRockerIndex; any other id writes
        // TouchRightRockerIndex.
        if (mButtonId == 10) {
            StickUtils.TouchLeftRockerIndex = i;
        } else {
            StickUtils.TouchRightRockerIndex = i;
        }
    }

    @Override
    public void draw(Canvas canvas) {

        // The focus ring shows while a finger drives the stick or a double tap is held.
        Bitmap controlOut = (btPressed || isControl) ? mControlOutFocus : mControlOut;
        Bitmap controlIn = mControlIn;
        canvas.drawBitmap(controlOut, RockerCircleX - RockerCircleR,
                RockerCircleY - RockerCircleR, mPaint);


        float x = SmallRockerCircleX;
        float y = SmallRockerCircleY;


        // 小圆超出大圆范围时，限制在大圆边缘
        if (GUtils.getDistance(SmallRockerCircleX, SmallRockerCircleY, RockerCircleX, RockerCircleY) - SmallRockerCircleR > RockerCircleR - SmallRockerCircleR) {
            // The test reduces to distance greater than R, so only knobs beyond the ring edge are
            // pulled in, onto radius R minus r: with R 100 and r 20, a clamped corner about 141
            // pixels out is redrawn 80 pixels out at the same angle. The sine term is negated,
            // matching a y axis that grows downward on screen.
            double angle = GUtils.getAngle(SmallRockerCircleX, SmallRockerCircleY, RockerCircleX, RockerCircleY);
            x = (int) ((RockerCircleR - SmallRockerCircleR) * Math.cos(Math.toRadians(angle)) + RockerCircleX);
            y = (int) (-(RockerCircleR - SmallRockerCircleR) * Math.sin(Math.toRadians(angle)) + RockerCircleY);
        }

        canvas.drawBitmap(controlIn, x - SmallRockerCircleR, y - SmallRockerCircleR, mPaint);


    }

    @Override
    public void updateTranslate(int translate) {
        // Unlike GButton, only this handle's paint changes; the shared default alpha is left as it
        // was.
        if (mPaint != null) {
            mPaint.setAlpha(translate);
        }
    }

}
