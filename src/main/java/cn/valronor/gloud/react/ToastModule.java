/*
 * Lets JS show Android toasts through ToastUtil under the module name "ToastUtil", using the
 * application instance as context rather than an activity.
 */
package cn.valronor.gloud.react;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.utils.ToastUtil;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ToastModule extends ReactContextBaseJavaModule{

    public ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ToastUtil";
    }

    @ReactMethod
    public void showLong(String message) {
        // showLong and showShort differ only in the ToastUtil method they call.
        ToastUtil.showLong(MainApplication.getInstance(),message);
    }

    @ReactMethod
    public void showShort(String message) {
        ToastUtil.showShort(MainApplication.getInstance(),message);
    }
}
