/*
 * A TextView that follows the finger: touch moves shift it by relaying it out, clamped inside the
 * display size minus margins, and a release without a drag is reported as a tap or a long press to
 * whichever listener is set. onTouchEvent keeps per-gesture state (down point, down time, drag
 * flag) across the DOWN, MOVE and UP events of one gesture. On every release it also computes an
 * edge-dock offset into targetLeft or targetTop according to dockMode. The display size is read
 * once in the constructor and used as the bounds for both dragging and docking.
 */
package com.privilin.hmcloudgame.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.privilin.hmcloudgame.common.Logger;

/**
 * This class is view that can be dragged on screen
 */
@SuppressLint("AppCompatCustomView")
public class DKDragView extends TextView {
        /**
         * Distances from the view's current edge to the dock edge, recomputed on release; negative
         * values point left or up.
         */
        private int targetLeft;
        private int targetTop;
        /**
         * Wall-clock time of ACTION_DOWN in milliseconds, compared with the UP time to tell a long
         * press from a tap.
         */
        private long downTime;
        /**
         * Grab point in view-local coordinates, kept for the whole gesture; since the view moves
         * with the finger, the finger stays near this local point.
         */
        private int downX;
        private int downY;
        /**
         * Docking rule applied on release: 0 nearest of left/right, 1 nearest of top/bottom, 2
         * left, 3 right, 4 top, 5 bottom; any other value computes nothing. It starts at 0.
         */
        private int dockMode;
        /**
         * Set by any MOVE beyond the 5 px threshold; an UP with it still false counts as a tap or
         * long press.
         */
        private boolean isDragged;// 是否拖动
        private Context context;
        private boolean dragEnabled;

        /**
         * Insets from the display edges that bound dragging and docking; all start at 0.
         */
        private int marginLeft = 0;
        private int marginTop = 0;
        private int marginRight = 0;
        private int marginBottom = 0;

        private long longPressTimeout = 500;// 长按超时时间
        private DragClickListener clickListener;
        private OnDragLongPressListener longPressListener;

        /**
         * Display size in pixels, captured once in the constructor and not refreshed afterwards.
         */
        private int screenWidth;
        private int screenHeight;

        public DKDragView(Context context) {
                this(context, null);
        }


        public DKDragView(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
        }

        public DKDragView(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                this.context = context;
                this.dragEnabled = true;
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;
        }

        /**
         * Returns this so setup calls can be chained.
         */
        public DKDragView setOnDragClickListener(DragClickListener dragListener) {
                this.clickListener = dragListener;
                return this;
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////
        // OVERRIDE SUPER

        @Override
        public boolean onTouchEvent(MotionEvent event) {

                // Event coordinates are relative to the view's own top-left corner, not to the
                // screen.
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch(event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                                downX = (int) event.getX();
                                downY = (int) event.getY();
                                downTime = System.currentTimeMillis();
                                isDragged = false;
                                break;

                        case MotionEvent.ACTION_MOVE:
                                // Because x and y are view-local and the view is shifted by the
                                // same delta, each MOVE measures the offset from the original grab
                                // point; e.g. grabbed at (10,10) with the finger now at (30,10) in
                                // the view shifts it 20 px right.
                                int disX = x - downX;
                                int disY = y - downY;
                                // Only a move of more than 5 px from the grab point on an axis
                                // shifts the view; smaller moves, even after dragging has started,
                                // leave it in place.
                                if (Math.abs(x - downX) > 5 || Math.abs(y - downY) > 5) {
                                        isDragged = true; // 是拖动
                                        int l = getLeft() + disX;
                                        int r = getRight() + disX;
                                        int t = getTop() + disY;
                                        int b = getBottom() + disY;

                                        // 不能移出界外
                                        if (l < marginLeft) {
                                                l = marginLeft;
                                                r = marginLeft + getWidth();
                                        } else if (r > screenWidth - marginRight) {
                                                r = screenWidth - marginRight;
                                                l = r - getWidth();
                                        }
                                        // The same clamp vertically, keeping the height fixed.
                                        if (t < marginTop) {
                                                t = marginTop;
                                                b = marginTop + getHeight();
                                        } else if (b > screenHeight - marginBottom) {
                                                b = screenHeight - marginBottom;
                                                t = b - getHeight();
                                        }
                                        // layout() repositions the view immediately with the
                                        // clamped bounds.
                                        layout(l, t, r, b);
                                }
                                break;

                        case MotionEvent.ACTION_UP:
                                // UP first decides between tap and long press, then computes the
                                // dock offset; the offset is computed on every release, dragged or
                                // not.
                                Logger.debugWithTag("CGSDK","----ACTION_UP-------" + isDragged);
                                // 是否拖动
                                if (!isDragged) { // 没有拖动，是触摸
                                        long upTime = System.currentTimeMillis();
                                        // Long press is judged by elapsed time between DOWN and
                                        // UP, not by a timer: held 1200 ms without dragging fires
                                        // onLongPress on release, 800 ms counts as a tap.
                                        if (upTime - downTime > 1000) { // 是长按
                                                if (longPressListener != null) {
                                                        longPressListener.onLongPress();
                                                }
                                        } else {
                                                Logger.debugWithTag("CGSDK","----onDragViewClickListener");
                                                // A tap without a listener set does nothing.
                                                if (clickListener != null) {
                                                        clickListener.onClick();
                                                }
                                        }
                                }

                                // 计算边缘吸附偏移
                                if (dockMode == 0) { // 左右方向
                                        // The horizontal centre, right minus half the width, is
                                        // compared with half the display width; e.g. left 100,
                                        // right 300 on a 1080-wide display gives centre 200 <=
                                        // 540, so with zero margins targetLeft = -(100 - 0) =
                                        // -100.
                                        if (getRight() - (getRight()-getLeft()) / 2 <= screenWidth / 2) { // 吸附左边
                                                targetLeft = -(getLeft() - marginLeft);
                                        } else { // 吸附右边
                                                // Positive while the view is left of the right
                                                // limit, e.g. right 900 on a 1080-wide display gives
                                                // 180.
                                                targetLeft = screenWidth - marginRight - getRight();
                                        }
                                } else if (dockMode == 1) { // 上下
                                        // Vertical counterpart: the centre row is compared with
                                        // half the display height.
                                        if (getBottom() - (getBottom()-getTop()) / 2 <= screenHeight / 2) { // 吸附上边
                                                targetTop = -(getTop() - marginTop);
                                        } else { // 吸附下边
                                                targetTop = screenHeight - marginBottom - getBottom();
                                        }
                                } else if (dockMode == 2) { // 左
                                        // Fixed-edge modes skip the centre test and compute the
                                        // offset toward their single edge.
                                        targetLeft = -(getLeft() - marginLeft);
                                } else if (dockMode == 3) { // 右
                                        targetLeft = screenWidth - marginRight - getRight();
                                } else if (dockMode == 4) { // 上
                                        targetTop = -(getTop() - marginTop);
                                } else if (dockMode == 5) { // 下
                                        targetTop = screenHeight - marginBottom - getBottom();
                                }

                                break;
                }

                // Returning true consumes every event, DOWN included, so this view receives the
                // rest of the gesture and the TextView's own touch handling is not invoked.
                return true;
        }

        /**
         * Receives releases with no drag held 1000 ms or less.
         */
        public interface DragClickListener {
                void onClick();
        }

        /**
         * Receives releases with no drag held longer than 1000 ms; the callback fires on release,
         * not while the finger is still down.
         */
        public interface OnDragLongPressListener {
                void onLongPress();
        }

}
