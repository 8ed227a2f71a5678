/*
 * Exposes an expandable text widget to React Native as a native view type and turns each
 * JavaScript prop into a setter call on that widget. React creates each view through
 * createViewInstance, which hands off to an overridable factory, and then applies props through
 * the annotated setters as they change. Color props arrive as strings and are parsed into packed
 * ARGB ints.
 */
package cn.valronor.gloud.react;

import android.graphics.Color;

import cn.valronor.gloud.widget.ExpandableTextView;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

@ReactModule(name = RNCExpandableTextViewManager.REACT_CLASS)
public class RNCExpandableTextViewManager extends SimpleViewManager<ExpandableTextView> {

    /**
     * React Native looks up the view by this name; both the annotation and getName read it, so
     * changing it here renames the component for JavaScript.
     */
    protected static final String REACT_CLASS = "RNCTextView";

    @Override
    protected ExpandableTextView createViewInstance(ThemedReactContext reactContext) {
        return createRNCTextViewInstance(reactContext);
    }

    /**
     * Subclasses can override this factory to build a configured or derived ExpandableTextView
     * without touching createViewInstance.
     */
    protected ExpandableTextView createRNCTextViewInstance(ThemedReactContext reactContext) {
        return new ExpandableTextView(reactContext);
    }

    @ReactProp(name = "maxLine")
    public void setMaxLines(ExpandableTextView view, int lines) {
        view.setmMaxLinesOnShrink(lines);
    }

    @ReactProp(name = "text")
    public void setText(ExpandableTextView view, String text) {
        view.setText(text);
    }

    @ReactProp(name = "expandHintColor")
    public void setExpandHintColor(ExpandableTextView view, String expandHintColor) {
        // Color.parseColor throws on a malformed string such as "red1", so JavaScript must
        // send a valid color like "#RRGGBB"; null leaves the current color in place.
        if (expandHintColor == null) {
            return;
        }
        view.setmToExpandHintColor(Color.parseColor(expandHintColor));
    }

    @ReactProp(name = "shrinkHintColor")
    public void setShrinkHintColor(ExpandableTextView view, String shrinkHintColor) {
        // A null prop is ignored here too, so the shrink hint keeps whatever color it already had.
        if (shrinkHintColor == null) {
            return;
        }
        view.setmToShrinkHintColor(Color.parseColor(shrinkHintColor));
    }

    @ReactProp(name = "lineSpace")
    public void setLineSpace(ExpandableTextView view, int lineSpace) {
        // lineSpace is passed as extra spacing added to each line, while the multiplier of 1 keeps
        // the font's normal line height.
        view.setLineSpacing(lineSpace, 1f);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
