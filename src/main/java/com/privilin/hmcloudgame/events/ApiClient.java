/*
 * Sends the SDK's HTTP traffic through Volley. reportEvent builds a positional field list,
 * encrypts the joined list with CryptoUtil and posts it as plain text to the report URL. post and
 * get send form or query parameters with an authInfo header and unwrap the BaseBean envelope into
 * the caller's ResultCallback methods. Every request uses the queue that CloudGameManager.init
 * creates; until then requests are logged and discarded. Report fields also come from
 * AccountService.lastResult, so the user type and account reflect the most recent login or logout.
 */
package com.privilin.hmcloudgame.events;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.privilin.hmcloudgame.callback.BaseCallback;
import com.privilin.hmcloudgame.common.AppContext;
import com.privilin.hmcloudgame.common.CryptoUtil;
import com.privilin.hmcloudgame.common.Logger;
import com.privilin.hmcloudgame.context.AccountService;
import com.privilin.hmcloudgame.core.CloudGameManager;
import com.privilin.hmcloudgame.entity.BaseBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * api 请求接口
 */
public class ApiClient {
    /**
     * Created once under double-checked locking in getInstance.
     */
    private static ApiClient instance;
    private RequestQueue requestQueue;

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * 数据统计上报
     * @param eventCode 事件
     */
    public void reportEvent(int eventCode, String... params) {
        // The first twelve entries are the same for every event, and their order is the wire
        // format; the switch appends event-specific fields after them.
        final List<String> requestParams = new ArrayList<>();
        // For example, event 4001 becomes "C4001".
        requestParams.add(String.format("C%d", eventCode));        //协议号
        String channelId = "DemoChannel";
        requestParams.add(channelId);        //渠道号
        requestParams.add("1.1.0");        //版本号
        requestParams.add(String.valueOf(2));
        requestParams.add(AppContext.getAndroidId());        //用户标识
        requestParams.add("Android");        //平台（安卓）
        requestParams.add(AppContext.getOsVersion());        //操作系统版本
        requestParams.add(AppContext.getDeviceModel());        //机型
        requestParams.add(AppContext.getPackageName());        //包名
        requestParams.add("");        //渠道验证码
        // Read when the call is made, so events sent before login completes report the guest type
        // and account.
        requestParams.add(String.valueOf(AccountService.lastResult.getCode()));        //用户类型  0游客  1登录用户
        requestParams.add(AccountService.lastResult.getAccount());        //账号名称
        // 2001–2003 and 1003 append every given param. 1002 adds one blank, then params[0]. 3003
        // and 3004 add four blanks, 3002 adds three and 4001 adds five, each followed by
        // params[0]. So reportEvent(4001, "1") sends 12 + 5 + 1 = 18 fields. Any other code, such
        // as 1000, 3005 or 3006, sends only the twelve. Cases reading params[0] throw
        // ArrayIndexOutOfBoundsException when called without params.
        switch (eventCode) {
            case 2001:
            case 2002:
            case 2003:
                for (String p : params) {
                    requestParams.add(p);  //参数
                }
                break;
            case 1002:
                requestParams.add(""); //参数10
                requestParams.add(params[0]);
                break;
            case 1003:
                for (String p : params) {
                    requestParams.add(p);  //参数
                }
                break;
            case 3003:
            case 3004:
                requestParams.add(""); //参数
                requestParams.add("");
                requestParams.add("");
                requestParams.add("");
                requestParams.add(params[0]);
                break;
            case 3002:
                requestParams.add("");
                requestParams.add("");
                requestParams.add("");
                requestParams.add(params[0]);
                break;
            case 4001:
                requestParams.add("");
                requestParams.add("");
                requestParams.add("");
                requestParams.add("");
                requestParams.add("");
                requestParams.add(params[0]);
                break;


        }


        Logger.debug("Event ---> " + eventCode + " ; " + ApiUrls.getReportUrl());
        // Responses and errors are only logged; no caller is notified.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.getReportUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String msg) {
                Logger.debug("Response ---> " + eventCode + "--msg:" + msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug("onErrorResponse --->> " + volleyError.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new LinkedHashMap<>();
                // Header values are computed each time Volley asks for them while preparing the
                // request.
                headers.put("i", CryptoUtil.getMetaId());
                headers.put("t", "demo/client");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "text/plain;charset=" + getParamsEncoding();
            }

            // Encrypted when the request is sent, from the list captured above; if encryption or
            // encoding fails the body is empty rather than an exception being thrown.
            @Override
            public byte[] getBody() {
                byte[] body = new byte[0];
                try {
                    body = CryptoUtil.joinAndEncrypt(requestParams).getBytes(getParamsEncoding());
                } catch (Exception e) {
                    Logger.error("encode body failure!");
                    e.printStackTrace();
                }
                return body;
            }

        };
        // Sets a 5000 ms timeout with Volley's default retry count; post and get use zero retries
        // instead.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Without a queue the request is discarded; the stack dump shows which caller reported too
        // early.
        if (getRequestQueue() != null) {
            getRequestQueue().add(stringRequest);
        } else {
            Logger.error("3队列对象为空");
            Thread.dumpStack();
        }
    }

    /**
     * POST请求
     *
     * @param params   请求参数
     * @param callback 回调
     */
    public void post(
            String url,
            final Map<String, String> params,
            BaseCallback callback) {
        Logger.debug("Post ---> " + url +params.toString() );
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Logger.debug("Response ---> " + url + " ; " + result);
                // Only code 10000 counts as success. Bodies that do not parse as BaseBean reach
                // onError.
                BaseBean baseBean;
                try {
                    baseBean = JSON.parseObject(result,BaseBean.class);
                } catch (RuntimeException e) {
                    callback.onError(e);
                    return;
                }
                // getResult is passed through unchanged; AccountService expects it to be an
                // encoded string.
                int code = baseBean.getCode();
                if (code == 10000){
                    callback.onSuccess(baseBean.getResult());
                }else {
                    callback.onFailure(code,baseBean.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug("onErrorResponse --->> " + url + " ; " + volleyError.toString());
                // Transport failures, including timeouts, reach onError; failures reported by the
                // server reach onFailure instead.
                callback.onError(volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("authInfo", CryptoUtil.getEncryptedInfo());
                return headers;
            }

            // Volley encodes this map as a URL-encoded form body.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Zero retries: one attempt within 5000 ms, so a timeout fails at once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (getRequestQueue() != null) {
            getRequestQueue().add(stringRequest);
        } else {
            Logger.error("队列对象为空");
            Thread.dumpStack();
        }
    }

    /**
     * Copies CloudGameManager.requestQueue on the first non-null read and caches it; before init
     * it keeps returning null.
     */
    RequestQueue getRequestQueue(){
        if (requestQueue == null){
            requestQueue = CloudGameManager.requestQueue;
        }
        return requestQueue;
    }

    /**
     * GET请求
     *
     * @param url      地址
     * @param params   请求参数
     * @param callback 回调
     */
    public void get(String url, Map<String, String> params, BaseCallback callback) {

        // Builds "url?k=v&k2=v2" and drops the trailing '&'. Keys and values are URL-encoded, and an
        // empty map leaves a trailing '?' removed to the bare url.
        if (params != null){
            // For example, url with {a: "1 2"} becomes url?a=1%202.
            StringBuffer uriBuffer = new StringBuffer(url);
            uriBuffer.append("?");
            for(Map.Entry<String,String> entry: params.entrySet()){
                uriBuffer.append(Uri.encode(entry.getKey())+"="+Uri.encode(entry.getValue())+"&");
            }
            url = uriBuffer.toString().substring(0,uriBuffer.toString().length()-1);
        }
        String finalUrl = url;

        Logger.debug("Send ---> "+finalUrl);

        // With a null request body, this JsonObjectRequest issues a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(finalUrl ,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        Logger.debug("Response ---> " + finalUrl + " ; " + result.toString());
                        // Uses the same success rule as post; the response is already a
                        // JSONObject, so it is turned back into a string before being mapped to
                        // BaseBean.
                        BaseBean baseBean = JSON.parseObject(result.toString(),BaseBean.class);
                        int code = baseBean.getCode();
                        if (code == 10000){
                            callback.onSuccess(baseBean.getResult());
                        }else {
                            callback.onFailure(code,baseBean.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error("ErrorResponse --->> " + finalUrl + " ; " + volleyError.toString());
                callback.onError(volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("authInfo", CryptoUtil.getEncryptedInfo());
                return headers;
            }
        };
        // No retries, as in post.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (getRequestQueue() != null) {
            getRequestQueue().add(jsonObjectRequest);
        } else {
            Logger.error("队列对象为空");
            Thread.dumpStack();
        }
    }


}
