/*
 * Overlays a page with either a centred spinner or a centred retry note, chosen by setStatus from
 * the four constants. At SUCCESS the whole overlay is GONE so the page beneath shows, and the
 * overlay starts in that state. The note forwards its taps to the retry listener.
 */
package cn.valronor.gloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a page while it loads: a spinner while loading (101), a tap-to-retry note with no
 * network (102) or on an error (103), and nothing once the page is there (104).
 */
public class LoadLayout extends FrameLayout {
    public static final int LOADING = 101;
    public static final int NO_NETWORK = 102;
    public static final int ERROR = 103;
    public static final int SUCCESS = 104;

    private final ProgressBar progressBar;
    private final TextView noteTv;
    private OnClickListener onRetryClickListener;

    public LoadLayout(Context context) {
        this(context, null);
    }

    public LoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        noteTv = new TextView(context);
        noteTv.setTextColor(Color.DKGRAY);
        // Taps before a listener is set are ignored; the note takes taps only while it is shown.
        noteTv.setOnClickListener(v -> {
            if (onRetryClickListener != null) onRetryClickListener.onClick(v);
        });
        addView(noteTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setStatus(SUCCESS);
    }

    public void setStatus(int status) {
        // Any value other than the four shows the white overlay with neither the spinner nor the
        // note.
        setVisibility(status == SUCCESS ? GONE : VISIBLE);
        progressBar.setVisibility(status == LOADING ? VISIBLE : GONE);
        noteTv.setVisibility(status == NO_NETWORK || status == ERROR ? VISIBLE : GONE);
        // NO_NETWORK gets its own text. Every other status gets the load-failed text, which is
        // hidden unless the status is ERROR.
        noteTv.setText(status == NO_NETWORK ? "网络不可用，点击重试" : "加载失败，点击重试");
    }

    public void setOnRetryClickListener(View.OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }
}
