/*
 * Keeps two game settings in SPUtil for JS, the quality level and whether the virtual on-screen
 * controls show, each with a setter and a callback-based getter.
 */
package cn.valronor.gloud.react;

import cn.valronor.gloud.utils.SPUtil;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

public class GameQualityModule extends ReactContextBaseJavaModule {

    public GameQualityModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "GameQuality";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // JS reads these as GameQuality.HIGH and so on; set stores any int without checking it, so
        // get can return values outside 0 to 2.
        constants.put("HIGH", 0);
        constants.put("ULTRA", 1);
        constants.put("EXTREME", 2);
        return constants;
    }

    @ReactMethod
    public void set(int quality) {
        SPUtil.setGameQuality(quality);
    }

    @ReactMethod
    public void get(Callback callback) {
        // The callback is invoked once with the stored value, and this method has no error path.
        callback.invoke(SPUtil.getGameQuality());
    }

    @ReactMethod
    public void setVirtualControl(boolean show) {
        SPUtil.setGameVirtualControl(show);
    }

    @ReactMethod
    public void getVirtualControl(Callback callback) {
        callback.invoke(SPUtil.showGameVirtualControl());
    }

}
