/*
 * Stores and reads the youth-mode on/off flag in SPUtil for JS, under the module name
 * "YouthModel".
 */
package cn.valronor.gloud.react;

import cn.valronor.gloud.utils.SPUtil;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class YouthModelModule extends ReactContextBaseJavaModule {
  public YouthModelModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void setOpenState(boolean openState) {
    SPUtil.setYouthModelState(openState);
  }

  @ReactMethod
  public void isOpen(Promise promise) {
    // Any exception while reading the flag rejects with code "-1" and an empty message, so JS can
    // only tell that the read failed.
    try {
      promise.resolve(SPUtil.getYouthModelState());
    } catch (Exception e) {
      promise.reject("-1","");
    }
  }

  @Override
  public String getName() {
    return "YouthModel";
  }
}
