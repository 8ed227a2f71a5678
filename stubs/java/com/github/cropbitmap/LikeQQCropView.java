package com.github.cropbitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for LikeQQCropView of the crop-bitmap library (not served): shows the picture under a
 * square frame of the given size, the picture scaled to cover the frame and centred on it, and
 * crops the picture to that square.
 */
public class LikeQQCropView extends View {
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private int clipWidth;
    private int clipHeight;

    public LikeQQCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    public void setBitmap(String path, int clipWidth, int clipHeight) {
        this.bitmap = BitmapFactory.decodeFile(path);
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
        invalidate();
    }

    /** The part of the picture under the frame, clipWidth by clipHeight pixels. */
    public Bitmap clip() {
        float scale = scale();
        int width = Math.min(bitmap.getWidth(), Math.round(clipWidth / scale));
        int height = Math.min(bitmap.getHeight(), Math.round(clipHeight / scale));
        Bitmap part = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        return Bitmap.createScaledBitmap(part, clipWidth, clipHeight, true);
    }

    private float scale() {
        return Math.max((float) clipWidth / bitmap.getWidth(), (float) clipHeight / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        float scale = scale();
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        canvas.drawBitmap(bitmap, null, new RectF((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2), null);
        canvas.drawRect((getWidth() - clipWidth) / 2f, (getHeight() - clipHeight) / 2f,
                (getWidth() + clipWidth) / 2f, (getHeight() + clipHeight) / 2f, framePaint);
    }
}
