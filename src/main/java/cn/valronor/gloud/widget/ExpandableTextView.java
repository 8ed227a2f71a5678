/*
 * Keeps the caller's text in mOrigText and rebuilds what is shown whenever the text, the width,
 * the line limit, the colours or the expanded state change. updateText lays the full text out at
 * the current content width with StaticLayout. If it needs more than mMaxLinesOnShrink lines, it
 * shows either a cut prefix with an ellipsis and the expand hint, or the whole text with the
 * shrink hint. Its own setText call sets mUpdating, so the decorated text is not stored as the new
 * original.
 */
package cn.valronor.gloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.Layout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that shows its first lines with an "展开" hint and, on a tap, all of it with a "收起"
 * hint. Text that fits in those lines shows as it is.
 */
public class ExpandableTextView extends TextView {
    private static final String TO_EXPAND_HINT = "展开";
    private static final String TO_SHRINK_HINT = "收起";
    private static final String ELLIPSIS = "… ";

    private CharSequence mOrigText;
    private int mMaxLinesOnShrink = 2;
    private int mToExpandHintColor = Color.BLUE;
    private int mToShrinkHintColor = Color.BLUE;
    private boolean mExpanded;
    private boolean mUpdating;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each tap flips the state; text that fits is shown unchanged either way.
        setOnClickListener(v -> {
            mExpanded = !mExpanded;
            updateText();
        });
    }

    public void setmMaxLinesOnShrink(int maxLinesOnShrink) {
        mMaxLinesOnShrink = maxLinesOnShrink;
        updateText();
    }

    public void setmToExpandHintColor(int color) {
        mToExpandHintColor = color;
        updateText();
    }

    public void setmToShrinkHintColor(int color) {
        mToShrinkHintColor = color;
        updateText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only calls from outside replace the original text, and null is kept as "".
        if (!mUpdating) mOrigText = text == null ? "" : text;
        // super runs in both cases, so the view shows the caller's text first and then
        // updateText's version.
        super.setText(text, type);
        if (!mUpdating) updateText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A width change alters the line breaks, so the text is rebuilt after the layout pass via
        // post. Height changes are ignored.
        if (w != oldw) post(this::updateText);
    }

    private void updateText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0 and nothing changes; onSizeChanged tries again
        // once there is a width.
        if (width <= 0 || mOrigText == null) return;
        // Measures with the view's own paint and line spacing, so the line count matches what the
        // TextView would draw.
        Layout layout = new StaticLayout(mOrigText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        SpannableStringBuilder shown = new SpannableStringBuilder();
        String hint;
        int hintColor;
        if (layout.getLineCount() <= mMaxLinesOnShrink) {
            hint = "";
            hintColor = 0;
            shown.append(mOrigText);
        } else if (mExpanded) {
            hint = TO_SHRINK_HINT;
            hintColor = mToShrinkHintColor;
            shown.append(mOrigText).append(" ");
        } else {
            hint = TO_EXPAND_HINT;
            hintColor = mToExpandHintColor;
            // Cuts room for the ellipsis and the hint off the end of the last kept line. Example:
            // with 2 lines where the second ends at offset 40, end is 40 - 2 - 2 = 36; then "… "
            // and "展开" follow, 40 characters in all. Math.max keeps the cut from going below 0.
            int end = layout.getLineEnd(mMaxLinesOnShrink - 1) - ELLIPSIS.length() - hint.length();
            shown.append(mOrigText.subSequence(0, Math.max(0, end))).append(ELLIPSIS);
        }
        if (!hint.isEmpty()) {
            shown.append(hint);
            // Only the trailing hint characters get the hint colour.
            shown.setSpan(new ForegroundColorSpan(hintColor), shown.length() - hint.length(), shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // mUpdating stops the setText override from storing this text as the original and from
        // calling updateText again.
        mUpdating = true;
        setText(shown);
        mUpdating = false;
    }
}
