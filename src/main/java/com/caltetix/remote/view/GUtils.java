package com.caltetix.remote.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cloud.cyber.utils.CyberLogUtil;
import com.caltetix.remote.CyberStickCode;

/**
 * Geometry and bitmap helpers of the on-screen gamepad. Angles are in degrees, 0 pointing right
 * and 90 up (screen y grows downward).
 */
public class GUtils {

    /**
     * Decodes a drawable and scales it to a width of STICK_LAYOUT_HEIGHT * widthScale, keeping its
     * aspect ratio. Returns null when it cannot be built.
     */
    public static Bitmap getBitmapByID(Context context, int resId, float widthScale) {
        try {
            Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
            int width = (int) (CyberStickCode.STICK_LAYOUT_HEIGHT * widthScale);
            // Height keeps the source aspect ratio; multiplying before dividing keeps integer
            // precision. For example, width 200 and a 100x50 source give 200*50/100 = 100. If the
            // decode fails and returns null, the call below throws, and the catch returns null.
            int height = width * src.getHeight() / src.getWidth();
            return Bitmap.createScaledBitmap(src, width, height, true);
        } catch (Exception e) {
            CyberLogUtil.e("GUtils", "getBitmapByID error:" + resId + ";" + e.getMessage());
            return null;
        }
    }

    /**
     * Points on the edges count as inside. The half sizes are measured from the centre.
     */
    public static boolean isInRect(float x, float y, float cx, float cy, float halfWidth, float halfHeight) {
        return Math.abs(x - cx) <= halfWidth && Math.abs(y - cy) <= halfHeight;
    }

    public static boolean isInCircle(float x, float y, float cx, float cy, float r) {
        return getDistance(x, y, cx, cy) <= r;
    }

    public static double getDistance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * Angle of (x, y) seen from (cx, cy), in [0, 360).
     */
    public static double getAngle(float x, float y, float cx, float cy) {
        // The y difference is reversed because screen y grows downward. A point straight above the
        // centre gives atan2(positive, 0) = 90.
        double angle = Math.toDegrees(Math.atan2(cy - y, x - cx));
        // atan2 returns values in (-180, 180], so negatives are shifted up. For example, a point
        // straight below gives -90, which becomes 270.
        return angle < 0 ? angle + 360 : angle;
    }
}
