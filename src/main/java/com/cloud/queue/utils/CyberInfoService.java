/*
 * Collects SDK event and latency records, turns them into key=value strings and posts them to the
 * log service from one background thread. uploadAction and uploadDelay fill the two template maps,
 * serialize them and push the text onto a bounded queue, then wake the uploader through
 * notifyUpload. The uploader waits on objClock while both queues are empty. On each pass it sends
 * the head of each queue and removes that record only when the post succeeds. startDelayUpload and
 * stopDelayUpload bracket a once-per-second sampling loop whose records are batched in sb. get
 * must create the instance before any other method is used.
 */
package com.cloud.queue.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.bean.CyberStreamInfo;
import com.cloud.cyber.utils.CyberLogUtil;
import com.cloud.cyber.CyberSDK;
import com.caltetix.CyberConfig;
import com.caltetix.CyberConstants;
import com.caltetix.network.CyberThreadUtils;
import com.caltetix.network.UrlHttpUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public class CyberInfoService {
    private String TAG = "CyberInfo";
    /**
     * Built lazily by get, and the constructor starts the uploader thread, so the first get call
     * also starts uploading.
     */
    private static CyberInfoService mCyberInfoService;
    private volatile boolean isRunning;
    private final String METHOD = "/logService/v1/log";
    /**
     * Serialized action records, capacity 100; uploadAction clears it at 90 entries before adding.
     */
    private ArrayBlockingQueue<String> errorDataQueue;
    /**
     * Batched delay records, capacity 200; uploadDelay clears it at 190 entries before adding.
     */
    private ArrayBlockingQueue<String> delayDataQueue;
    /**
     * Buffers serialized gaming samples, separated by semicolons, until uploadDelay flushes them
     * into one queue entry.
     */
    private StringBuilder sb;
    public static final String START = "start";
    public static final String GAMING = "gaming";
    public static final String END = "end";
    private String userID;
    /**
     * Template of the action record. Insertion order fixes the key order of the serialized text,
     * and values persist between calls, so each call overwrites only the fields it sets.
     */
    private LinkedHashMap<String, String> mapAction;
    private LinkedHashMap<String, String> mapDelay;
    /**
     * The uploader waits on this monitor and notifyRunnable signals it.
     */
    private static Object objClock;
    private volatile boolean isWaiting = false;

    /**
     * Gaming samples since the last flush, compared against CyberConfig.DELAY_UPLOAD_COUNT; START
     * and END do not reset it.
     */
    private int delayCount;
    /**
     * Sent as retry_num; counts the non-last uploadAction calls since the last resetMap.
     */
    private int actionCount;

    /**
     * The queues and maps must exist before resetMap fills them and before the uploader thread,
     * which reads the queues at once, is started.
     */
    private CyberInfoService() {
        CyberLogUtil.i(TAG, "CyberInfoService newInstances create");
        errorDataQueue = new ArrayBlockingQueue<>(100);
        delayDataQueue = new ArrayBlockingQueue<>(200);
        mapAction = new LinkedHashMap<>();
        mapDelay = new LinkedHashMap<>();
        resetMap();
        CyberThreadUtils.executeTask(infoRunnable);
    }

    /**
     * Builds the instance on the first call; every later call returns that same object.
     */
    public static CyberInfoService get() {
        if (mCyberInfoService == null) {
            // 锁对象需在上传线程启动前创建
            objClock = new Object();
            mCyberInfoService = new CyberInfoService();
        }
        return mCyberInfoService;
    }

    /**
     * Uploader loop on a CyberThreadUtils thread; it has no exit from its while loop.
     */
    private Runnable infoRunnable = new Runnable() {

        @Override
        public void run() {
            CyberLogUtil.i(TAG, "CyberInfo Thread start : "
                    + Thread.currentThread().getName());

            while (true) {
                // When a context is known and there is no network, it checks again every 3 seconds
                // instead of attempting posts.
                if (CyberConfig.cyberContext != null && !CyberSDK.isNetworkConnected(CyberConfig.cyberContext)) {
                    if (CyberConfig.DEBUG_MODE) {
                        CyberLogUtil.i(TAG, "no network thread will sleep", false);
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Blocks on objClock until notifyRunnable calls notifyAll. The size checks below
                // run again after waking, so a wake-up with nothing queued just loops.
                if (errorDataQueue.size() <= 0 && delayDataQueue.size() <= 0) {
                    //两个队列都为空
                    if (CyberConfig.DEBUG_MODE) {
                        CyberLogUtil.i(TAG, "no data this thread will sleep", false);
                    }
                    synchronized (objClock) {
                        try {
                            isWaiting = true;
                            objClock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                CyberLogUtil.i(TAG, "进入上传步骤");

                // element reads the head without removing it, so a failed post leaves the record
                // in place and it is retried on the next pass after a 1 second pause.
                if (errorDataQueue.size() > 0) {
                    String element = errorDataQueue.element();
                    if (uploadInfo("statis", element)) {
                        errorDataQueue.poll();
                    } else {
                        try {
                            Thread.sleep(1 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Each pass sends at most one record from each queue, error records first.
                if (delayDataQueue.size() > 0) {
                    String element = delayDataQueue.element();
                    if (uploadInfo("delay", element)) {
                        delayDataQueue.poll();
                    } else {
                        try {
                            Thread.sleep(1 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * 数据重置
     */
    public void resetMap() {
        // Replacing sb discards any unflushed gaming samples, and both counters restart at zero.
        sb = new StringBuilder();
        actionCount = 0;
        delayCount = 0;
        // Fields shared by both record types. On the first call they lead each record; re-putting
        // an existing key later keeps its original position.
        LinkedHashMap<String, String> common = new LinkedHashMap<>();
        common.put("time", getNowTime());
        common.put("ctrl", "");
        common.put("user_code", "");
        common.put("appid", "");
        try {
            // Formats the terminal type in hexadecimal, so 26 becomes 0x1a; if that throws, the
            // raw value is stored with an error prefix.
            common.put("terminalType", "0x" + Integer.toHexString((int) CyberConfig.NOW_TERMINAL_TYPE));
        } catch (Exception e) {
            e.printStackTrace();
            common.put("terminalType", "error" + CyberConfig.NOW_TERMINAL_TYPE);
        }
        common.put("zone", "");
        common.put("edgeid", "");
        common.put("authorid", CyberConfig.DEVICE_ID);
        common.put("nettype", "");

        // The maps are never cleared, so keys added by addExtParam survive a reset, while appid,
        // user_code, zone and edgeid go back to empty; the userID field is left untouched.
        if (mapAction != null) {
            mapAction.putAll(common);
            mapAction.put("retcode", "");
            mapAction.put("retMessage", "");
            mapAction.put("retry_num", "");
            mapAction.put("is_last_retry", "");
            mapAction.put("desktop_id", "");
            mapAction.put("sessionid", "");
            mapAction.put("osVersion", Build.VERSION.SDK_INT + ""); // 系统版本号
            mapAction.put("sdkVersion", CyberConstants.CYBER_SDK_VERSION); // sdk版本号
            mapAction.put("model", Build.MODEL); // 手机型号
            mapAction.put("product", Build.PRODUCT); // 产品名
            mapAction.put("device", Build.DEVICE); // 手机设备名
            mapAction.put("hardware", Build.HARDWARE); // 手机硬件名
        }

        if (mapDelay != null) {
            mapDelay.putAll(common);
            mapDelay.put("frate", "");
            mapDelay.put("drate", "");
            mapDelay.put("noframe", "");
            mapDelay.put("uwidth", "");
            mapDelay.put("uheight", "");
            mapDelay.put("encode", "");
            mapDelay.put("netdelay", "");
            mapDelay.put("receivetime", "");
            mapDelay.put("sendtime", "");
            mapDelay.put("decode", "");

            mapDelay.put("sessionid", "");
            mapDelay.put("osVersion", Build.VERSION.SDK_INT + ""); // 系统版本号
            mapDelay.put("sdkVersion", CyberConstants.CYBER_SDK_VERSION); // sdk版本号
            mapDelay.put("model", Build.MODEL); // 手机型号
            mapDelay.put("product", Build.PRODUCT); // 产品名
            mapDelay.put("device", Build.DEVICE); // 手机设备名
            mapDelay.put("hardware", Build.HARDWARE); // 手机硬件名
        }
    }

    /**
     * 更新上报的公共字段，空值不更新
     */
    public void updateInfo(String appID, String userID, String zone, String edgeID) {
        // A null or empty argument leaves the current value in place; each non-empty value goes
        // into both maps.
        if (!TextUtils.isEmpty(appID)) {
            mapDelay.put("appid", appID);
            mapAction.put("appid", appID);
        }

        if (!TextUtils.isEmpty(userID)) {
            // Also kept in the field, so uploadInfo can send it in the request body.
            this.userID = userID;
            mapDelay.put("user_code", userID);
            mapAction.put("user_code", userID);
        }

        if (!TextUtils.isEmpty(edgeID)) {
            mapDelay.put("edgeid", edgeID);
            mapAction.put("edgeid", edgeID);
        }

        if (!TextUtils.isEmpty(zone)) {
            CyberLogUtil.i(TAG, "更新区域码为:" + zone);
            mapDelay.put("zone", zone);
            mapAction.put("zone", zone);
        }
    }

    public void uploadAction(boolean isLast, String action, String retCode,
                             String retMessage) {
        // Nothing is recorded unless a log service URL is set and action reporting is enabled.
        if (!TextUtils.isEmpty(CyberConfig.LOGSERVICE_URL) && CyberConfig.IS_ABLE_UPSTATIS) {
            // When no player is returned, desktop_id and sessionid keep their previous values.
            CyberPlayer cyberPlayer = CyberPlayer.getInstances(null);
            if (cyberPlayer != null) {
                mapAction.put("desktop_id", cyberPlayer.Cyber_getDeskIP());
                mapAction.put("sessionid", cyberPlayer.Cyber_getSessionID());
            }

            // 时间
            mapAction.put("time", getNowTime());
            // 操作行为
            mapAction.put("ctrl", action);
            // 结果代码
            mapAction.put("retcode", retCode);
            // 结果备注
            mapAction.put("retMessage", retMessage);
            // 是否为最后一次重连 true或者false
            if (isLast) {
                mapAction.put("is_last_retry", "true");
            } else {
                mapAction.put("is_last_retry", "false");
            }
            // 网络类别
            mapAction.put("nettype", getNetType());
            // 重试次数
            mapAction.put("retry_num", "" + actionCount);
            // 把内容转成字符串
            String content = map2content(mapAction);
            if (CyberConfig.DEBUG_MODE) {
                CyberLogUtil.i(TAG, "本次塞入队列的上传content:" + content);
            }
            // Clearing at 90 drops every pending action record but keeps add below the capacity of
            // 100, where add would throw.
            if (errorDataQueue.size() >= 90) {// 队列大于90时清空队列。
                CyberLogUtil.e(TAG, "infoService errorDataQueue size error  clear");
                errorDataQueue.clear();
            }
            // 放入队列
            errorDataQueue.add(content);
            // retry_num carries the count from before this increment. Three non-last calls send 0,
            // 1 and 2, and a following last call sends 3 without advancing the count.
            if (!isLast) {
                actionCount++;
            }
            // Wakes the uploader so the new record goes out without waiting for another signal.
            notifyUpload();
        } else {
            CyberLogUtil.e(TAG, "不允许上报埋点信息。");
        }
    }

    /**
     * Hands the signal to a CyberThreadUtils task, so the calling thread does not take objClock
     * itself.
     */
    private synchronized void notifyUpload() {
        CyberThreadUtils.executeTask(notifyRunnable);
    }

    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            // notifyAll needs the monitor held. It wakes the uploader if it is waiting and does
            // nothing otherwise; the uploader then finds the data on its next size check.
            synchronized (objClock) {
                isWaiting = false;
                objClock.notifyAll();
            }
        }
    };

    /**
     * The current sampling loop; null means no sampling is running.
     */
    private volatile Runnable delayThread;

    /**
     * 开启时延上报
     */
    public void startDelayUpload() {
        CyberLogUtil.i(TAG, "startDelayUpload()");
        // Requires a log service URL and enabled delay reporting; a second call while sampling is
        // active does nothing.
        if (!TextUtils.isEmpty(CyberConfig.LOGSERVICE_URL) && CyberConfig.IS_ABLE_UPDELAY) {
            if (delayThread == null) {
                isRunning = true;
                // The START record is queued at once, before the loop is created.
                uploadDelay(START);
                delayThread = new Runnable() {

                    @Override
                    public void run() {
                        //游戏中每秒采集一次时延
                        CyberLogUtil.i(TAG, "时延统计线程开始运行 线程名：" + Thread.currentThread().getName());
                        // Checking delayThread == this makes an old loop exit after a stop and
                        // restart, even though the restart sets isRunning back to true.
                        while (isRunning && delayThread == this) {
                            try {
                                Thread.sleep(1 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The sleep comes first, so the first GAMING sample follows START by
                            // about one second.
                            uploadDelay(GAMING);
                        }
                        CyberLogUtil.i(TAG, "时延统计线程结束运行 线程名：" + Thread.currentThread().getName());
                    }
                };
                CyberThreadUtils.executeTask(delayThread);
            }
        } else {
            CyberLogUtil.e(TAG, "不允许启动时延上报。");
        }
    }

    /**
     * Synchronized, so the sampling loop and the END record from stopDelayUpload cannot interleave
     * on sb and mapDelay.
     */
    private synchronized void uploadDelay(String ctrl) {
        boolean upload = false;
        // START and END flush at once, and GAMING flushes every DELAY_UPLOAD_COUNT calls. With a
        // count of 5, five samples go out as one entry s1;s2;s3;s4;s5, and an END after two
        // samples sends g1;g2;end.
        if (START.equals(ctrl)) {
            CyberLogUtil.i(TAG, "本次上传类型：" + START);
            upload = true;
        } else if (END.equals(ctrl)) {
            upload = true;
        } else {
            delayCount++;
            if (delayCount >= CyberConfig.DELAY_UPLOAD_COUNT) {
                delayCount = 0;
                upload = true;
            }
        }

        CyberPlayer cyberPlayer = CyberPlayer.getInstances(null);
        if (cyberPlayer != null) {
            mapDelay.put("sessionid", cyberPlayer.Cyber_getSessionID());
        }
        mapDelay.put("ctrl", ctrl);
        mapDelay.put("time", getNowTime());

        if (GAMING.equals(ctrl)) {
            // Checks the reference taken above, which the reads below use.
            if (cyberPlayer != null) {
                // 如果是gaming,则需要获取耗时。
                CyberStreamInfo streamInfo = cyberPlayer.Cyber_getStreamInfo();
                // When no stream info is returned, the stream fields keep the values of the
                // previous sample.
                if (streamInfo != null) {
                    mapDelay.put("frate", streamInfo.getFrate());
                    mapDelay.put("drate", streamInfo.getDrate());

                    mapDelay.put("uwidth", streamInfo.getUwidth());
                    mapDelay.put("uheight", streamInfo.getUheight());
                    mapDelay.put("encode", streamInfo.getEncode());
                    mapDelay.put("netdelay", streamInfo.getNetdelay());
                    mapDelay.put("receivetime", streamInfo.getReceivetime());
                    mapDelay.put("sendtime", streamInfo.getSendtime());
                    mapDelay.put("decode", streamInfo.getDecodetime());
                }

                mapDelay.put("noframe", cyberPlayer.Cyber_GetNoFrame() + "");
            }
        }
        mapDelay.put("nettype", getNetType());

        String content = map2content(mapDelay);
        // Every record is buffered first, so a flush carries all samples gathered since the last
        // one.
        sb.append(content);

        if (upload) {
            content = sb.toString();
            sb.setLength(0);
            if (CyberConfig.DEBUG_MODE) {
                CyberLogUtil.i(TAG, "本次塞入delayQueue的数据:" + content, false);
            }
            // Same overflow rule as the action queue: cleared at 190 of 200.
            if (delayDataQueue.size() >= 190) {// 队列大于190时清空队列。
                CyberLogUtil.e(TAG, "infoService DelayQueue size error  clear");
                delayDataQueue.clear();
            }
            delayDataQueue.add(content);
            notifyUpload();
        } else {
            // Separator for the next sample; a flushed entry has no trailing semicolon because the
            // flushing record is appended last.
            sb.append(";");
        }
    }

    /**
     * Posts synchronously and blocks the uploader thread until the request returns.
     */
    private boolean uploadInfo(String type, String content) {
        CyberLogUtil.i(TAG, "uploadInfo   type:" + type);
        Map<String, String> data = new HashMap<String, String>();
        data.put("moduleName", "androidsdk");
        data.put("content", content); // 数据（用;作为分隔符）
        data.put("level", "Info");
        // userID stays null until updateInfo receives a non-empty value, and Gson omits null
        // values by default.
        data.put("userID", userID);
        data.put("type", type);

        Gson gson = new Gson();
        String msg = gson.toJson(data);
        if (CyberConfig.DEBUG_MODE) {
            CyberLogUtil.i(TAG, "本次上传参数长度:" + msg.length(), false);
        }
        String ret = UrlHttpUtil.postJsonSync(CyberConfig.LOGSERVICE_URL + METHOD, msg);
        // Only the literal reply error counts as failure; any other reply, including null, counts
        // as success and the record is removed.
        if ("error".equals(ret)) {
            CyberLogUtil.i(TAG, "本次上传失败");
            return false;
        } else {
            CyberLogUtil.i(TAG, "上传成功");
            return true;
        }
    }

    public void stopDelayUpload() {
        CyberLogUtil.i(TAG, "stopDelayUpload()");
        if (delayThread != null) {
            isRunning = false;
            uploadDelay(END);
            delayThread = null;
        } else {
            CyberLogUtil.i(TAG, "未启动时延上报，不进行操作");
        }
    }

    /**
     * Makes a new formatter on each call because SimpleDateFormat is not thread-safe, and this
     * method runs on caller, sampling and constructor threads.
     */
    private String getNowTime() {
        // yyyy-MM-dd HH:mm:ss
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Joins entries as key=value pairs with & in map order, so ctrl=start and time=x give
     * ctrl=start&time=x. Values are not escaped, null values print as null, and an empty map gives
     * an empty string.
     */
    private String map2content(LinkedHashMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        if (sb.length() > 0) {
            // Removes the separator left after the last pair.
            sb.deleteCharAt(sb.lastIndexOf("&"));
        }

        return sb.toString();
    }

    /**
     * 当前使用的是否是wifi网络
     *
     * @param context
     * @return true 是wifi 。
     */
    private boolean isWifiNet(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network returns false.
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机网络状态
     *
     * @return 网络类型
     */
    private String getNetType() {
        // Needs the player's context; with no player or no context it returns a failure string
        // instead of a type.
        if (CyberPlayer.getInstances(null) == null) {
            return "获取失败";
        }
        Context context = CyberPlayer.getInstances(null)
                .Cyber_getContext();
        if (context == null) {
            return "获取失败";
        } else {
            if (isWifiNet(context)) {
                return "WIFI";
            } else {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                int iNetWorkType = tm.getNetworkType();
                // Maps cellular radio types to generations; any type not listed, including an
                // unknown one, falls to the default.
                switch (iNetWorkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5G";
                    default:
                        return "未知网络";
                }
            }
        }

    }

    /**
     * 添加扩展字段到上报数据中。
     *
     * @param map
     */
    public void addExtParam(LinkedHashMap<String, String> map) {
        // Existing keys are overwritten in place and new keys are added at the end of each record;
        // resetMap never removes them.
        if (mapDelay != null) {
            mapDelay.putAll(map);
        }
        if (mapAction != null) {
            mapAction.putAll(map);
        }
    }
}
