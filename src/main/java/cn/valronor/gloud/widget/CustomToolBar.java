/*
 * Builds a horizontal bar in code: a back text, a logo image, a title that takes the remaining
 * width, and an action text, with clicks routed to one listener. setMode recolours the background
 * and the texts together. The setShow methods hide views with GONE, so the title stretches into
 * the freed space.
 */
package cn.valronor.gloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page's tool bar: back, an optional logo, the title and a right action.
 */
public class CustomToolBar extends LinearLayout {
    private final TextView backTv;
    private final ImageView logoIv;
    private final TextView titleTv;
    private final TextView actionTv;
    private OnCustomToolBarListener listener;

    public CustomToolBar(Context context) {
        this(context, null);
    }

    public CustomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centres the children vertically in the bar.
        setGravity(Gravity.CENTER_VERTICAL);
        backTv = new TextView(context);
        backTv.setText("返回");
        // Clicks before a listener is set are ignored; the action text behaves the same way.
        backTv.setOnClickListener(v -> {
            if (listener != null) listener.onBackClick();
        });
        addView(backTv);
        logoIv = new ImageView(context);
        addView(logoIv);
        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 makes the title fill whatever the back, logo and action leave,
        // keeping it between them.
        addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actionTv = new TextView(context);
        actionTv.setOnClickListener(v -> {
            if (listener != null) listener.onRightActionItemClick();
        });
        addView(actionTv);
        // Starts as the light bar.
        setMode(1);
    }

    /** Mode 1 is the light bar: white with dark text; any other mode is dark with white text. */
    public void setMode(int mode) {
        // Example: setMode(2) gives a black bar with white back, title and action text. The logo
        // image is not recoloured.
        int text = mode == 1 ? Color.BLACK : Color.WHITE;
        setBackgroundColor(mode == 1 ? Color.WHITE : Color.BLACK);
        backTv.setTextColor(text);
        titleTv.setTextColor(text);
        actionTv.setTextColor(text);
    }

    public void setShowBack(boolean show) {
        // GONE rather than INVISIBLE, so the hidden view gives its space to the title.
        backTv.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowTitle(boolean show) {
        titleTv.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowLogo(boolean show) {
        logoIv.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setOnCustomToolBarListener(OnCustomToolBarListener listener) {
        this.listener = listener;
    }

    public interface OnCustomToolBarListener {
        void onBackClick();

        void onRightActionItemClick();
    }
}
