/*
 * Serves React Native analytics: it hands JS the shared request parameters as one JSON string and
 * forwards dot messages built in JS to WoAnalysisUtils.
 */
package cn.valronor.gloud.react;

import cn.valronor.android.util.HttpUtil;
import cn.valronor.android.util.NetworkUtil;
import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.woanalysis.WoAnalysisUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Map;

import org.json.JSONObject;

public class DotModule extends ReactContextBaseJavaModule {
    public DotModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Dot";
    }

    /**
     * 获取打点的公共参数，返回一个json编码的字符串
     *
     * @param promise promise
     */
    @ReactMethod
    public void getPublicDotParams(Promise promise) {
        try {
            //获取公共参数的map，最后转换为json字符串返回
            Map<String, String> publicHttpHeaderMap = HttpUtil.getPublicHttpHeaderMap(MainApplication.getInstance());
            //补充UA和networkType
            publicHttpHeaderMap.put("UA", System.getProperty("http.agent"));
            // Wi-Fi maps to "0" and every other state to "1"; for example, on mobile data the JSON
            // holds "networkType":"1".
            publicHttpHeaderMap.put("networkType",
                    NetworkUtil.isWifiConnected(MainApplication.getInstance()) ? "0" : "1");
            promise.resolve(new JSONObject(publicHttpHeaderMap).toString());
        } catch (Exception e) {
            // Any failure, including while building the JSON, rejects with code "-1".
            promise.reject("-1", "获取信息失败！");
        }
    }

    /**
     * 把打点信息交给WoAnalysisUtils记录
     *
     * @param msg 打点信息
     */
    @ReactMethod
    public void sendDotMsgToAndroid(String msg) {
        WoAnalysisUtils.recordDot(msg);
    }

}
