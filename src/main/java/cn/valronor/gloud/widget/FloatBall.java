/*
 * Draggable floating ball that snaps to the nearer side edge on release, slides partly off-screen
 * a second later, and unfolds a row of menu buttons beside itself. The int status field is a small
 * state machine: openSuspendButton moves CLOSED to OPENING, closeSuspendButton moves OPENED to
 * CLOSING, and the animator end listener in scaleAnimSingle finishes each move at OPENED or
 * CLOSED. Touch handling, layout callbacks and the auto-close timer all go through status and
 * fabInLeft, which picks the mirrored layout and the tuck direction. Menu taps, ball taps and
 * status changes are reported through OnFloatBallListener.
 */
package cn.valronor.gloud.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.android.util.L;

import com.bumptech.glide.Glide;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Within this class it is set as the touch listener of mainIv only, so onTouch's view argument is
 * that ball.
 */
public class FloatBall extends RelativeLayout implements View.OnTouchListener {
    public final String TAG = FloatBall.class.getSimpleName();
    //贴边缘属性
    public boolean fabInLeft = true;
    //初始状态
    private int status = 0;
    /**
     * Values of status. MOVING and MOVED are held only for the length of one listener callback and
     * then put back to CLOSED, so between events status rests in one of the first four.
     */
    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_OPENED = 1;
    public static final int STATUS_CLOSING = 2;
    public static final int STATUS_OPENING = 3;
    public static final int STATUS_MOVING = 4;
    public static final int STATUS_MOVED = 5;

    /**
     * May stay null; every call on it is guarded by a null check.
     */
    private OnFloatBallListener mOnFloatBallListener = null;

    //悬浮球
    private RelativeLayout mRoot;
    private RelativeLayout mainIv;
    private TextView NumTv;
    private TextView unitTv;
    /**
     * Menu row. It gets a negative scaleX when the ball sits on the right, and is set GONE
     * whenever an animation ends with status CLOSED.
     */
    private RelativeLayout btnContainer;
    private RoundImageView floatBallImg;
    /**
     * Its visibility selects the mode: VISIBLE is text mode, where a tap tucks the ball; GONE is
     * image mode, where a tap toggles the menu.
     */
    private LinearLayout floatTvLayout;
    private ImageView fxIv;
    private ImageView sxIv, tcIv, tcIvShare, tcIvExit;
    private TextView fxTv;
    private TextView sxTv, tcTv, tcTvShare, tcTvExit;
    private LinearLayout fxLl, sxLl, tcLl, tcLlShare, tcLlExit;
    private int mResMainOpen, mResMainClose;
    //墙壁宽高
    private int maxWidth, maxHeight;
    //坐标
    private float defaultX = 100, defaultY = 100;
    /**
     * Raw screen coordinates of the previous touch event. ACTION_UP does not update them, so at
     * release they hold the last MOVE position, or the DOWN position if there was no move.
     */
    private float lastX, lastY;
    /**
     * Raw coordinates of ACTION_DOWN, compared with lastX/lastY against moveThreshold to tell a
     * tap from a drag.
     */
    private float downX, downY;
    /**
     * Non-null only while the auto-close timer is scheduled; the null check in
     * startYouthModelTimer keeps repeated calls from stacking executors.
     */
    private ScheduledThreadPoolExecutor scheduled;

    //移动距离阙值
    private int moveThreshold;

    /**
     * How far the ball slides past its side edge when tucked, 22dp in pixels (66px at density 3).
     * It is computed at construction from the application instance, so MainApplication must
     * already exist.
     */
    private int OFFSET = DeviceUtil.dp2px(MainApplication.getInstance(), 22f);
    //是否需要比例缩放
    private boolean isScale = false;

    /**
     * Schedules closeSuspendButton first 5 000 ms after this call and then every 18 000 000 ms (5
     * h). It is armed when the menu starts opening, so an untouched menu closes itself after five
     * seconds; closeSuspendButton ignores the tick unless status is OPENED.
     */
    public void startYouthModelTimer() {
        if (scheduled == null) {
            scheduled = new ScheduledThreadPoolExecutor(1);
            scheduled.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // The executor thread cannot touch views, so the close is handed to the
                    // current activity's UI thread; with no current activity the tick does
                    // nothing.
                    Activity curActivity = AppManager.getAppManager().currentActivity();
                    if (curActivity != null) {
                        curActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeSuspendButton();
                            }
                        });
                    }

                }
            }, 5 * 1000, 5 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);
        }
    }


    /**
     * shutdownNow drops the pending tick. A shut-down executor accepts no new tasks, so the field
     * is cleared and the next start builds a fresh one.
     */
    public void stopYouthModelTimer() {
        if (scheduled != null) {
            scheduled.shutdownNow();
            scheduled = null;
        }
    }

    /**
     * Every constructor chains into the three-argument one, so init runs once per instance.
     */
    public FloatBall(Context context) {
        this(context, null);
    }

    public FloatBall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private boolean offsetXLeftSet; //用于标记位，如果此值为false 则进行offsetx处理，反之则已使用，eg tc+offsetx
    private boolean offsetXRightSet;
    /**
     * dp2px of 0 gives 0, so with this value the offsetX*2 side-switch correction in onTouch moves
     * btnContainer by nothing.
     */
    private int offsetX;

    public FloatBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        offsetX = DeviceUtil.dp2px(context, 0);
        init(context);
    }

    /**
     * Inflates the ball layout into this view, binds its children, and wires the five menu rows so
     * each reports its index (tc 0, sx 1, fx 2, share 3, exit 4) and then asks the menu to close.
     * Sizes are zero until the first layout, so the bounds and starting status are set in a
     * one-shot global layout listener.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_float_ball, this);

        // Touch slop in pixels; movement smaller than this counts as a tap.
        moveThreshold = ViewConfiguration.get(context).getScaledTouchSlop();
        L.d("--00--", "moveThreshold:" + moveThreshold);
        mResMainOpen = R.mipmap.float_icon_main;
        mResMainClose = R.mipmap.float_icon_main;

        mRoot = (RelativeLayout) findViewById(R.id.float_root);
        mainIv = (RelativeLayout) findViewById(R.id.main_iv);
        btnContainer = (RelativeLayout) findViewById(R.id.btn_container_ll);
        fxIv = (ImageView) findViewById(R.id.fx_iv);
        fxTv = (TextView) findViewById(R.id.fx_tv);
        fxLl = (LinearLayout) findViewById(R.id.fx_ll);

        tcIvShare = (ImageView) findViewById(R.id.fx_iv_share);
        tcTvShare = (TextView) findViewById(R.id.fx_tv_share);
        tcLlShare = (LinearLayout) findViewById(R.id.fx_ll_share);

        tcIvExit = (ImageView) findViewById(R.id.fx_iv_exit);
        tcTvExit = (TextView) findViewById(R.id.fx_tv_exit);
        tcLlExit = (LinearLayout) findViewById(R.id.fx_ll_exit);

        sxIv = (ImageView) findViewById(R.id.sx_iv);
        sxTv = (TextView) findViewById(R.id.sx_tv);
        sxLl = (LinearLayout) findViewById(R.id.sx_ll);
        tcIv = (ImageView) findViewById(R.id.tc_iv);
        tcTv = (TextView) findViewById(R.id.tc_tv);
        tcLl = (LinearLayout) findViewById(R.id.tc_ll);
        tcIv = (ImageView) findViewById(R.id.tc_iv);
        tcTv = (TextView) findViewById(R.id.tc_tv);
        tcLl = (LinearLayout) findViewById(R.id.tc_ll);
        NumTv = (TextView) findViewById(R.id.tv_num);
        unitTv = (TextView) findViewById(R.id.tv_unit);
        floatBallImg = (RoundImageView) findViewById(R.id.floatball_img);
        floatTvLayout = (LinearLayout) findViewById(R.id.floatball_changeTv);

        //弱云游暂无虚拟摇杆
        if (!GameManager.getInstance().isHandShankFlag()) {
            sxLl.setVisibility(GONE);
        }

        //touch
        mainIv.setOnTouchListener(this);
        // closeSuspendButton acts only from OPENED, so a row tapped during the open animation
        // leaves the menu opening.
        fxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFloatBallListener != null)
                    mOnFloatBallListener.onItemClick(2);
                closeSuspendButton();
            }
        });
        sxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFloatBallListener != null)
                    mOnFloatBallListener.onItemClick(1);
                closeSuspendButton();
            }
        });
        tcLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFloatBallListener != null) {
                    mOnFloatBallListener.onItemClick(0);
                }
                closeSuspendButton();
            }
        });
        tcLlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFloatBallListener != null) {
                    mOnFloatBallListener.onItemClick(3);
                }
                closeSuspendButton();
            }
        });
        tcLlExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFloatBallListener != null) {
                    mOnFloatBallListener.onItemClick(4);
                }
                closeSuspendButton();
            }
        });
        // Runs after the first layout pass, then removes itself. It places the ball at translation
        // (0, 24dp) and sets offsetXRightSet, so the first release on the right side takes the
        // plain branch.
        mainIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getMaxWidthAndHeight();
                moveAnimSingle(mainIv, 0, 0, 0, DeviceUtil.dp2px(MainApplication.getInstance(),
                        24f), 0);
                int width = mainIv.getWidth();
                int height = mainIv.getHeight();
                int bcHeight = btnContainer.getHeight();
                //偏移值处理
                offsetXRightSet = true;
                //默认可见
                if (floatTvLayout.getVisibility() == VISIBLE) {
                    // Text mode starts CLOSED. The collapse branch of scaleAnimSingle (toScaleX 0,
                    // duration 0) runs at once: it sets isScale, plays the ball's OFFSET shift,
                    // and lets the end listener hide btnContainer and dim the ball to 0.6.
                    status = STATUS_CLOSED;
                    moveAnimSingle(btnContainer, 0, 0, 0, DeviceUtil.dp2px(MainApplication.getInstance(),
                            24f), 0);
                    scaleAnimSingle(btnContainer, btnContainer.getScaleX(), 1f, 0f, 1f, 0);
                } else {
                    // Image mode starts OPENED with the menu at (10dp, 24dp); starting the timer
                    // here closes it five seconds later.
                    status = STATUS_OPENED;
                    moveAnimSingle(btnContainer, 0, 0, DeviceUtil.dp2px(MainApplication.getInstance(),
                            10f), DeviceUtil.dp2px(MainApplication.getInstance(), 24f), 0);
                    startYouthModelTimer();
                }
                mainIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Takes this view's own size as the walls the ball snaps within. defaultY uses integer
     * division, e.g. a 1920px height gives 320.
     */
    private void getMaxWidthAndHeight() {
        maxWidth = getWidth();
        maxHeight = getHeight();
        defaultX = maxWidth - mainIv.getWidth();
        defaultY = maxHeight / 6;
    }

    /**
     * Same bounds refresh as getMaxWidthAndHeight, run from onSizeChanged before re-snapping.
     */
    private void reset() {
        maxWidth = getWidth();
        maxHeight = getHeight();
        defaultX = maxWidth - mainIv.getWidth();
        defaultY = maxHeight / 6;
    }

    /**
     * Snaps the ball to the nearer side and back inside the top and bottom walls, and moves
     * btnContainer by the same delta so the menu stays attached.
     */
    private void checkPosition() {
        if (mainIv == null)
            return;
        float fromX = mainIv.getX();
        float fromY = mainIv.getY();
        float toX, toY;

        // left or right
        boolean adjacentLeft = fromX + mainIv.getWidth() / 2 < maxWidth / 2;
        // Centre test with integer halves: with maxWidth 1080 and width 120, x = 300 goes left
        // (360 < 540, toX 0) and x = 600 goes right (660 >= 540, toX 960).
        if (adjacentLeft) {
            fabInLeft = true;
            toX = 0;
        } else {
            fabInLeft = false;
            toX = maxWidth - mainIv.getWidth();
        }
        // top or bottom
        if (fromY < 0) {
            // Vertical clamp: with maxHeight 1920 and height 120, y = -40 becomes 0 and y = 1850
            // becomes 1800; values in between are kept.
            toY = 0;
        } else if (fromY + mainIv.getHeight() > maxHeight) {
            toY = maxHeight - mainIv.getHeight();
        } else {
            toY = fromY;
        }

        if (status == STATUS_CLOSED) {
            moveAnimSingle(mainIv, fromX, fromY, toX, toY, 0);
            moveAnimSingleByDxDy(btnContainer, toX - fromX, toY - fromY, 0);
        } else {
            // openSuspendButton acts only from CLOSED, which this branch excludes, so here only
            // closeSuspendButton can act, and only when OPENED; OPENING or CLOSING pass through
            // unchanged.
            openSuspendButton();
            closeSuspendButton();
            moveAnimSingle(mainIv, fromX, fromY, toX, toY, 0);
            moveAnimSingleByDxDy(btnContainer, toX - fromX, toY - fromY, 0);
        }
    }

    /**
     * Recomputes the walls and re-snaps on each size change, such as rotation, so the ball is
     * pulled back inside the new bounds.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
        checkPosition();
    }

    /**
     * Handles drag and tap by hand from raw screen coordinates and returns true for every event,
     * so the view's own click handling does not run. A tap is a release within moveThreshold of
     * the DOWN point.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float fromX = v.getX(), fromY = v.getY(), toX, toY;
        float fabX = event.getRawX(), fabY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = fabX;
                lastY = fabY;
                downX = fabX;
                downY = fabY;
                break;
            case MotionEvent.ACTION_MOVE:
                // New position is the current one plus the raw finger movement since the previous
                // event.
                toX = fromX + (fabX - lastX);
                toY = fromY + (fabY - lastY);

                // The ball moves only while CLOSED; with the menu open or animating, MOVE events
                // just update lastX/lastY.
                if (status == STATUS_CLOSED) {
                    moveAnimSingle(mainIv, fromX, fromY, toX, toY, 0);
                    // The menu follows only while both old and new x are positive, so it does not
                    // track the ball into the left edge.
                    if (toX > 0 && fromX > 0) {
                        moveAnimSingleByDxDy(btnContainer, toX - fromX, toY - fromY, 0);
                    }
                    // moved beyond the touch slop
                    if (Math.abs(lastX - downX) > moveThreshold || Math.abs(lastY - downY) > moveThreshold) {
                        // Once the previous point is past the slop, MOVING is reported and CLOSED
                        // restored, so later logic still sees the closed state; the report repeats
                        // on each further MOVE.
                        status = STATUS_MOVING;
                        if (mOnFloatBallListener != null) {
                            mOnFloatBallListener.onButtonStatusChanged(status);
                        }
                        status = STATUS_CLOSED;
                    }
                }
                lastX = fabX;
                lastY = fabY;
                break;
            case MotionEvent.ACTION_UP:
                // left or right
                boolean adjacentLeft = fromX + v.getWidth() / 2 < maxWidth / 2;
                // Same nearest-side and clamp rules as checkPosition, applied to the ball's
                // position at release.
                if (adjacentLeft) {
                    fabInLeft = true;
                    toX = 0;
                } else {
                    fabInLeft = false;
                    toX = maxWidth - v.getWidth();
                }
                // top or bottom
                if (fromY < 0) {
                    toY = 0;
                } else if (fromY + v.getHeight() > maxHeight) {
                    toY = maxHeight - v.getHeight();
                } else {
                    toY = fromY;
                }

                if (status == STATUS_CLOSED) {
                    moveAnimSingle(mainIv, fromX, fromY, toX, toY, 0);
                    // The flags apply the offsetX*2 correction only on the first release after
                    // switching sides. Landing right with offsetXRightSet false shifts the menu by
                    // -2*offsetX and flips both flags; later right-side releases take the plain
                    // branch.
                    if (!fabInLeft && !offsetXRightSet) {
                        //偏移值处理
                        moveAnimSingleByDxDy(btnContainer, toX - fromX - (offsetX * 2), toY - fromY, 0);
                        offsetXRightSet = true;
                        offsetXLeftSet = false;
                    } else if (fabInLeft && !offsetXLeftSet) {
                        moveAnimSingleByDxDy(btnContainer, toX - fromX + (offsetX * 2), toY - fromY, 0);
                        offsetXLeftSet = true;
                        offsetXRightSet = false;
                    } else {
                        moveAnimSingleByDxDy(btnContainer, toX - fromX, toY - fromY, 0);
                    }
                    // A drag release reports MOVED and restores CLOSED, like the MOVING report
                    // above.
                    if (Math.abs(lastX - downX) > moveThreshold || Math.abs(lastY - downY) > moveThreshold) {
                        status = STATUS_MOVED;
                        if (mOnFloatBallListener != null)
                            mOnFloatBallListener.onButtonStatusChanged(status);
                        status = STATUS_CLOSED;
                    }
                }
                // The tap test is strict: a delta exactly equal to moveThreshold is neither a tap
                // nor a reported drag, and falls to the tuck branch below when CLOSED.
                if (Math.abs(lastX - downX) < moveThreshold && Math.abs(lastY - downY) < moveThreshold) {
                    // In image mode the open-then-close pair toggles the menu. From CLOSED only
                    // the open acts, because status becomes OPENING and the close is skipped; from
                    // OPENED only the close acts.
                    if (floatTvLayout.getVisibility() == GONE) {
                        openSuspendButton();
                        closeSuspendButton();
                    } else {
                        // In text mode a tap only schedules the tuck.
                        if (fabInLeft) {
                            hideHalfFloatBall(0, fromY, 0, toY);
                        } else {
                            hideHalfFloatBall(fromX, fromY, toX, toY);
                        }
                    }
                    if (mOnFloatBallListener != null) {
                        mOnFloatBallListener.onBallClick();
                    }
                } else {
                    // After a drag the ball tucks only if the menu is closed.
                    if (status == STATUS_CLOSED) {
                        if (fabInLeft) {
                            hideHalfFloatBall(0, fromY, 0, toY);
                        } else {
                            hideHalfFloatBall(fromX, fromY, toX, toY);
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Acts only from CLOSED with the ball visible. Status stays OPENING until the end listener in
     * scaleAnimSingle sets OPENED and reports it.
     */
    public void openSuspendButton() {
        if (status == STATUS_CLOSED && mainIv.getVisibility() == VISIBLE) {
            status = STATUS_OPENING;
            if (mOnFloatBallListener != null) {
                mOnFloatBallListener.onButtonStatusChanged(status);
            }
            startYouthModelTimer();
            openAnim();
        }
    }

    /**
     * Mirror of openSuspendButton: acts only from OPENED, stops the timer, and the end listener
     * finishes at CLOSED.
     */
    public void closeSuspendButton() {
        if (status == STATUS_OPENED && mainIv.getVisibility() == VISIBLE) {
            status = STATUS_CLOSING;
            if (mOnFloatBallListener != null) {
                mOnFloatBallListener.onButtonStatusChanged(status);
            }
            stopYouthModelTimer();
            closeAnim();
        }
    }

    /**
     * Shows btnContainer and grows its scaleX from 0. On the right the container ends at scaleX -1
     * so it unfolds leftwards, and each icon and label is set to scaleX -1 so the double mirror
     * leaves them readable.
     */
    private void openAnim() {
        btnContainer.setVisibility(VISIBLE);
        if (fabInLeft) {
            fxIv.setScaleX(1);
            fxTv.setScaleX(1);
            sxIv.setScaleX(1);
            sxTv.setScaleX(1);
            tcIv.setScaleX(1);
            tcTv.setScaleX(1);

            tcTvShare.setScaleX(1);
            tcTvExit.setScaleX(1);

            tcIvShare.setScaleX(1);
            tcIvExit.setScaleX(1);

            scaleAnimSingle(btnContainer, 0, 1f, 1f, 1f, 300);
        } else {
            fxIv.setScaleX(-1);
            fxTv.setScaleX(-1);
            sxIv.setScaleX(-1);
            sxTv.setScaleX(-1);
            tcIv.setScaleX(-1);
            tcTv.setScaleX(-1);

            tcTvShare.setScaleX(-1);
            tcTvExit.setScaleX(-1);

            tcIvShare.setScaleX(-1);
            tcIvExit.setScaleX(-1);


            btnContainer.setPivotX(0.5f);
            scaleAnimSingle(btnContainer, 0f, 1f, -1f, 1f, 300);
        }

        // Sizes before the next layout, used to keep the ball centred if its size changes.
        final float initialWidth = mainIv.getWidth();
        final float initialHeight = mainIv.getHeight();
        // One-shot listener for the next layout pass, such as the one the visibility change above
        // requests.
        mainIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float newWidth = mainIv.getWidth();
                float newHeight = mainIv.getHeight();
                float fromX = mainIv.getX();
                float fromY = mainIv.getY();
                // Half the size change recentres the ball: a width going from 120 to 100 gives
                // adjX 10, moving it 10px right.
                float adjX = (initialWidth - newWidth) / 2;
                float adjY = (initialHeight - newHeight) / 2;
                float toX = fromX + adjX;
                float toY = fromY + adjY;

                //main
                moveAnimSingle(mainIv, fromX, fromY, toX, toY, 0);

                //btn container
                if (fabInLeft) {
                    // Places the menu at the ball's x plus a third of its width on the left, or
                    // half on the right; at width 120 that is +40 or +60.
                    moveAnimSingle(btnContainer, fromX + newWidth, fromY,
                            fromX + newWidth / 3, toY, 0);
                } else {
                    moveAnimSingle(btnContainer, fromX + newWidth, fromY,
                            fromX + newWidth / 2, toY, 0);
                }

                //must!!! remove
                mainIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Shrinks btnContainer's scaleX to 0, from 1 on the left or from -1 on the right, with the
     * children mirrored to match the side.
     */
    private void closeAnim() {
        if (fabInLeft) {
            fxIv.setScaleX(1);
            fxTv.setScaleX(1);
            sxIv.setScaleX(1);
            sxTv.setScaleX(1);
            tcIv.setScaleX(1);
            tcTv.setScaleX(1);

            tcTvShare.setScaleX(1);
            tcTvExit.setScaleX(1);

            tcIvShare.setScaleX(1);
            tcIvExit.setScaleX(1);

            scaleAnimSingle(btnContainer, 1f, 1f, 0f, 1f, 300);
        } else {
            fxIv.setScaleX(-1);
            fxTv.setScaleX(-1);
            sxIv.setScaleX(-1);
            sxTv.setScaleX(-1);
            tcIv.setScaleX(-1);
            tcTv.setScaleX(-1);

            tcTvShare.setScaleX(-1);
            tcTvExit.setScaleX(-1);

            tcIvShare.setScaleX(-1);
            tcIvExit.setScaleX(-1);

            scaleAnimSingle(btnContainer, -1f, 1, 0f, 1f, 300);
        }

        // main
        final float initialWidth = mainIv.getWidth();
        final float initialHeight = mainIv.getHeight();

        // Clearing padding requests a layout; the one-shot listener below detaches itself on that
        // pass.
        mainIv.setPadding(0, 0, 0, 0);
        //size will be changed only after layout draw completed
        mainIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int newWidth = mainIv.getWidth();
                int newHeight = mainIv.getHeight();
                float fromX = mainIv.getX();
                float fromY = mainIv.getY();

                //must!!! remove
                mainIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Moves the ball OFFSET past its side edge one second after the call, on the calling thread's
     * looper, which is the UI thread for touch events. fabInLeft is read when the delay ends, and
     * the move has duration 0. With OFFSET 66, a right-side toX of 960 ends at 1026 and the left
     * side ends at -66.
     */
    private void hideHalfFloatBall(float fromX, float fromY, float toX, float toY) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The left tuck also needs toX to be 0, which both callers pass for the left side.
                if (toX == 0 && fabInLeft) {
                    moveAnimSingle(mainIv, fromX, fromY, -OFFSET, toY, 0);
                } else if (!fabInLeft) {
                    moveAnimSingle(mainIv, fromX, fromY, toX + OFFSET, toY, 0);
                }
            }
        }, 1000);

    }

    /**
     * Thin wrapper over ObjectAnimator.ofFloat used by scaleAnimSingle.
     */
    public ObjectAnimator getObjectAnimator(View move, String animName, float from, float to) {
        return ObjectAnimator.ofFloat(move, animName, from, to);
    }

    /**
     * toScaleX 0 means collapse; any other value means expand. Besides scaling, the set shifts the
     * ball by OFFSET and moves the menu to match the side. When it ends, the listener turns
     * OPENING into OPENED or CLOSING into CLOSED, and hides the menu and dims the ball to 0.6
     * whenever status ends CLOSED.
     */
    private void scaleAnimSingle(View scaleTarget, float fromScaleX, float fromScaleY, float toScaleX, float toScaleY, long duration) {
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(scaleTarget, "scaleX", fromScaleX, toScaleX);
        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(scaleTarget, "scaleY", fromScaleY, toScaleY);
        // Pivot 0 anchors scaling at the left edge; with a negative scaleX the view then extends
        // to the left of that edge.
        scaleTarget.setPivotX(0);

        ObjectAnimator transAlpha0 = ObjectAnimator.ofFloat(mainIv, "alpha", 1f, 0.5f);
        ObjectAnimator transAlpha = ObjectAnimator.ofFloat(mainIv, "alpha", 0.5f, 1f);

        ObjectAnimator translationMainX, translationMainX1, translationGmcX;
        ObjectAnimator translationCenterX;// 中间图标动画

        // Left side: collapse pulls the ball out to -OFFSET and the menu back to translation 0;
        // expand brings the ball back from -OFFSET and, once a collapse has happened, slides the
        // menu from 0 to 10dp.
        if (fabInLeft) {
            translationGmcX = getObjectAnimator(scaleTarget, "translationX", scaleTarget.getX(), 0);
            translationMainX = getObjectAnimator(mainIv, "translationX", 0, -OFFSET);
            translationMainX1 = getObjectAnimator(mainIv, "translationX", -OFFSET, 0);

            translationCenterX = getObjectAnimator(scaleTarget, "translationX", 0,
                    DeviceUtil.dp2px(MainApplication.getInstance(), 10f));
        } else {
            // Right side: the same moves measured from the ball's current x, pushing by +OFFSET;
            // the menu's expand slide runs from x+44dp to x+34dp.
            float x = mainIv.getX();

            translationMainX = getObjectAnimator(mainIv, "translationX", x, x + OFFSET);
            translationGmcX = getObjectAnimator(scaleTarget, "translationX",
                    scaleTarget.getX(), scaleTarget.getX() + OFFSET);
            translationMainX1 = getObjectAnimator(mainIv, "translationX", x + OFFSET, x);

            translationCenterX = getObjectAnimator(scaleTarget, "translationX",
                    x + DeviceUtil.dp2px(MainApplication.getInstance(), 44f),
                    x + DeviceUtil.dp2px(MainApplication.getInstance(), 34f));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if (toScaleX == 0) {
            // isScale stays true after the first collapse, so every later expand also plays
            // translationCenterX.
            isScale = true;
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationMainX, translationGmcX);
        } else {
            // Expand restores full opacity at once, undoing the 0.6 dim set when the menu closed.
            mainIv.setAlpha(1f);
            if (isScale) {
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationCenterX, translationMainX1);
            } else {
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationMainX1);
            }
        }
        // Duration 0 makes the set jump straight to its end values, which init relies on.
        animatorSet.setDuration(duration);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switch (status) {
                    case STATUS_CLOSED:
                        btnContainer.setVisibility(GONE);
                        mainIv.setAlpha(0.6f);
                        break;
                    case STATUS_OPENING:
                        status = STATUS_OPENED;
                        if (mOnFloatBallListener != null) {
                            mOnFloatBallListener.onButtonStatusChanged(status);
                        }
                        break;
                    case STATUS_CLOSING:
                        status = STATUS_CLOSED;
                        if (mOnFloatBallListener != null) {
                            mOnFloatBallListener.onButtonStatusChanged(status);
                        }
                        btnContainer.setVisibility(GONE);
                        mainIv.setAlpha(0.6f);
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Sets translationX and translationY from the given start to the given end together; every
     * caller here passes duration 0, so the view jumps.
     */
    private void moveAnimSingle(View moveTarget, float fromX, float fromY, float toX, float toY, long duration) {
        ObjectAnimator translationXAnimatior =
                ObjectAnimator.ofFloat(moveTarget, "translationX", fromX, toX);
        ObjectAnimator translationYAnimatior =
                ObjectAnimator.ofFloat(moveTarget, "translationY", fromY, toY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationXAnimatior, translationYAnimatior);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * Relative move: the start is the view's current getX()/getY(), and the end adds dx and dy.
     */
    private void moveAnimSingleByDxDy(View moveTarget, float dx, float dy, long duration) {
        float fromX = moveTarget.getX();
        float fromY = moveTarget.getY();
        moveAnimSingle(moveTarget, fromX, fromY, fromX + dx, fromY + dy, duration);
    }

    /**
     * Pass null to stop callbacks; every notify site checks for it.
     */
    public void setOnFloatBallListener(OnFloatBallListener onFloatBallListener) {
        mOnFloatBallListener = onFloatBallListener;
    }

    public interface OnFloatBallListener {
        /**
         * Receives STATUS_ values; MOVING and MOVED arrive while status is briefly set to them.
         */
        void onButtonStatusChanged(int newStatus);

        /**
         * position is 0 for the tc row, 1 sx, 2 fx, 3 share and 4 exit; a close request follows
         * each call.
         */
        void onItemClick(int position);

        /**
         * Called on a tap release, after the menu toggle or tuck has been started.
         */
        void onBallClick();
    }

    public void setNumber(String number) {
        NumTv.setText(number);
    }

    public void setUnit(String unit) {
        unitTv.setText(unit);
    }

    /**
     * Switches to image mode, which changes what a tap does in onTouch.
     */
    public void showImg() {
        floatTvLayout.setVisibility(GONE);
        floatBallImg.setVisibility(VISIBLE);
    }

    /**
     * Switches to text mode and hides the menu without changing status.
     */
    public void showTv() {
        floatTvLayout.setVisibility(VISIBLE);
        floatBallImg.setVisibility(GONE);
        btnContainer.setVisibility(GONE);
    }

    /**
     * Also switches to image mode. A null or empty url shows the bundled default icon; any other
     * url is loaded by Glide as a bitmap and a white stroke is set.
     */
    public void setFloatBallImg(String url) {
        floatTvLayout.setVisibility(GONE);
        floatBallImg.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext())
                    .load(url)
                    .asBitmap()
                    .into(floatBallImg);
            floatBallImg.setStrokeColor(Color.WHITE);
        } else {
            floatBallImg.setImageResource(R.mipmap.default_icon);
        }
    }
}
