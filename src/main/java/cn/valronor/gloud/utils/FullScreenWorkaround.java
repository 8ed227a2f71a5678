package cn.valronor.gloud.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * In a full-screen window adjustResize does not shrink the content for the soft keyboard; this
 * sets the content's height to the visible area whenever that changes.
 */
public class FullScreenWorkaround {
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The instance stays reachable through the layout listener, so no reference needs to be
        // kept.
        new FullScreenWorkaround(activity);
    }

    private FullScreenWorkaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // This uses bottom rather than height() because the content starts at the window top, so
        // its height must reach down to the keyboard's edge, including the strip under the status
        // bar.
        int usableHeightNow = r.bottom;
        // Setting the height only on change stops requestLayout from retriggering this listener
        // endlessly.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
