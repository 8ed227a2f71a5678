/*
 * Builds an event upload body from an EventInfo's @Expose fields, with extra key/value pairs
 * merged into the same JSON object; setEventInfo sets both together.
 */
package cn.valronor.android.woanalysis.bean.request;

import cn.valronor.android.woanalysis.bean.EventInfo;
import cn.valronor.android.woanalysis.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 上传打点信息
 */
public class UploadEventInfoRequest extends BaseRequest {

    private EventInfo eventInfo;

    private Map<String, String> eventMap;

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    @Override
    public String getJsonString() {

        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
        String jsonStr = gson.toJson(eventInfo);

        JSONObject resultJsonObject = null ;

        try {
            // Re-parsed so that map entries become top-level keys; for example, a map entry
            // brand=B replaces an EventInfo brand of A.
            resultJsonObject = new JSONObject(jsonStr);
            if(eventMap != null && eventMap.size() > 0) {

                Set<String> keys = eventMap.keySet();
                for(String key : keys) {
                    resultJsonObject.put(key, eventMap.get(key));
                }
                Logger.infoDefaultTag("打点日志: " + resultJsonObject.toString());
                return resultJsonObject.toString();
            }

        } catch (Exception e) {
            // Any parse or put failure falls through to the bare Gson JSON below, dropping the map
            // entries.
            e.printStackTrace();
        }
        // Also reached when the map is null or empty.
        Logger.infoDefaultTag("打点日志: " + jsonStr);
        return jsonStr;
    }

    public void setEventInfo(EventInfo eventInfo, Map<String, String> eventMap) {
        this.eventInfo = eventInfo;
        this.eventMap = eventMap;
    }

}
