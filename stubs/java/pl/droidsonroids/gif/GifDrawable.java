package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for android-gif-drawable's GifDrawable, whose decoder is native code that is not
 * served for this host. It reads a GIF resource (anything else fails as the real one does), shows
 * its picture and keeps the play state that start, stop and reset change; it does not animate.
 */
public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap mBitmap;
    private boolean mIsRunning = true;

    public GifDrawable(Resources res, int id) throws IOException {
        try (InputStream in = res.openRawResource(id)) {
            byte[] header = new byte[6];
            if (in.read(header) != 6 || !new String(header, "US-ASCII").startsWith("GIF8")) {
                throw new IOException("Resource " + res.getResourceName(id) + " is not a GIF");
            }
        }
        try (InputStream in = res.openRawResource(id)) {
            mBitmap = BitmapFactory.decodeStream(in);
        }
    }

    public boolean isPlaying() {
        return mIsRunning;
    }

    @Override
    public void start() {
        mIsRunning = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        mIsRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    /** Back to the first frame, playing. */
    public void reset() {
        start();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) canvas.drawBitmap(mBitmap, null, getBounds(), null);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? -1 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getHeight();
    }

    /**
     * Alpha is ignored here, whereas the library's GifDrawable applies it when drawing.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * Ignored too, unlike the library, which draws through the filter.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
