/*
 * Clips the image to the largest circle centred in the view, then strokes a ring on its edge. The
 * ring is transparent, and so unseen, until setStrokeColor gives it a colour.
 */
package cn.valronor.gloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle with a thin ring around it.
 */
public class RoundImageView extends ImageView {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Converts 2 dp to pixels; on a density-3 screen that is 6 px.
        strokePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        strokePaint.setColor(Color.TRANSPARENT);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        // Only super.onDraw is clipped; restore drops the clip before the ring is drawn.
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // The ring's radius is pulled in by half the stroke width so the whole stroke stays inside
        // the view. Example: a 100 px view with a 6 px stroke draws at radius 47, putting the
        // outer edge at 50.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - strokePaint.getStrokeWidth() / 2, strokePaint);
    }
}
