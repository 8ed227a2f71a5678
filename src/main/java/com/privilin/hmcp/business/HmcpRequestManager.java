package com.privilin.hmcp.business;

import android.os.Bundle;

import com.privilin.hmcp.beans.IntroImageInfo;
import com.privilin.hmcp.beans.PlayStreamPayloadData;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.beans.TipsInfo;
import com.privilin.hmcp.beans.UserInfo;
import com.privilin.hmcp.listeners.OnUpdataGameUIDListener;
import com.privilin.hmcp.utils.FileDownloadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SaaS side of a play: the session values it sends and the net log of its connections; the
 * requests themselves are made by HmcpRequest.
 */
public abstract class HmcpRequestManager {

    /** Receiver of the SaaS answers; all calls arrive on the main thread. */
    public interface OnHmcpSaasRequestListener {
        void handleMessage(String message);

        void playPreparation(int apkType, PlayStreamPayloadData data);

        void waitStreamUrl(String uid);

        void onGetCloudServiceSuccess(String cloudID, boolean isNeedShowToast, String resolutionID);

        void onReceiveMetaInfos(int resultCode, HashMap<String, String> map, List<TipsInfo> list,
                                List<ResolutionInfo> resolutionInfoList, List<IntroImageInfo> introImageInfoList);

        /**
         * -1 access socket lost, 0 access back while a service was held, 1 access connected,
         * 2 heartbeat, 102 refused below the minimum bit rate, 201 resolution switch refused.
         */
        void onResponse(int resultCode, String msg);

        void onSwitchResolution(int switchType, ResolutionInfo resolutionInfo, int bitRate);

        void onExitGame();

        void showRetryPrompt(String titles, String code, String tips);
    }

    /** Set once the cloud service is stopped; answers that arrive later are dropped. */
    public boolean isStopPlay;
    protected String cloudId;
    protected String resolutionID;
    protected String configInfo;
    protected int playTime;
    protected UserInfo userInfo;
    protected boolean allowConnect2Access = true;
    /**
     * Stays -1 until a subclass sets it.
     */
    protected int reportFrameDelayInterval = -1;
    /**
     * Net log lines in the order of the calls; getNetText reads them and clearNetText empties
     * them.
     */
    private final ArrayList<String> netText = new ArrayList<>();

    public abstract void requestData(Bundle bundle);

    /** Asks for a cloud service on the instance; queue 1 enters the queue, refresh 1 renews it. */
    public abstract void getCloudService(int queue, int refresh);

    /** Renews the service of a live instance, or requests a new instance once it was stopped. */
    public abstract void getReCloudServiceRequestV2();

    public abstract void connect2Access(int isGetCloudSuccess);

    public abstract void switchResolution(String resolutionID, int bitRate);

    public abstract void stopCloudService();

    public abstract void updateGameUID(Bundle bundle, OnUpdataGameUIDListener listener);

    public abstract FileDownloadUtil speedTest(String url, int maxSeconds, FileDownloadUtil.OnSpeedTestCompletionListener listener);

    public String getCloudId() {
        return cloudId;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setAllowConnect2Access(boolean allow) {
        allowConnect2Access = allow;
    }

    public void setResolutionID(String resolutionID) {
        this.resolutionID = resolutionID;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    public int getReportFrameDelayInterval() {
        return reportFrameDelayInterval;
    }

    public void setStartNetData(String type, String url, long time) {
        netText.add(type + " start " + url);
    }

    /**
     * The elapsed time runs from the start time passed in. For example, a start at 1000 ms and a
     * result at 1250 ms adds "... 250ms".
     */
    public void setResultNetData(String type, String result, String info, long time) {
        netText.add(type + " " + result + " " + info + " " + (System.currentTimeMillis() - time) + "ms");
    }

    /**
     * Returns the live list, not a copy, so a later clearNetText also empties what the caller
     * holds.
     */
    public ArrayList getNetText() {
        return netText;
    }

    public void clearNetText() {
        netText.clear();
    }
}
