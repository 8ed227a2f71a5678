package cn.valronor.gloud.react;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for the package of react-native-linear-gradient (an npm package of Java source
 * built against the real React Native): its "BVLinearGradient" view, filled top to bottom with
 * the "colors" prop.
 */
public class LinearGradientPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new LinearGradientManager());
    }

    public static class LinearGradientManager extends SimpleViewManager<View> {
        @Override
        public String getName() {
            return "BVLinearGradient";
        }

        @Override
        protected View createViewInstance(ThemedReactContext reactContext) {
            return new View(reactContext);
        }

        /**
         * The library's gradient view also takes locations, start and end points and an angle.
         * This stub registers only colors.
         */
        @ReactProp(name = "colors")
        public void setColors(View view, ReadableArray colors) {
            int[] values = new int[colors.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = colors.getInt(i);
            }
            view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, values));
        }
    }
}
