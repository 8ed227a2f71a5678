/*
 * Base class for image views whose picture is cut to a shape and outlined. Subclasses build
 * clipPath and borderPath, which are rebuilt whenever the layout bounds change. Each onDraw
 * renders the drawable into an off-screen bitmap the size of the view, as ImageView would, and
 * masks it with a white bitmap of clipPath using DST_IN. It then draws the result and strokes
 * borderPath on top. Border width and colour come from XML attributes read in the constructor.
 */
package com.privilin.hmcloudgame.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.privilin.hmcloudgame.R;

public abstract class AbsRoundImageView extends AppCompatImageView {

        /**
         * DST_IN keeps destination pixels only where the source mask is opaque, scaled by its
         * alpha, so everything outside clipPath becomes transparent.
         */
        private static final PorterDuffXfermode xfermodeDstIn = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        private Paint fillPaint;
        private Paint borderPaint;
        /**
         * Shapes built by the subclasses in updateClipPath and updateBorderPath; both stay empty
         * until the first layout with changed bounds.
         */
        protected Path clipPath;

        protected Path borderPath;
        /**
         * Both default to 0 when not set in XML; colour 0 is fully transparent, so the border is
         * invisible by default.
         */
        protected float borderWidth;
        protected int borderColor;

        public AbsRoundImageView(Context context) {
                this(context, null);
        }

        public AbsRoundImageView(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
        }

        public AbsRoundImageView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                // parseAttributes runs before initPaints so the stroke width is known when the
                // border paint is created. The call dispatches to a subclass override that runs
                // before the subclass's field initializers, so such subclasses must not initialise
                // those fields in their declarations, or the parsed values would be overwritten.
                parseAttributes(attrs);
                initPaints();
        }

        private void drawBorder(Canvas canvas) {
                // Style and colour are applied on each draw; the stroke width was fixed in
                // initPaints.
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(borderColor);
                canvas.drawPath(borderPath, borderPaint);
        }

        private void drawMaskedImage(Canvas canvas) {
                Drawable drawable = getDrawable();
                // In the layout editor or with no drawable, no image is drawn, but onDraw still
                // strokes the border.
                if (isInEditMode() || drawable == null) {
                        return;
                }

                try{
                        // A new bitmap is allocated on every draw; with zero width or height
                        // createBitmap throws, the catch prints the trace, and no image is drawn.
                        Bitmap fillBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas fillCanvas = new Canvas(fillBitmap);
                        int saved = fillCanvas.save();
                        if (drawable instanceof ColorDrawable) {
                                // A ColorDrawable has no intrinsic size, so it is stretched
                                // over the whole view.
                                drawable.setBounds(0, 0, fillCanvas.getWidth(), fillCanvas.getHeight());
                        } else {
                                // Padding plus the image matrix reproduce where ImageView itself
                                // would place the picture under the current scale type.
                                fillCanvas.translate(getPaddingLeft(), getPaddingTop());
                                fillCanvas.concat(getImageMatrix());
                        }
                        drawable.draw(fillCanvas);
                        // Restoring undoes the translate and matrix, so the mask is drawn at the
                        // bitmap origin, aligned with the view.
                        fillCanvas.restoreToCount(saved);

                        Bitmap bitmap = getRoundBitmap();
                        // fillPaint serves both the mask pass and the final pass, so it is reset
                        // here and its xfermode cleared before the final draw, which is then an
                        // ordinary over-draw.
                        fillPaint.reset();
                        fillPaint.setFilterBitmap(false);
                        fillPaint.setXfermode(xfermodeDstIn);
                        fillCanvas.drawBitmap(bitmap, 0f, 0f, fillPaint);
                        fillPaint.setXfermode(null);
                        canvas.drawBitmap(fillBitmap, 0, 0, fillPaint);
                }catch(Exception e){
                        e.printStackTrace();
                }
        }

        private void initPaints() {
                fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                clipPath = new Path();
                borderPath = new Path();
                borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderPaint.setStrokeWidth(borderWidth);
                // Replaces any earlier scale type, including one from XML, because ImageView's
                // constructor has already run.
                setScaleType(ScaleType.CENTER_CROP);
        }

        protected abstract void updateBorderPath();

        protected void parseAttributes(AttributeSet attrs) {
                if (attrs != null) {
                        TypedArray a = getContext()
                                .obtainStyledAttributes(attrs, R.styleable.AbsRoundImageView);

                        borderWidth = a.getDimension(R.styleable.AbsRoundImageView_riv_borderWidth, 0);
                        borderColor = a.getColor(R.styleable.AbsRoundImageView_riv_borderColor, 0);
                        a.recycle();
                }
        }

        protected abstract void updateClipPath();

        /**
         * Builds the mask: clipPath filled in opaque white on a transparent bitmap the size of the
         * view, freshly allocated on each call.
         */
        protected Bitmap getRoundBitmap() {
                Bitmap rect = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(rect);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                canvas.drawPath(clipPath, paint);
                return rect;
        }

        @Override
        protected void onDraw(Canvas canvas) {
                drawMaskedImage(canvas);
                // The border is drawn after the image so it sits on top.
                drawBorder(canvas);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right,
                        int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                // Paths are rebuilt only when the bounds change, since they depend only on the
                // view size and the parsed attributes.
                if (changed) {
                        updateBorderPath();
                        updateClipPath();
                }
        }
}
