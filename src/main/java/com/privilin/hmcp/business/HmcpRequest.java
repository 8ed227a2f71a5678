/*
 * Drives one play against the SaaS server through HmcpManager.post and the access socket, using
 * the inherited state cloudId, resolutionID, playTime, userInfo, isStopPlay and
 * allowConnect2Access. The instance, service and switch replies first check isStopPlay, so answers
 * arriving after stopCloudService are dropped. Failed instance and service replies go through
 * answered, which records the timing and picks between response 102 and the retry prompt. Outcomes
 * reach the OnHmcpSaasRequestListener as onResponse codes: 1 and 0 after connecting, 2 per
 * heartbeat, -1 on disconnect, 102 for the bit-rate refusal and 201 for a failed switch.
 */
package com.privilin.hmcp.business;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcp.Constants;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.beans.IntroImageInfo;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.beans.TipsInfo;
import com.privilin.hmcp.listeners.OnUpdataGameUIDListener;
import com.privilin.hmcp.utils.ConfigUtil;
import com.privilin.hmcp.utils.CountlyUtil;
import com.privilin.hmcp.utils.FileDownloadUtil;
import com.privilin.hmcp.utils.LogUtils;
import com.privilin.hmcp.websocket.WebSocketCloseNotification;
import com.privilin.hmcp.widgets.HmcpVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The SaaS requests of a play. requestData gets an instance (cid, access socket, meta data) and
 * connects the access socket; once it is open the cloud service is requested, and after the
 * service answer the stream addresses are asked for on the access socket ("stream"), which the
 * server answers with operation 5.
 */
public class HmcpRequest extends HmcpRequestManager {
    private static final String TAG = "HmcpRequest";
    /**
     * Status passed with the meta infos of a successful instance reply.
     */
    private static final int META_OK = -16711936;

    private final OnHmcpSaasRequestListener listener;
    private final IWebSocket webSocket;
    private final HmcpManager manager = HmcpManager.getInstance();
    private Bundle params;
    private String accessUrl;
    /**
     * True from requestData until the first service grant, so serviceReady can tell that grant
     * apart from later refreshes and resolution switches.
     */
    private boolean firstService;

    public HmcpRequest(Context context, OnHmcpSaasRequestListener listener, IWebSocket webSocket) {
        this.listener = listener;
        this.webSocket = webSocket;
    }

    @Override
    public void requestData(Bundle bundle) {
        params = bundle;
        // Clears an earlier stop so that replies belonging to this new play are handled.
        isStopPlay = false;
        firstService = true;
        JSONObject body = new JSONObject();
        for (String key : bundle.keySet()) {
            // Every bundle entry is sent in its string form, for example an int play time of
            // 600000 as "600000" and the orientation enum as its toString.
            body.put(key, bundle.get(key) == null ? null : String.valueOf(bundle.get(key)));
        }
        body.put(HmcpManager.ACCESS_KEY_ID, manager.getAccessKeyId());
        // userInfo, resolutionID and configInfo must be set before requestData, because they are
        // read only here.
        body.put("userId", userInfo == null ? null : userInfo.userId);
        body.put("resolutionId", resolutionID);
        body.put("configInfo", configInfo);
        body.put("netInfo", ConfigUtil.netInfo);
        final long time = System.currentTimeMillis();
        setStartNetData("instance", Constants.getSaasUrl(), time);
        manager.post("/hmcp/instance", body, new HmcpManager.ResultListener() {
            @Override
            public void onResult(JSONObject reply, String error) {
                // A missing reply reports 100099002 through answered as the fallback code.
                if (isStopPlay || !answered("instance", reply, error, time, "100099002")) return;
                cloudId = reply.getString("cid");
                CountlyUtil.mCloudID = cloudId;
                accessUrl = reply.getString("accessUrl");
                reportFrameDelayInterval = reply.getIntValue("reportInterval");
                HashMap<String, String> meta = new HashMap<>();
                JSONObject metaJson = reply.getJSONObject("meta");
                for (String key : metaJson.keySet()) meta.put(key, metaJson.getString(key));
                if (meta.containsKey(Constants.MINIMUM_BITRATE)) {
                    // The service's minimum bit rate is kept in ConfigUtil for the later
                    // speed-test check.
                    ConfigUtil.minimumBitRate = Integer.parseInt(meta.get(Constants.MINIMUM_BITRATE));
                }
                listener.onReceiveMetaInfos(META_OK, meta, list(reply, "tips", TipsInfo.class),
                        list(reply, "resolutions", ResolutionInfo.class), list(reply, "introImages", IntroImageInfo.class));
                // 0 marks a first connection, so onConnect goes on to request the cloud service.
                connect2Access(0);
            }
        });
    }

    @Override
    public void connect2Access(final int isGetCloudSuccess) {
        // Nothing happens before an instance reply has set accessUrl, or while connecting is
        // disabled.
        if (!allowConnect2Access || accessUrl == null) return;
        final long time = System.currentTimeMillis();
        setStartNetData("access", accessUrl, time);
        webSocket.connect2Access(accessUrl, new WebSocketManager.SimpleInstanceConnectionHandler() {
            @Override
            public void onConnect(boolean success) {
                setResultNetData("access", "success", "", time);
                // With 1, only response 0 is reported; any other value reports 1 and then requests
                // the service with queue 0 and refresh 0.
                if (isGetCloudSuccess == 1) {
                    listener.onResponse(0, "");
                } else {
                    listener.onResponse(1, "");
                    getCloudService(0, 0);
                }
            }

            @Override
            public void onTextMessage(String payload) {
                listener.handleMessage(payload);
            }

            @Override
            public void onHeartBeatSuccess() {
                listener.onResponse(2, "");
            }

            @Override
            public void onDisconnect(WebSocketCloseNotification code, String reason, boolean byServer) {
                setResultNetData("access", "fail", code + ":" + reason, time);
                // Disconnects are reported as -1 only while connecting is allowed and play has not
                // been stopped, so a close after stopCloudService stays quiet.
                if (allowConnect2Access && !isStopPlay) listener.onResponse(-1, code + ":" + reason);
            }
        });
    }

    @Override
    public void getCloudService(final int queue, final int refresh) {
        // The listener is told to wait for the stream addresses before the request goes out; an
        // empty id is used when there is no user.
        listener.waitStreamUrl(userInfo == null ? "" : userInfo.userId);
        JSONObject body = new JSONObject();
        body.put("cid", cloudId);
        body.put("queue", queue);
        body.put("refresh", refresh);
        body.put("resolutionId", resolutionID);
        // A playTime above 0 set on this object wins over the bundle's value. Example: with
        // playTime 0 and a bundle value of 600000, 600000 is sent.
        body.put(HmcpVideoView.PLAY_TIME, playTime > 0 ? playTime : params.getInt(HmcpVideoView.PLAY_TIME));
        final long time = System.currentTimeMillis();
        manager.post("/hmcp/service", body, new HmcpManager.ResultListener() {
            @Override
            public void onResult(JSONObject reply, String error) {
                if (isStopPlay || !answered("service", reply, error, time, "100099004")) return;
                // Reading and then clearing the flag makes only the first grant after requestData
                // count as first.
                boolean first = firstService;
                firstService = false;
                // The resolution reported is the one in the reply, not the one that was asked for.
                serviceReady(first, reply.getString("resolutionId"));
            }
        });
    }

    @Override
    public void getReCloudServiceRequestV2() {
        // After a stop, the flow restarts from a new instance with the kept bundle; otherwise the
        // service is asked again for the same cid with refresh 1.
        if (isStopPlay) {
            requestData(params);
        } else {
            getCloudService(0, 1);
        }
    }

    @Override
    public void switchResolution(final String resolutionID, int bitRate) {
        // The new id is kept before the reply comes, so later service requests use it even if this
        // switch fails.
        this.resolutionID = resolutionID;
        JSONObject body = new JSONObject();
        body.put("cid", cloudId);
        body.put("resolutionId", resolutionID);
        body.put("bitRate", bitRate);
        manager.post("/hmcp/switch", body, new HmcpManager.ResultListener() {
            @Override
            public void onResult(JSONObject reply, String error) {
                if (isStopPlay) return;
                if (reply == null || reply.getIntValue("code") != 0) {
                    // A failed switch is reported as response 201 with the server's msg, or with
                    // the transport error when no reply came.
                    listener.onResponse(201, reply == null ? error : reply.getString("msg"));
                    return;
                }
                // A successful switch counts as a grant that is not first and asks for the stream
                // addresses again.
                serviceReady(false, resolutionID);
            }
        });
    }

    @Override
    public void stopCloudService() {
        // The flag is raised first so that replies of requests still in flight are dropped;
        // without a cid no stop request is sent.
        isStopPlay = true;
        if (cloudId == null) return;
        JSONObject body = new JSONObject();
        body.put("cid", cloudId);
        manager.post("/hmcp/stop", body, new HmcpManager.ResultListener() {
            @Override
            public void onResult(JSONObject reply, String error) {
                // onExitGame follows only a reply whose code reads as 0; other outcomes are not
                // reported.
                if (reply != null && reply.getIntValue("code") == 0) listener.onExitGame();
            }
        });
    }

    @Override
    public void updateGameUID(Bundle bundle, final OnUpdataGameUIDListener uidListener) {
        JSONObject body = new JSONObject();
        body.put("cid", cloudId);
        body.put(HmcpVideoView.USER_ID, bundle.getString(HmcpVideoView.USER_ID));
        body.put(HmcpVideoView.C_TOKEN, bundle.getString(HmcpVideoView.C_TOKEN));
        manager.post("/hmcp/uid", body, new HmcpManager.ResultListener() {
            @Override
            public void onResult(JSONObject reply, String error) {
                if (reply != null && reply.getIntValue("code") == 0) {
                    uidListener.success(true);
                } else {
                    uidListener.fail(reply == null ? error : reply.getString("msg"));
                }
            }
        });
    }

    @Override
    public FileDownloadUtil speedTest(String url, int maxSeconds, FileDownloadUtil.OnSpeedTestCompletionListener speedListener) {
        // Each test gets its own downloader, which is returned so the caller can hold on to it.
        FileDownloadUtil util = new FileDownloadUtil();
        util.speedTest(url, maxSeconds, speedListener);
        return util;
    }

    /** Service granted: tell the view, then ask for the stream addresses. */
    private void serviceReady(boolean first, String resolution) {
        listener.onGetCloudServiceSuccess(cloudId, first, resolution);
        // Sent after the listener call on every grant, switches included.
        webSocket.sendTextMessage(WebSocketManager.WebSocketType.TYPE_ACCESS, "stream");
    }

    /**
     * True for a reply with code 0. Code 102 is the minimum bit-rate refusal; other failures end
     * in the retry prompt with the server's code (or fallbackCode when nothing came back).
     */
    private boolean answered(String type, JSONObject reply, String error, long time, String fallbackCode) {
        if (reply != null && reply.getIntValue("code") == 0) {
            setResultNetData(type, "success", "", time);
            return true;
        }
        // The message is the server's msg when a reply came, otherwise the transport or HTTP error
        // text.
        String msg = reply == null ? error : reply.getString("msg");
        setResultNetData(type, "fail", msg, time);
        LogUtils.e(TAG, type + " failed: " + msg);
        // Example: code 102 becomes onResponse(102, msg); code 5 shows the retry prompt with "5";
        // no reply shows it with fallbackCode.
        if (reply != null && reply.getIntValue("code") == 102) {
            listener.onResponse(102, msg);
        } else {
            listener.showRetryPrompt("prompt_hmcp_error", reply == null ? fallbackCode : reply.getString("code"), msg);
        }
        return false;
    }

    public static <T> List<T> list(JSONObject reply, String key, Class<T> type) {
        JSONArray array = reply.getJSONArray(key);
        // A missing key gives an empty list rather than null, so callers can use the result
        // directly.
        return array == null ? new ArrayList<T>() : array.toJavaList(type);
    }
}
