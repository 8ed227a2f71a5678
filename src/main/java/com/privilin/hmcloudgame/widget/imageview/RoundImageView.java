/*
 * A masked image view with its own radius for each corner, read from XML. On each layout change it
 * rebuilds both the clip shape and a slightly inset border outline as rounded rectangles, each
 * radius capped at half the view's shorter side.
 */
package com.privilin.hmcloudgame.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.privilin.hmcloudgame.R;

public class RoundImageView extends AbsRoundImageView {
        /**
         * Corner radii in pixels from XML, 0 when unset; they keep their configured values, and
         * clamping happens per path.
         */
        private float leftTopRadius;
        private float rightTopRadius;
        private float rightBottomRadius;
        private float leftBottomRadius;

        public RoundImageView(Context context) {
                this(context, null);
        }

        public RoundImageView(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
        }

        public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                // Runs this override again after the base constructor already called it; both
                // reads give the same values.
                parseAttributes(attrs);
        }

        @Override
        protected void updateBorderPath() {
                // This builds borderPath, the stroked outline; updateClipPath builds the clip
                // mask.
                borderPath.reset();
                RectF rect = new RectF();

                // The border rectangle is pulled in by 35% of the border width on every side, e.g.
                // a width of 10 gives an inset of 3.5.
                float inset = borderWidth * 0.35f;
                int width = getWidth();
                int height = getHeight();

                //限制圆角半径
                float lt = Math.min(leftTopRadius, Math.min(width, height) * 0.5f);
                // A radius can be at most half the shorter side, e.g. 50 for a 200x100 view. The
                // clamped value is used only for this layout; the configured radius is kept.
                float rt = Math.min(rightTopRadius, Math.min(width, height) * 0.5f);
                float rb = Math.min(rightBottomRadius, Math.min(width, height) *  0.5f);
                float lb = Math.min(leftBottomRadius, Math.min(width, height) * 0.5f);

                // Only the rectangle is inset; the radii are not reduced to match the smaller
                // rectangle.
                rect.set(inset, inset, width - inset, height - inset);

                // Radii are passed as x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left.
                borderPath.addRoundRect(rect, new float[]{
                        lt, lt,
                        rt, rt,
                        rb, rb,
                        lb, lb
                }, Path.Direction.CW);
        }

        @Override
        protected void parseAttributes(AttributeSet attrs) {
                super.parseAttributes(attrs);
                if (attrs != null) {
                        // Radii come from this class's own styleable, after the base class has
                        // read the border attributes.
                        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
                        leftTopRadius = a.getDimension(R.styleable.RoundImageView_riv_leftTopRadius, 0);
                        rightTopRadius = a.getDimension(R.styleable.RoundImageView_riv_rightTopRadius, 0);
                        rightBottomRadius = a.getDimension(R.styleable.RoundImageView_riv_rightBottomRadius, 0);
                        leftBottomRadius = a.getDimension(R.styleable.RoundImageView_riv_leftBottomRadius, 0);
                        a.recycle();
                }
        }

        @Override
        protected void updateClipPath() {
                clipPath.reset();
                int width = getWidth();
                int height = getHeight();

                //限制圆角半径
                float lt = Math.min(leftTopRadius, Math.min(width, height) * 0.5f);
                float rt = Math.min(rightTopRadius, Math.min(width, height) * 0.5f);
                float rb = Math.min(rightBottomRadius, Math.min(width, height) *  0.5f);
                float lb = Math.min(leftBottomRadius, Math.min(width, height) * 0.5f);

                // The clip uses the full view bounds with no inset, so the image reaches the edges
                // and the border stroke lies over it.
                RectF rect = new RectF(0, 0, width, height);
                clipPath.addRoundRect(rect, new float[]{
                        lt, lt,
                        rt, rt,
                        rb, rb,
                        lb, lb,
                }, Path.Direction.CW);
        }

}
