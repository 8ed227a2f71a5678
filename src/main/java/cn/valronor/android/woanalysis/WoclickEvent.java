/*
 * Uploads analytics events. getEventInfo gathers a snapshot of identifiers and of device, network,
 * location and app details, and onEvent sends it with caller-supplied parameters through
 * DottingUploader under the given appKey. The callback only logs the outcome, and this class keeps
 * no copy, so events sent while offline are dropped.
 */
package cn.valronor.android.woanalysis;

import android.content.Context;
import android.location.Location;

import cn.valronor.android.util.ChannelUtil;
import cn.valronor.android.util.DeviceUtil;
import cn.valronor.android.util.NetworkUtil;
import cn.valronor.android.util.SystemUtil;
import cn.valronor.android.woanalysis.parser.DottingInfoParser;
import cn.valronor.android.woanalysis.bean.EventInfo;
import cn.valronor.android.woanalysis.bean.request.UploadEventInfoRequest;
import cn.valronor.android.woanalysis.bean.response.UploadDottingInfoResponse;
import cn.valronor.android.woanalysis.net.upload.DottingUploader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;

/**
 * @ClassName WoclickEvent
 * @Description 事件分析
 */
public class WoclickEvent {

    /**
     * Returns null for a null context; otherwise each call builds a new EventInfo with a fresh
     * reportId.
     */
    protected static EventInfo getEventInfo(Context context) {
        if (context == null) {
            return null;
        }
        EventInfo eventInfo = new EventInfo();
        String timestamp = "";
        Date date=new Date();
        String time = String.valueOf(date.getTime());
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            // The timestamp stays empty if formatting fails; otherwise it is 14 digits from year
            // to second.
            timestamp = formatter.format(date);
        } catch (Exception e) {
        }
        String randomNo = String.valueOf(DeviceInfo.randomNumber());
        // The reportId joins the UUID, the epoch milliseconds and a random number with no
        // separator, the same scheme CrashReporter uses.
        String reportId = DeviceInfo.generateUuid() + time + randomNo;
        eventInfo.setReportId(reportId);
        eventInfo.setUuid(DeviceInfo.getDeviceId(context));
        eventInfo.setBrand(DeviceInfo.getBrand());
        eventInfo.setModel(DeviceInfo.getModel());
        // Resolution is written as width*height, for example 1080*1920.
        eventInfo.setResolution(DeviceUtil.getScreenWidth(context) + "*" + DeviceUtil.getScreenHeight(context));
        eventInfo.setCpuABI(DeviceInfo.getCpuAbi());
        eventInfo.setOs("0");
        eventInfo.setOsVersion("Android " + DeviceInfo.getOsVersion());
        eventInfo.setKernelVersion(DeviceInfo.getKernelVersion());
        eventInfo.setAndroidSDKVersion("level " + DeviceInfo.getSdkVersion());
        eventInfo.setImei(SystemUtil.getImei(context));
        eventInfo.setImsi(SystemUtil.getImsi(context));
        eventInfo.setNetworkType(String.valueOf(NetworkUtil.getCurrentNetworkType(context)));
        // Standard system property holding the default HTTP user agent; it may be null.
        eventInfo.setUa(System.getProperty("http.agent"));
        Location location = DeviceInfo.getLastKnownLocation(context);
        // Latitude and longitude are empty strings when no last known location is available.
        eventInfo.setLatitude(location == null ? "" : String.valueOf(location.getLatitude()));
        eventInfo.setLongitude(location == null ? "" : String.valueOf(location.getLongitude()));
        eventInfo.setPreassemble(ChannelUtil.getChannel(context));
        eventInfo.setPackageName(DeviceInfo.getPackageName(context));
        eventInfo.setAppName(DeviceInfo.getAppName(context));
        eventInfo.setAppVersionName(DeviceInfo.getVersionName(context));
        eventInfo.setAppVersionCode(String.valueOf(DeviceInfo.getVersionCode(context)));
        eventInfo.setTimestamp(timestamp);
        return eventInfo;
    }


    /**
     * 此接口功能：上传事件信息
     *
     * @param context
     * @param eventParamMap
     */
    public static void onEvent(Context context, Map<String, String> eventParamMap, String appKey) {
        uplaodEventInfo(context, eventParamMap, appKey);
    }



    /**
     * uplaod event info including user info
     *
     * @param context
     * @param eventParamMap
     * @param appKey
     */
    private static void uplaodEventInfo(Context context, Map<String, String> eventParamMap,String appKey) {
        Logger.debug(Constants2.TAG, "uplaodDottingInfo" + "开始上传日志");
        boolean isConnected = NetworkUtil.isConnected(context);
        // Without a connection the method returns before building the request, so the event is
        // discarded.
        if (!isConnected) {
            Logger.debug(Constants2.TAG, "unconnected");
            return;
        }
        UploadEventInfoRequest request = new UploadEventInfoRequest();
        EventInfo eventInfo = getEventInfo(context);
        request.setEventInfo(eventInfo, eventParamMap);
        DottingUploader.upload(request, appKey, new DottingInfoParser() {

            @Override
            public void onResponse(UploadDottingInfoResponse response, int id) {
                // The try catches failures such as a null response and logs the message instead of
                // throwing it back into the uploader.
                try {
                    Logger.debug(Constants2.TAG, "onResponse" + ",code:" + response.getCode());
                    // Code "9999" is logged as a system error and returns early; any other code
                    // reaches the else branch, which only logs.
                    if ("9999".equals(response.getCode())) {
                        Logger.debug(Constants2.TAG, "uplaodEventInfo:system error");
                        return;
                    } else {
                        Logger.debug(Constants2.TAG, "uplaodEventInfo:delete local file");
                    }
                } catch (Exception e) {
                    Logger.debug(Constants2.TAG, "onResponse" + ",e:" + e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged, with no retry.
                Logger.debug(Constants2.TAG, "onError" + ",e:" + e.getMessage());
            }
        });
    }
}
