/*
 * A rounded, masked image view like RoundImageView, reading the same per-corner radius attributes,
 * that also derives its height from its width using the drawable's aspect ratio. onMeasure takes
 * the width from the parent and computes the height. The layout change that follows rebuilds the
 * clip and border paths from that size.
 */
package com.privilin.hmcloudgame.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.privilin.hmcloudgame.R;

public class RoundImageViewBottom extends AbsRoundImageView {
        /**
         * Radii from the RoundImageView attributes; the path methods shadow them with clamped
         * local copies of the same names.
         */
        private float leftTopRadius;
        private float rightTopRadius;
        private float rightBottomRadius;
        private float leftBottomRadius;
        public RoundImageViewBottom(Context context) {
                this(context, null);
        }

        public RoundImageViewBottom(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
        }

        public RoundImageViewBottom(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                // Runs this override again after the base constructor already called it; both
                // reads give the same values.
                parseAttributes(attrs);
        }

        @Override
        protected void updateBorderPath() {
                borderPath.reset();
                RectF rect = new RectF();

                // The border inset is 35% of the border width, e.g. 4 px gives 1.4 px.
                float inset = borderWidth * 0.35f;
                int w = getWidth();
                int height = getHeight();

                //限制圆角半径
                float leftTopRadius = Math.min(this.leftTopRadius, Math.min(w, height) * 0.5f);
                // Radii are clamped to half the shorter side; the clamped value is used for this path only.
                float rightTopRadius = Math.min(this.rightTopRadius, Math.min(w, height) * 0.5f);
                float rightBottomRadius = Math.min(this.rightBottomRadius, Math.min(w, height) *  0.5f);
                float leftBottomRadius = Math.min(this.leftBottomRadius, Math.min(w, height) * 0.5f);

                rect.set(inset, inset, w - inset, height - inset);

                // Corners are passed as x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left.
                borderPath.addRoundRect(rect, new float[]{
                        leftTopRadius, leftTopRadius,
                        rightTopRadius, rightTopRadius,
                        rightBottomRadius, rightBottomRadius,
                        leftBottomRadius, leftBottomRadius
                }, Path.Direction.CW);
        }

        @Override
        protected void parseAttributes(AttributeSet attrs) {
                super.parseAttributes(attrs);
                if (attrs != null) {
                        // Uses RoundImageView's styleable, so both classes accept the same radius
                        // attributes.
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
                int w = getWidth();
                int h = getHeight();

                //限制圆角半径
                float leftTopRadius = Math.min(this.leftTopRadius, Math.min(w, h) * 0.5f);
                float rightTopRadius = Math.min(this.rightTopRadius, Math.min(w, h) * 0.5f);
                float rightBottomRadius = Math.min(this.rightBottomRadius, Math.min(w, h) *  0.5f);
                float leftBottomRadius = Math.min(this.leftBottomRadius, Math.min(w, h) * 0.5f);

                // The clip spans the whole view with no inset.
                RectF rect = new RectF(0, 0, w, h);
                clipPath.addRoundRect(rect, new float[]{
                        leftTopRadius, leftTopRadius,
                        rightTopRadius, rightTopRadius,
                        rightBottomRadius, rightBottomRadius,
                        leftBottomRadius, leftBottomRadius
                }, Path.Direction.CW);
        }

        /**
         * 手动判断宽高
         * @param widthMeasureSpec
         * @param heightMeasureSpec
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                Drawable image = getDrawable();
                // The width is the spec's size whatever its mode, and the height spec is ignored;
                // height = ceil(width * intrinsicHeight / intrinsicWidth), e.g. width 300 with a
                // 400x200 drawable gives 150, and with 1000x333 gives ceil(99.9) = 100.
                if (image != null) {
                        //获取测量的宽度大小
                        int width = MeasureSpec.getSize(widthMeasureSpec);

                        //根据原图的bit的高度大小和宽度大小，按比例计算出来
                        int height = (int)Math.ceil((float)width * (float)image.getIntrinsicHeight()
                                / (float)image.getIntrinsicWidth());

                        //设置测量的大小，这个方法必须调用，否则报错
                        setMeasuredDimension(width, height);
                } else {
                        // Without a drawable, ImageView's normal measurement applies unchanged.
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
        }
}
