/*
 * Keeps one shared instance that boots the cloud streaming SDK and stores nearly all of its
 * results in static fields of CyberConfig. initCyberSDK records the context and tenant on the
 * caller's thread, then on a background task checks H.265 support, picks the terminal type, reads
 * the device id and either calls cyberInit at once or polls for network first. cyberInit posts to
 * the service-address endpoint to learn the smagent, gds, queue and log base URLs; a failure
 * re-runs it after five seconds through a main-looper Handler. On success it flags the SDK as
 * initialised, asks CyberQueue for its config and starts ZoneThread, which refreshes the edge list
 * at a fixed interval. unInit cancels pending retries, stops that loop and clears the shared flags
 * and URLs.
 */
package com.cloud.cyber;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.cyber.utils.CyberLogUtil;
import com.cloud.cyber.utils.DecoderUtils;
import com.cloud.queue.CyberEdgeUtil;
import com.cloud.queue.CyberQueue;
import com.cloud.queue.bean.CyberAppBean;
import com.cloud.queue.bean.CyberEdgeBean;
import com.cloud.queue.bean.ServiceAddrsBean;
import com.caltetix.CyberConfig;
import com.caltetix.CyberConstants;
import com.caltetix.network.CallBackUtil;
import com.caltetix.network.CyberThreadUtils;
import com.caltetix.network.UrlHttpUtil;
import com.dawnwin.m.game.keymap.km.KeyMapManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * cyberSDK初始化操作类
 */
public class CyberSDK {
    /**
     * 当前SDK初始化获取的用户userCode
     */
    private String mUserCode;

    /**
     * Path appended to SDK_INIT_BASE_URL in cyberInit to fetch the service address list.
     */
    private final String serviceAddrsUrl = "/configservice/v1/openapi/serviceAddrs";
    /**
     * Path appended to SMAGENT_BASE_URL, not to the entry URL, so requestAppInfo works only after
     * cyberInit has stored the smagent address.
     */
    private final String getAppInfo = "/CyberOpenPlatform/RunTimeAPI/GetAppInfo";
    /**
     * Non-null while the edge refresh loop runs; startEdgeThread uses it as a guard so only one
     * loop is started per instance.
     */
    private ZoneThread zoneThread;
    /**
     * Bound to the main looper so the delayed retries from retryInit run on the UI thread; unInit
     * removes them through this same handler.
     */
    private Handler handler;

    private static CyberSDK mInstance;

    private CyberSDK() {
        handler = new Handler(Looper.getMainLooper());
        Log.i("Log", "SDK 初始化 版本号:" + CyberConstants.CYBER_SDK_VERSION);
        Log.i("Log", "PhoneVersion:" + Build.VERSION.SDK_INT + ";MODEL:" + Build.MODEL + ";PRODUCT:" + Build.PRODUCT);
    }

    /**
     * Lazily created on first call; unInit sets mInstance back to null, so the next call builds a
     * new object with a new Handler and reset fields.
     */
    public static CyberSDK getInstance() {
        if (mInstance == null) {
            mInstance = new CyberSDK();
        }
        return mInstance;
    }

    /**
     * Cleared when an edge request starts and set again when it answers, success or failure, so
     * ZoneThread skips its ticks while a request is still pending.
     */
    private boolean isAllowEdge = false;

    /**
     * Reset by each initCyberSDK call and raised by each retryInit. It does not stop retries; once
     * it is above 3, a failed request also sends the full error text to the listener.
     */
    private int reTryCount;

    /**
     * cybersdk初始化回调
     */
    public interface CyberSDKInitCallBack {
        void receiveMsg(int code, String msg);
    }

    /**
     * Assigned inside the background task rather than at call time, so sdkInitCallBack() can still
     * return the previous listener until that task has run.
     */
    private CyberSDKInitCallBack mListener;

    /**
     * @param cyberContext       Cyber启动上下文
     * @param base_url           Cyber集群入口,如http://203.0.113.10:30374
     * @param terminalType       当前的终端类型
     */
    public void initCyberSDK(Context cyberContext, String base_url, int terminalType) {
        // An empty tenant id means no EnvCode is sent, and a null callback means no status
        // messages.
        initCyberSDK(cyberContext, base_url, terminalType, "", null);
    }

    public void initCyberSDK(Context cyberContext, String base_url, int terminalType, String tenantId) {
        initCyberSDK(cyberContext, base_url, terminalType, tenantId, null);
    }

    /**
     * @param cyberContext       Cyber启动上下文
     * @param base_url           Cyber集群入口,如http://203.0.113.10:30374
     * @param terminalType       当前的终端类型
     * @param tenantId           租户ID,非空时作为EnvCode上报
     * @param callBack           sdk各个状态消息反馈回调
     */
    public void initCyberSDK(final Context cyberContext, final String base_url, final int terminalType, String tenantId, CyberSDKInitCallBack callBack) {
        Log.i("CyberSDK", "initCyberSDK");
        // Resetting here means that only the failures of this init attempt count toward the
        // threshold that sends the detailed error message.
        reTryCount = 0;
        // The context is stored before the null check, so a null context also wipes the previously
        // stored one before returning.
        CyberConfig.cyberContext = cyberContext;
        CyberConfig.TENANTID = tenantId;
        if (CyberConfig.cyberContext == null) {
            Log.e("CyberSDK", "未获取到上下文");
            return;
        }
        // Runs on the caller's thread before the background work, so CyberConfig.isBuildKeyMap is
        // already set when initCyberSDK returns.
        initKeyMap();
        //异步进行初始化
        CyberThreadUtils.executeTask(new Runnable() {
            @Override
            public void run() {
                CyberLogUtil.i("CyberSDK", "进行初始化操作");
                // SUPPORT_H265 must be set before updateTerminalType, which reads it to downgrade
                // H.265 terminal types.
                if (DecoderUtils.isH265DecoderSupport()) {
                    CyberConfig.SUPPORT_H265 = true;
                } else {
                    CyberLogUtil.i("CyberSDK", "now device not support h265 decoder");
                    CyberConfig.SUPPORT_H265 = false;
                }
                updateTerminalType(terminalType);
                CyberConfig.DEVICE_ID = Settings.Secure.getString(CyberConfig.cyberContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                mListener = callBack;
                /*
                如果Base_Url仍为null,则提示传入正确的base_url
                 */
                if (TextUtils.isEmpty(base_url) || CyberConfig.cyberContext == null) {
                    CyberLogUtil.e("CyberSDK", "base_url 为null 不进行初始化操作");
                } else {
                    CyberConfig.SDK_INIT_BASE_URL = base_url;
                    // With a network the request is sent from this worker task; otherwise the
                    // sdkInit task keeps polling and sends it once the network is up.
                    if (isNetworkConnected(CyberConfig.cyberContext)) {
                        cyberInit();
                    } else {
                        CyberThreadUtils.executeTask(sdkInit);
                    }
                }
            }
        });
    }


    /**
     * 若检测到无网络,进行一个delay操作,检测到有网络后再进行初始化操作
     */
    private Runnable sdkInit = new Runnable() {
        // Polls once a second while there is no network. The loop also ends when SDK_INIT_BASE_URL
        // becomes empty, as after unInit; cyberInit then returns at its empty-URL check without
        // any request.
        @Override
        public void run() {
            CyberLogUtil.i("CyberSDK", "等待网络接入进行Cyber初始化");
            while (!isNetworkConnected(CyberConfig.cyberContext) && !TextUtils.isEmpty(CyberConfig.SDK_INIT_BASE_URL)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            CyberLogUtil.i("CyberSDK", "网络接入，进行初始化");
            cyberInit();
        }
    };


    /**
     * Stores the requested type and then corrects it. Each of the three H.265 types becomes its
     * H.264 twin when SUPPORT_H265 is false. The TV flag comes from the hex form of the original
     * argument: for example, 0x2301 gives "2301", which starts with "23", so ISRUNTV is false. Any
     * other prefix sets ISRUNTV to true. Because the prefix test uses the argument, a downgraded
     * type keeps the TV flag of the type the caller passed.
     */
    public void updateTerminalType(int terminalType) {

        CyberConfig.NOW_TERMINAL_TYPE = terminalType;
        String type = Integer.toHexString(terminalType);

        if (CyberConfig.NOW_TERMINAL_TYPE == CyberConstants.CYBER_TERMINALTYPE_MOBILE_UDP_H265 && !CyberConfig.SUPPORT_H265) {
            CyberLogUtil.e("CyberSDK", "当前设备不支持h265解码，切换为手机h264终端");
            CyberConfig.NOW_TERMINAL_TYPE = CyberConstants.CYBER_TERMINALTYPE_MOBILE_UDP_H264;
        } else if (CyberConfig.NOW_TERMINAL_TYPE == CyberConstants.CYBER_TERMINALTYPE_TV_UDP_H265 && !CyberConfig.SUPPORT_H265) {
            CyberLogUtil.e("CyberSDK", "当前设备不支持h265解码，切换为TVh264终端");
            CyberConfig.NOW_TERMINAL_TYPE = CyberConstants.CYBER_TERMINALTYPE_TV_UDP_H264;
        } else if (CyberConfig.NOW_TERMINAL_TYPE == CyberConstants.CYBER_TERMINALTYPE_VR_UDP_H265 && !CyberConfig.SUPPORT_H265) {
            CyberLogUtil.e("CyberSDK", "当前设备不支持h265解码，切换为VRh264终端");
            CyberConfig.NOW_TERMINAL_TYPE = CyberConstants.CYBER_TERMINALTYPE_VR_UDP_H264;
        }

        if (type.startsWith("23")) {
            CyberConfig.ISRUNTV = false;
            if(CyberConfig.NOW_TERMINAL_TYPE == CyberConstants.CYBER_TERMINALTYPE_MOBILE_UDP_H265){
                // On API levels below 21 the mobile H.265 type is replaced by H.264 even when a
                // decoder was found.
                if(CyberConfig.SUPPORT_H265 && android.os.Build.VERSION.SDK_INT < 21){//android 版本低于5.0，使用h264终端
                    CyberLogUtil.i("CyberSDK", "device api low 5.0, now use h264 decoder");
                    CyberConfig.NOW_TERMINAL_TYPE = CyberConstants.CYBER_TERMINALTYPE_MOBILE_UDP_H264;
                }
            }
        } else {
            CyberConfig.ISRUNTV = true;
        }
        CyberLogUtil.i("CyberSDK", "当前设备终端类型:" + CyberConfig.NOW_TERMINAL_TYPE);
    }

    public void updateUserID(String userCode) {
        mUserCode = userCode;
    }

    public CyberSDKInitCallBack sdkInitCallBack() {
        return mListener;
    }

    /**
     * 修改SDK打印日志的打印等级
     *
     * @param log_level 日志等级,仅接受200/300/400/500/600
     */
    public void setLogLevel(int log_level) {
        // Only the five named log constants are stored; any other value is logged and the current
        // level stays as it is.
        switch (log_level) {
            case CyberLogUtil.VERBOSE:
            case CyberLogUtil.ERROR:
            case CyberLogUtil.DEBUG:
            case CyberLogUtil.INFO:
            case CyberLogUtil.NONE:
                CyberConfig.LOG_LEVEL = log_level;
                break;
            default:
                CyberLogUtil.e("CyberSDK", "未找到对应的log级别:" + log_level);
                break;
        }
    }


    /**
     * 启动Edge列表的定时更新
     */
    private void startEdgeThread() {
        // The first refresh is started at once, because the loop in ZoneThread sleeps a full
        // PING_INTERVAL before its first tick.
        if (zoneThread == null) {
            zoneThread = new ZoneThread();
            zoneThread.start();
            updateCyberEdge();
        }
    }

    /**
     * 开始获取可用的Edge列表
     */
    private void updateCyberEdge() {
        CyberLogUtil.i("CyberSDK", "start update edge");
        isAllowEdge = false;
        // The edge list URL is built from the entry URL, not from one of the service URLs returned
        // by cyberInit.
        CyberEdgeUtil.getInstance().initCyberEdge(CyberConfig.SDK_INIT_BASE_URL + "/CyberOpenPlatform/RunTimeAPI/GetEdgeList", new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String msg) {
                CyberLogUtil.e("CyberSDK", "(Edge更新失败)code:" + code + ";msg:" + msg);
                isAllowEdge = true;
            }

            @Override
            public void onResponse(String response) {
                isAllowEdge = true;
                // Only the literal answer "success" leads to the listener message and hands the
                // edge list to CyberQueue.setTerminalNet; any other answer only re-enables
                // refreshing.
                if ("success".equals(response)) {
                    //获取edge列表成功,此时尝试通知当前已准备好
                    if (getInstance().sdkInitCallBack() != null) {
                        getInstance().sdkInitCallBack().receiveMsg(CyberConstants.UPDATE_EDGE_SUCCESS, "更新节点信息成功");
                    }
                    CyberQueue.getInstance().setTerminalNet(CyberEdgeUtil.getInstance().getCyberEdgeList());
                }
            }
        });
    }

    private boolean isInitKeyMap = false;

    /**
     * 获取keyMap操作
     */
    private void initKeyMap() {
        // After a successful run later calls return at once; after a failure the flag stays false,
        // so the next initCyberSDK tries again.
        if (isInitKeyMap) {
            return;
        }
        try {
            Log.i("CyberSDK", "KeyMapVersion:" + KeyMapManager.get().getKeyMapVersion());
            CyberConfig.isBuildKeyMap = true;
            Log.i("CyberSDK", "keyMap初始化完毕");
            isInitKeyMap = true;
        } catch (Throwable throwable) {
            Log.e("CyberSDK", "未集成keymap:" + throwable.getMessage());
            CyberConfig.isBuildKeyMap = false;
        }
    }

    /**
     * 当前初始化环节失败时进行重启初始化动作
     */
    private void retryInit() {
        // There is no upper limit: each failure sends INIT_SDK_FAIL and schedules another
        // cyberInit five seconds later on the main looper, until a request succeeds or unInit
        // removes the pending post.
        CyberLogUtil.i("CyberSDK", "尝试从新进行SDK初始化;当前重试次数:" + reTryCount);
        reTryCount++;
        if (mListener != null) {
            mListener.receiveMsg(CyberConstants.INIT_SDK_FAIL, "初始化失败");
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cyberInit();
            }
        }, 5 * 1000);
    }

    /**
     * Cyber执行Player单例检测,如果不为空则进行释放动作
     */
    public void playerInstanceCheck() {
        // getInstances is called a second time to release the same object after the first call
        // returned non-null.
        if (CyberPlayer.getInstances(null) != null) {
            CyberLogUtil.e("CyberSDK", "check result : CyberPlayer instances isn't release  now release this class");
            CyberPlayer.getInstances(null).Cyber_release();
        }
    }

    /**
     * 初始化获取serviceAddrs。
     */
    private void cyberInit() {
        if (TextUtils.isEmpty(CyberConfig.SDK_INIT_BASE_URL)) {
            CyberLogUtil.e("CyberSDK", "base_url 为null 不进行初始化操作");
            return;
        }
        // Both flags must be true to skip the request, so cyberInit is sent again whenever
        // CONFIG_INIT_SUCCESS is still false, even if SDK_INIT_SUCCESS is already true.
        if (CyberConfig.SDK_INIT_SUCCESS && CyberConfig.CONFIG_INIT_SUCCESS) {
            CyberLogUtil.e("CyberSDK", "SDK is Initialized");
            if (mListener != null) {
                mListener.receiveMsg(CyberConstants.INIT_SDK_SUCCESS, "SDK已初始化,请勿重复初始化");
            }
            return;
        }

        CyberLogUtil.i("CyberSDK", "cyberInit()");
        Map<String, String> params = new HashMap<>();
        // Without a tenant the body is the empty JSON object "{}".
        if (!TextUtils.isEmpty(CyberConfig.TENANTID)) {
            params.put("EnvCode", CyberConfig.TENANTID);
        }
        String json = new Gson().toJson(params);
        UrlHttpUtil.postJson(CyberConfig.SDK_INIT_BASE_URL + serviceAddrsUrl, json, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String msg) {
                String errorMsg = "SDK初始化失败url:" + CyberConfig.SDK_INIT_BASE_URL + "/" + serviceAddrsUrl + "code:" + code + ";msg:" + msg;
                CyberLogUtil.e("CyberSDK", errorMsg);
                // The check runs before retryInit raises the count. The detailed message goes out
                // from the fifth consecutive failure on, and the generic message from retryInit
                // follows it each time.
                if (mListener != null && reTryCount > 3) {
                    mListener.receiveMsg(CyberConstants.INIT_SDK_FAIL, errorMsg);        //通知当前SDK初始化失败
                }
                retryInit();
            }

            @Override
            public void onResponse(String response) {
                CyberLogUtil.i("CyberSDK", "CyberInit:" + serviceAddrsUrl + "获得结果成功:" + response);
                // A null parsed bean or a null service name raises an exception inside this try,
                // which leads to the catch and a retry like any other parse error.
                try {
                    ServiceAddrsBean serviceAddrs = new Gson().fromJson(response, ServiceAddrsBean.class);
                    if (serviceAddrs.getResultCode() == 0) {
                        if (serviceAddrs.getData() == null || serviceAddrs.getData().size() == 0) {
                            CyberLogUtil.e("CyberSDK", "Cyber初始化失败url:" + serviceAddrsUrl + "未获取到服务地址信息");
                            retryInit();
                            return;
                        }

                        CyberLogUtil.i("CyberSDK", "Cyber服务地址成功");
                        for (int i = 0; i < serviceAddrs.getData().size(); i++) {
                            // Service names are compared in lower case, so "SmAgent" matches too.
                            // A later entry with the same name overwrites an earlier one, and
                            // NET_TYPE takes the non-empty netType of the last smagent,
                            // queueservice or gds entry in the list.
                            if ("smagent".equals(serviceAddrs.getData().get(i).getServiceName().toLowerCase())) {
                                CyberConfig.SMAGENT_BASE_URL = serviceAddrs.getData().get(i).getBaseUrl();
                                if (!TextUtils.isEmpty(serviceAddrs.getData().get(i).getNetType()))
                                    CyberConfig.NET_TYPE = serviceAddrs.getData().get(i).getNetType();
                            } else if ("queueservice".equals(serviceAddrs.getData().get(i).getServiceName().toLowerCase())) {
                                CyberConfig.QUEUE_BASE_URL = serviceAddrs.getData().get(i).getBaseUrl();
                                if (!TextUtils.isEmpty(serviceAddrs.getData().get(i).getNetType()))
                                    CyberConfig.NET_TYPE = serviceAddrs.getData().get(i).getNetType();
                            } else if ("gds".equals(serviceAddrs.getData().get(i).getServiceName().toLowerCase())) {
                                CyberConfig.GDS_URL = serviceAddrs.getData().get(i).getBaseUrl();
                                if (!TextUtils.isEmpty(serviceAddrs.getData().get(i).getNetType()))
                                    CyberConfig.NET_TYPE = serviceAddrs.getData().get(i).getNetType();
                            } else if ("logservice".equals(serviceAddrs.getData().get(i).getServiceName().toLowerCase())) {
                                CyberConfig.LOGSERVICE_URL = serviceAddrs.getData().get(i).getBaseUrl();
                            }
                        }
                        // Only the smagent and gds addresses are required; missing queueservice or
                        // logservice entries do not cause a retry.
                        if (TextUtils.isEmpty(CyberConfig.SMAGENT_BASE_URL)) {
                            CyberLogUtil.e("CyberSDK", "CyberSDK初始化失败url:" + serviceAddrsUrl + "未获取到smAgent服务地址信息");
                            retryInit();
                            return;
                        }
                        if (TextUtils.isEmpty(CyberConfig.GDS_URL)) {
                            CyberLogUtil.e("CyberSDK", "CyberSDK初始化失败url:" + serviceAddrsUrl + "未获取到gds服务地址信息");
                            retryInit();
                            return;
                        }
                        // The listener hears INIT_CONFIG_SUCCESS before SDK_INIT_SUCCESS is set
                        // and before the queue config and edge loop start.
                        if (mListener != null) {
                            mListener.receiveMsg(CyberConstants.INIT_CONFIG_SUCCESS, "sdk config service load success");
                        }
                        CyberConfig.SDK_INIT_SUCCESS = true;
                        CyberQueue.getInstance().getSDKConfig();
                        startEdgeThread();
                    } else {
                        CyberLogUtil.e("CyberSDK", "SDK初始化失败url:" + serviceAddrsUrl + "code:" + serviceAddrs.getResultCode() + ";msg:" + serviceAddrs.getDescription());
                        retryInit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CyberLogUtil.e("CyberSDK", "Cyber初始化失败url:" + serviceAddrsUrl + ";数据解析异常:" + e.getMessage() + ";result:" + response);
                    retryInit();
                }
            }
        });
    }

    /**
     * Small refresh loop run on a CyberThreadUtils task; start sets isRun and submits the
     * runnable, and stop only clears the flag.
     */
    class ZoneThread {
        private boolean isRun;

        private void start() {
            isRun = true;
            CyberThreadUtils.executeTask(run);
        }

        private void stop() {
            isRun = false;
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                CyberLogUtil.i("CyberSDK", "当前分前端更新线程开始运行 线程名：" + Thread.currentThread().getName());
                // After stop() the loop still finishes its current sleep and ends on the next
                // check, without another refresh.
                while (true && isRun) {
                    try {
                        Thread.sleep(CyberConfig.PING_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Skips this tick while the previous edge request has not answered yet, so
                    // only one request is in flight at a time.
                    if (!isAllowEdge) {
                        CyberLogUtil.e("CyberSDK", "now don't allow retry update edgeList");
                        continue;
                    }
                    updateCyberEdge();
                }
            }
        };
    }

    /**
     * 卸载相关内容,回归到原始状态
     */
    public void unInit() {
        CyberLogUtil.i("CyberSDK", "unInit CyberSDK enter");
        // Removing every pending message drops any scheduled retry, so no cyberInit runs after
        // unInit unless initCyberSDK is called again.
        handler.removeCallbacksAndMessages(null);
        if (zoneThread != null) {
            zoneThread.stop();
            zoneThread = null;
        }
        // Dropping the instance makes getInstance create a new object next time; callers holding
        // the old reference keep using the old fields.
        if (mInstance != null) {
            mInstance = null;
        }
        // An empty entry URL also ends a sdkInit loop still waiting for network and makes any
        // later cyberInit return early.
        CyberConfig.SDK_INIT_BASE_URL = "";
        CyberConfig.QUEUE_BASE_URL = "";
        CyberConfig.LOGSERVICE_URL = "";
        CyberConfig.CONFIG_INIT_SUCCESS = false;
        CyberConfig.SDK_INIT_SUCCESS = false;
        CyberLogUtil.i("CyberSDK", "unInit CyberSDK leave");
    }


    /**
     * 设置https请求时传入的public key
     */
    public void setHttpsPublicKey(String publicKey) {
        CyberLogUtil.i("CyberSDK", "https public key:" + publicKey);
        UrlHttpUtil.PUBLIC_KEY_HTTPS = publicKey;
    }

    /**
     * 请求应用信息
     *
     * @param cyberAppCode 应用编码信息
     * @param terminalType 终端类型
     */
    public void requestAppInfo(String cyberAppCode, long terminalType, CallBackUtil.CallBackString callBackString) {
        // Each early return sends its result through callBackString.onFailure right away on the
        // calling thread, with code -1 for a missing value or -3 for a mobile terminal.
        CyberLogUtil.i("CyberSDK", "获取app信息：" + cyberAppCode);
        if (TextUtils.isEmpty(cyberAppCode)) {
            CyberLogUtil.e("CyberSDK", "appid 为null");
            callBackString.onFailure(-1, "app_id为null");
            return;
        }

        // The terminalType argument is used only for this mobile check; the request body sends
        // CyberConfig.NOW_TERMINAL_TYPE instead.
        if (terminalType == CyberConstants.CYBER_TERMINALTYPE_MOBILE_UDP_H264 || terminalType == CyberConstants.CYBER_TERMINALTYPE_MOBILE_UDP_H265 || terminalType == CyberConstants.CYBER_TERMINALTYPE_MOBILE) {
            CyberLogUtil.e("CyberSDK", "手机设备不支持手柄转触屏");
            callBackString.onFailure(-3, "手机设备不支持手柄转触屏");
            return;
        }

        if (TextUtils.isEmpty(CyberConfig.SMAGENT_BASE_URL)) {
            CyberLogUtil.e("CyberSDK", "SMAGENT_BASE_URL 为null");
            callBackString.onFailure(-1, "SMAGENT_BASE_URL为null");
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("termTypeID", "" + CyberConfig.NOW_TERMINAL_TYPE);
        data.put("appID", cyberAppCode);
        // userID is only added after updateUserID has been given a non-empty code.
        if (!TextUtils.isEmpty(mUserCode)) {
            data.put("userID", mUserCode);
        }

        UrlHttpUtil.postJson(CyberConfig.SMAGENT_BASE_URL + getAppInfo, new Gson().toJson(data), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String msg) {
                CyberLogUtil.e("CyberSDK", "cyberApp info error:" + code + ";msg:" + msg);
                callBackString.onFailure(code, msg);
            }

            @Override
            public void onResponse(String response) {
                CyberLogUtil.i("CyberSDK", "appinfo:" + response);
                // Results: a null bean or bad JSON gives -2, missing data or app code gives -1, an
                // app without handle translation gives -3, and a nonzero server code is passed on
                // with its description. Only the app code string reaches onResponse.
                try {
                    CyberAppBean cyberAppBean = new Gson().fromJson(response, CyberAppBean.class);
                    if (cyberAppBean == null) {
                        callBackString.onFailure(-2, "json解析失败:" + response);
                        return;
                    }
                    if (cyberAppBean.getResultCode() == 0) {
                        if (cyberAppBean.getData() != null) {
                            if (cyberAppBean.getData().isNeedSdkTransHandle()) {
                                if (TextUtils.isEmpty(cyberAppBean.getData().getAppCode())) {
                                    callBackString.onFailure(-1, "未获取到对应包名");
                                } else {
                                    CyberLogUtil.i("CyberSDK", "获取到游戏包名:" + cyberAppBean.getData().getAppCode());
                                    callBackString.onResponse(cyberAppBean.getData().getAppCode());
                                }
                            } else {
                                callBackString.onFailure(-3, "此应用不支持手柄转触屏");
                            }
                        } else {
                            callBackString.onFailure(-1, "未获取到getData()数据");
                        }
                    } else {
                        callBackString.onFailure(cyberAppBean.getResultCode(), cyberAppBean.getDescription());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    callBackString.onFailure(-2, "json解析失败:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 检查当前网络连接状态
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context and when no active network exists; otherwise it reports
        // isAvailable of the active network.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 是否开启sdk debug调试模式
     */
    public void setDebugMode(boolean isOpen) {
        CyberConfig.DEBUG_MODE = isOpen;
    }


    /**
     * 设置手柄转触屏使用的UI路径
     */
    public void setStick2TouchUIPath(String viewpath) {
        CyberConfig.STICK2TOUCH_VIEWPATH = viewpath;
    }

    /**
     * Returns CyberConfig.FrameRate unchanged; this class never assigns it.
     */
    public int getDeviceMaxFrame() {
        return CyberConfig.FrameRate;
    }

    /**
     * Returns CyberConfig.Resolution unchanged; this class never assigns it.
     */
    public String getDeviceMaxScreen() {
        return CyberConfig.Resolution;
    }

    /**
     * 当前是否处于设备性能较低的模式
     */
    public void setIsLowEncoder(boolean isLowEncoder) {
        CyberConfig.IS_LOW_ENCODER = isLowEncoder;
    }

    /**
     * 获取服务端Edge列表信息
     */
    public List<CyberEdgeBean.DataBean.EdgeListBean> getEdgeList() {
        // Returns the shared CyberConfig.EdgeList itself.
        return CyberConfig.EdgeList;
    }

    /**
     * 当前如果移动端设备不支持虚拟鼠标，是否允许调用虚拟鼠标
     */
    public void setVirtualMouseAble(boolean isMouseAble) {
        CyberConfig.VIRTUAL_MOUSE_ABLE = isMouseAble;
    }


}
