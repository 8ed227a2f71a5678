package cn.valronor.gloud.woanalysis;

import cn.valronor.android.woanalysis.WoAnalysis;
import cn.valronor.android.woanalysis.WoclickEvent;
import cn.valronor.gloud.MainApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Records an analytics dot: a flat JSON object (repType, woCloudGameClick, categoryName, ext...)
 * handed to the analytics SDK's click events.
 */
public class WoAnalysisUtils {

    public static void recordDot(String json) {
        // Values may be JSON strings, numbers or booleans, all read as strings. Nested objects or
        // arrays make Gson throw JsonSyntaxException, and a null json gives null params.
        Map<String, String> params = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        WoclickEvent.onEvent(MainApplication.getInstance(), params, WoAnalysis.getInstance().getAppKey());
    }
}
