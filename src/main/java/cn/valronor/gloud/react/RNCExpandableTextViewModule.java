/*
 * Registers a bridge module that carries no methods beyond its name.
 */
package cn.valronor.gloud.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = RNCExpandableTextViewModule.MODULE_NAME)
public class RNCExpandableTextViewModule extends ReactContextBaseJavaModule {
    /**
     * Same string as the view manager's name, so both are registered as "RNCTextView".
     */
    public static final String MODULE_NAME = "RNCTextView";

    public RNCExpandableTextViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
      return MODULE_NAME;
    }
  }
