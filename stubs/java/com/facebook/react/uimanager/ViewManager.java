package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Stand-in for React Native's ViewManager: makes the native view of a JS component, sets its
 * props through the ReactProp setters and runs the commands JS sends.
 */
public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public final T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Calls the ReactProp setter of each prop, converting the JS value to the setter's type. */
    public void updateProperties(T viewToUpdate, ReadableMap props) {
        for (Map.Entry<String, Object> prop : props.toHashMap().entrySet()) {
            for (Method method : getClass().getMethods()) {
                ReactProp annotation = method.getAnnotation(ReactProp.class);
                if (annotation == null || !annotation.name().equals(prop.getKey())) continue;
                try {
                    method.invoke(this, viewToUpdate, convert(prop.getValue(), method.getParameterTypes()[1]));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Error while updating prop " + prop.getKey(), e);
                }
            }
        }
    }

    /**
     * A null value goes through unchanged and a primitive setter then throws; React Native passes
     * the ReactProp default instead.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class) return number.intValue();
            if (type == float.class) return number.floatValue();
            if (type == double.class) return number.doubleValue();
        }
        return value;
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }
}
