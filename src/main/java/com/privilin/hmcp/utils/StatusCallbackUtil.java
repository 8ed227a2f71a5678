package com.privilin.hmcp.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * Builds the status callback the host receives: {"status":code,"data":data}.
 */
public class StatusCallbackUtil {
    public static String getCallbackData(int status, String data) {
        JSONObject json = new JSONObject();
        // status goes out as a JSON number and data as a JSON string.
        json.put("status", status);
        json.put("data", data);
        return json.toJSONString();
    }
}
