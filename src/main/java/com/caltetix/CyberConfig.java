/*
 * Holds process-wide static values: the application context, service base URLs, identity strings,
 * feature and report switches, stream quality settings, decoder timing figures and the edge node
 * list. The fields have no synchronization, so a value written on one thread is read elsewhere as
 * plain shared state. Most strings start empty rather than null, and most numbers and flags start
 * at zero or false.
 */
package com.caltetix;

import android.content.Context;

import com.cloud.cyber.utils.CyberLogUtil;
import com.cloud.queue.bean.CyberEdgeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable settings and session values shared across the SDK. Unlike CyberConstants, every field
 * here may change at run time (init, server config, stream options).
 */
public final class CyberConfig {

    public static Context cyberContext;

    // 服务地址，由serviceAddrs接口获取
    public static String SDK_INIT_BASE_URL = "";
    public static String SMAGENT_BASE_URL = "";
    public static String QUEUE_BASE_URL = "";
    public static String GDS_URL = "";
    public static String LOGSERVICE_URL = "";
    public static String NET_TYPE = "";

    public static String TENANTID = "";
    public static String DEVICE_ID = "";
    public static String CYBER_UID = "";
    public static String STICK2TOUCH_VIEWPATH = "";

    /**
     * Stays 0 until a terminal type is assigned.
     */
    public static long NOW_TERMINAL_TYPE = 0;
    public static boolean ISRUNTV;
    public static boolean SUPPORT_H265;

    /**
     * Both stay false until they are set to true.
     */
    public static boolean SDK_INIT_SUCCESS;
    public static boolean CONFIG_INIT_SUCCESS;

    public static boolean DEBUG_MODE;
    public static int LOG_LEVEL = CyberLogUtil.INFO;

    public static boolean isBuildKeyMap;
    public static boolean IS_LOW_ENCODER;
    public static boolean VIRTUAL_MOUSE_ABLE;
    // 启动失败时自动切换节点，可由clientautozone关闭
    public static boolean AUTO_ZONE = true;
    public static boolean AUTO_DIS_VBSTICK;
    public static boolean IS_VERTICAL_STREAM;
    public static boolean IS_ALLOW_SURFACE_RENDER_HALF;

    // 上报开关，由loadSDKConfig下发
    public static boolean IS_ABLE_UPDELAY;
    public static boolean IS_ABLE_UPRUNNING;
    public static boolean IS_ABLE_UPSTATIS;
    // 时延样本每满此数上传一次
    public static int DELAY_UPLOAD_COUNT = 5;
    // Edge列表更新间隔(ms)
    public static int PING_INTERVAL = 60 * 1000;

    // 断网超时(s)，0为不提示
    public static int STREAM_TIMEOUT;
    // 默认清晰度等级 0-3，-1为未设置
    public static int Default_Level = -1;
    public static String Resolution = "";
    /**
     * FrameRate and BitRate stay 0 until the stream options set them.
     */
    public static int FrameRate;
    public static int BitRate;
    // 2:H264 3:H265
    public static int VideoType = 2;

    // 解码统计
    public static int DECODER_DELAY;
    public static int DECODER_FRAME;
    public static int GETDATE_TIME;
    public static int BUFFER_DELAY;
    public static int RENDER_DELAY;
    public static float FRAME_INTERVAL;

    /**
     * Starts as an empty list, never null. An ArrayList is not thread-safe, so filling it while
     * another thread reads it needs care.
     */
    public static List<CyberEdgeBean.DataBean.EdgeListBean> EdgeList = new ArrayList<>();

    private CyberConfig() {
    }
}
