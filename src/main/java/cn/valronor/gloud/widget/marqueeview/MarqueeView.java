package cn.valronor.gloud.widget.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows one line of a list at a time; startFlipping moves to the next line every few seconds
 * with the given in and out animations.
 */
public class MarqueeView extends ViewFlipper {

    /**
     * There is only this constructor, so the view must be built with attributes, as from XML.
     */
    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each line shows for 3000 ms.
        setFlipInterval(3000);
    }

    public void startWithList(List<? extends CharSequence> notices, @AnimRes int inAnimResId, @AnimRes int outAnimResID) {
        // Earlier lines are replaced, not appended to.
        removeAllViews();
        for (CharSequence notice : notices) {
            TextView textView = new TextView(getContext());
            textView.setText(notice);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            // A single line keeps every notice at one height.
            textView.setSingleLine();
            addView(textView);
        }
        // This sets the animations only; flipping starts when startFlipping is called.
        setInAnimation(getContext(), inAnimResId);
        setOutAnimation(getContext(), outAnimResID);
    }
}
