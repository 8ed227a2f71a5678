/*
 * Drives one cloud-game session inside a video view: it reads launch parameters from a Bundle,
 * builds request, message and websocket managers, and asks HmcpRequest for a cloud instance whose
 * answers come back through the listener callbacks and handleMessage. Two events must both arrive
 * before play starts: the stream URLs (playPreparation) and the cloud service
 * (onGetCloudServiceSuccess); whichever comes second calls syncSpeedVsPlay, which either starts
 * the stream with start2Play or first switches resolution. mPlayerState, curConnectState and
 * curCloudServiceState are shared by every path, and three CountDownTimer subclasses drive token
 * refresh, access-socket reconnects and the stream-URL timeout. Touch and back-key input become
 * text commands on the instance socket. Callers set the user and config info and a listener before
 * play(Bundle), and use the lifecycle methods onStart, onStop and onDestroy to suspend and tear
 * the session down.
 */
package com.privilin.hmcp.widgets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.privilin.hmcp.Constants;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.R;
import com.privilin.hmcp.beans.CommonPayload;
import com.privilin.hmcp.beans.FrameDelayInfo;
import com.privilin.hmcp.beans.IntroImageInfo;
import com.privilin.hmcp.beans.MessagePayload;
import com.privilin.hmcp.beans.PauseServicePayload;
import com.privilin.hmcp.beans.PlayStreamPayload;
import com.privilin.hmcp.beans.PlayStreamPayloadData;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.beans.StopServicePayload;
import com.privilin.hmcp.beans.TipsInfo;
import com.privilin.hmcp.beans.UserInfo;
import com.privilin.hmcp.beans.VideoDelayInfo;
import com.privilin.hmcp.business.HmcpRequest;
import com.privilin.hmcp.business.HmcpRequestManager;
import com.privilin.hmcp.business.IMessage;
import com.privilin.hmcp.business.IWebSocket;
import com.privilin.hmcp.business.MessageManager;
import com.privilin.hmcp.business.SendSceneState;
import com.privilin.hmcp.business.VideoViewDelayReportManager;
import com.privilin.hmcp.business.WebSocketManager;
import com.privilin.hmcp.enums.MessageType;
import com.privilin.hmcp.enums.NetWorkState;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.listeners.OnInitCallBackListener;
import com.privilin.hmcp.listeners.OnSendMessageListener;
import com.privilin.hmcp.listeners.OnUpdataGameUIDListener;
import com.privilin.hmcp.utils.CcallJava;
import com.privilin.hmcp.utils.ConfigUtil;
import com.privilin.hmcp.utils.CountlyUtil;
import com.privilin.hmcp.utils.FileDownloadUtil;
import com.privilin.hmcp.utils.LogUtils;
import com.privilin.hmcp.utils.SpeedGather;
import com.privilin.hmcp.utils.StatusCallbackUtil;
import com.privilin.hmcp.utils.StringUtils;
import com.privilin.hmcp.utils.TimeUtil;
import com.privilin.hmcp.websocket.WebSocketCloseNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privilin.ijk.media.player.IMediaPlayer;
import tv.privilin.ijk.media.player.IjkMediaPlayer;

/**
 * Extends IjkVideoView for decoding and rendering, and implements the request-manager listener so
 * HmcpRequest reports cloud-service results, server messages and socket states to the methods
 * below; OnClickListener serves the retry button.
 */
public class HmcpVideoView extends IjkVideoView implements HmcpRequestManager.OnHmcpSaasRequestListener, View.OnClickListener {
    private static final String TAG = "HmcpVideoView";

    /**
     * Bundle keys read by play(Bundle) and written back into the request Bundle by playInternal,
     * so a caller filling the Bundle must use these exact strings.
     */
    public static final String IS_SHOW_TIME = "isShowTime";
    public static final String INTERNET_SPEED = "internetSpeed";
    public static final String ORIENTATION = "orientation";
    public static final String PLAY_TIME = "playTime";
    public static final String PRIORITY = "priority";
    public static final String USER_ID = "userid";
    public static final String APP_ID = "appId";
    public static final String APP_NAME = "appName";
    public static final String APP_CHANNEL = "appChannel";
    public static final String C_TOKEN = "cToken";
    public static final String EXTRA_ID = "extraId";
    public static final String CID_DATA = "encryption";
    public static final String TIPS_MSG = "message";
    public static final String SCREEN_SHOT_URL = "screenShotUrl";
    public static final String SCREEN_RESOLUTION = "screenResolution";

    /**
     * INPUT_URL, SCREEN_SHOT_URL and SCREEN_RESOLUTION are also output keys of getQRCodeData; the
     * four period and peak keys carry the statistics settings that onFirstFrameArrival passes to
     * startStastics.
     */
    public static final String INPUT_URL = "inputUrl";
    public static final String PAY_STR = "payStr";
    public static final String PAY_PROTO_DATA = "protoData";
    public static final String FPS_PERIOD = "fpsPeriod";
    public static final String BAND_WIDTH_PERIOD = "bandWidthPeriod";
    public static final String BAND_WIDTH_PEAK = "bandWidthPeak";
    public static final String DECODE_TIME_PERIOD = "decodeTimePeriod";
    /**
     * Written only by playInternal: the measured mBitRate, or the caller's internetSpeed when one
     * was given.
     */
    public static final String BITE_RATE = "bitRate";
    public static final String ARCHIVED = "archived";

    //WebSocketJsonKey
    public static final String JSON_TAG_MESSAGE = "msg";
    /**
     * Field names read from the payload JSON of type-2 server messages in handleMessage.
     */
    public static final String JSON_TAG_OPERATION = "operation";
    public static final String JSON_TAG_ERROR_CODE = "errorCode";
    public static final String JSON_TAG_ERROR_MESSAGE = "errorMsg";

    //OperationType
    public static final int OPERATION_INTERVAL_TIME = 1;
    /**
     * Values of the payload "operation" field; handleMessage switches on the value, and the
     * declaration order does not follow the numbers (4 comes after 3 here, 21 after 22), so check
     * the number itself before adding a new one.
     */
    public static final int OPERATION_KICKED = 2;
    public static final int OPERATION_GAME_OVER = 4;
    public static final int OPERATION_HMCP_ERROR = 3;
    public static final int OPERATION_STREAM_URL = 5;
    public static final int OPERATION_QUEUE = 6;
    public static final int OPERATION_REFUSE_QUEUE = 7;
    public static final int OPERATION_INSTANCE_CRASH = 8;
    public static final int OPERATION_WAITING = 9;
    public static final int OPERATION_INSTANCE_INITIATING = 10;
    public static final int OPERATION_REFRESH_STOKEN = 11;
    public static final int OPERATION_SWITCHING_RESOLUTION = 12;
    public static final int OPERATION_RESUME_SAAS_SERVER = 13;
    public static final int OPERATION_READY_PAUSE_SAAS_SERVER = 14;
    public static final int OPERATION_PAUSE_SAAS_SERVER = 15;
    public static final int OPERATION_PAUSED_SAAS_SERVER = 16;
    public static final int OPERATION_GAME_CRASH = 18;
    public static final int OPERATION_GAME_RESTART = 19;
    public static final int OPERATION_FORCED_OFFLINE = 22;
    public static final int OPERATION_OPEN_MORE_SAME_GAME = 21;
    /*** 游戏存档 */
    public static final int OPERATION_GAME_ARCHIVING = 32;
    /** 游戏倒计时 */
    public static final int OPERATION_GAME_TIME_COUNT_DOWN = 35;
    /** 游戏倒计时强调文本 */
    public static final int OPERATION_GAME_TIME_HIGHLIGHT = 37;
    /** 游戏倒计时开场文本 */
    public static final int OPERATION_GAME_TIME_UPDATE = 36;
    public static final int OPERATION_DEBUG_SWITCH = 100;
    public static final int OPERATION_TOAST_TIMEOUT = 99;

    public static final int OPERATION_TOAST_NO_INPUT = 50;

    public static final int OPERATION_NETWORK_ERROR = 999;
    public static final int OPERATION_QUEUING = 1000;

    /**
     * Shared by mPlayerState, curConnectState and curCloudServiceState. Checks such as
     * mPlayerState <= STATE_PLAYING rely on this numeric order: DEFAULT through PLAYING count as
     * an active session, while SHOW_PROMPT and GAME_OVER do not.
     */
    public static final int STATE_DEFAULT = 0;  // 默认状态
    public static final int STATE_CONNECT_PREPARED = 1;  // 已获取连接参数
    public static final int STATE_CLOUD_SERVICE_PREPARED = 2;  // 已获取云服
    public static final int STATE_PLAYING = 3;  // 正在播放
    public static final int STATE_SHOW_PROMPT = 4;  // 正在等待，提示信息
    public static final int STATE_GAME_OVER = 5;  // 游戏结束

    //Handler
    private static final int REFRESH_STOKEN_TASK = 0x000000;
    /**
     * Timer selectors for startTimer; they share numbers with the MSG_ codes below, which is
     * harmless only because the two sets go to different switches (startTimer and mHmcpHandler).
     */
    private static final int TIME_OUT_TASK = 0x000002;

    private static final int RECONNECT_ACCESS = 0x000001;
    /**
     * What-codes handled by mHmcpHandler; CLICK_BUTTON_REPLAY (4), MSG_SET_SCREEN_BRIGHTNESS (8)
     * and TIMER_RUN (222) go to the same handler, so a new code must not reuse any of these
     * values.
     */
    public static final int MSG_HMCP_REPLAY = 0x000000;
    public static final int MSG_HMCP_STOP = 0x000001;
    public static final int MSG_HMCP_GAMEOVER = 0x000002;
    public static final int MSG_HMCP_REFRESH_STOKEN = 0x000003;
    public static final int TIMER_RUN = 222;
    /**
     * 5 × 1000 = 5000 milliseconds.
     */
    private static final int DELAY_TIME_TO_REFRESH_STOKEN = 5 * 1000;  // 重拉STOKEN间隔时间
    public static final int MSG_SET_SCREEN_BRIGHTNESS = 0x000008;

    //Button
    public static final int CLICK_BUTTON_REPLAY = 4;
    public static final int CLICK_BUTTON_NOINPUT = 6;

    /** 右键点击 */
    private static final int KEY_MAP_BACK = 0x9e;
    /**
     * Action numbers placed in the "mouse:%d:x,y" text built by sendMotionEvent; onTouchEvent maps
     * pointer-down to DOWN and both cancel and pointer-up to UP.
     */
    private static final int ACTION_DOWN_TYPE = 1;
    private static final int ACTION_UP_TYPE = 2;
    private static final int ACTION_MOVE_TYPE = 3;

    public static final int NO_SELF_TEST_SPEED = -1;

    private HmcpManager mHmcpManager;
    protected IMessage mMessageManager;
    protected IWebSocket mWebSocketManager;
    /**
     * Updated by play(Bundle) even while a session is running, because it is read before the
     * mAppName guard, unlike mOrientation.
     */
    public ScreenOrientation screen;
    private int mHPlayTime;
    private int mPriority;
    private int mAppId;
    public String mAppName;
    private String mAppChannel;
    protected String mToken;
    private String mExtraId;
    private String mUid;
    protected UserInfo mUserInfo;
    public boolean isNetworkOk = true;
    /**
     * Stream-URL side of the start handshake: playPreparation moves DEFAULT to CONNECT_PREPARED
     * and syncSpeedVsPlay moves it to PLAYING. GAME_OVER is kept by resetState, playPreparation
     * and ReconnectAccess; restartGame, onRestart and onDestroy set DEFAULT unconditionally, and
     * the network receiver sets PLAYING on a Wi-Fi/mobile switch.
     */
    public int curConnectState = STATE_DEFAULT;
    /**
     * Cloud-instance side of the start handshake: CLOUD_SERVICE_PREPARED when the service arrives
     * before the stream URLs, then PLAYING once playPreparation sees it; resetState returns it to
     * DEFAULT.
     */
    protected int curCloudServiceState = STATE_DEFAULT;
    /**
     * Set by onGetCloudServiceSuccess and cleared by retry prompts, kicks and queueing; it gates
     * the release in TIMER_RUN and is sent to connect2Access as 1 or 0.
     */
    protected boolean isGetCloudServiceSuccess;
    /**
     * Set in start2Play only for the first cloud service; scene stop messages divide the elapsed
     * milliseconds by 1000, so a start at 1,000,000 and a stop at 1,090,500 report 90 seconds.
     */
    private long startPlayTime;  // 启动云游戏时间


    /**
     * Number of refresh attempts since the last first frame; refreshStoken gives up once it
     * reaches REFRESH_STOKEN_MAX_TIMES and onFirstFrameArrival resets it to 0.
     */
    protected int mRefreshStokenCount = 0;
    /**
     * Incremented in ReconnectAccess.onFinish and reset by the heartbeat reply (onResponse case
     * 2); onResponse case -1 stops retrying and shows the retry prompt once it reaches
     * SAAS_WS_MAX_TIMES.
     */
    protected int mWsReconnectCount = 0;
    protected final int REFRESH_STOKEN_MAX_TIMES = 5;
    /**
     * Both delays are in seconds; refreshStoken and reconnectAccess callers multiply them by 1000.
     */
    protected final int REFRESH_STOKEN_DELAY = 2;

    protected final int SAAS_WS_MAX_TIMES = 5;
    protected final int SAAS_WS_DELAY = 2;

    private RefreshStokenTask mRefreshStokenTask;
    private ReconnectAccess mReconnectAccess;
    private TimeOutTask mTimeOutTask;
    /**
     * Grows by one "(count:reason)" entry per refresh attempt and is sent as rootCause when the
     * limit is hit, e.g. "(0:MediaPlayer onError)(1:InstanceSocket connect lost)"; cleared on the
     * first frame.
     */
    protected String mResfreshStokenReasons = "";

    private String mProtoData;
    private String promptMsg;
    /**
     * Prefixes of the keyboard text sent by sendKeyboardEvent, followed by a colon and the decimal
     * key code.
     */
    private final String KEYBOARD_DOWN = "keyDown";
    private final String KEYBOARD_UP = "keyUp";

    /**
     * -1 means the caller gave no speed; playInternal then sends the measured mBitRate in its
     * place.
     */
    public float mInternetSpeed = -1;
    /**
     * Set by operation 16; while true, an instance-socket disconnect does not trigger a token
     * refresh. A successful instance connect clears it.
     */
    private boolean SASS_SERVER_MAINTENANCE = false;

    private String mPayStr;
    private int waitingUsersNum;
    /**
     * ConnectivityManager type of the last seen network, or -1; the receiver compares it with the
     * new type to detect a switch between Wi-Fi and mobile data.
     */
    private int currentNetType = -1;
    /**
     * Result of the latest positive speed test; setResolutionBasedOnSpeed copies it into mBitRate.
     */
    private float mSpeed = 0;
    /**
     * Handle to the running speed test; setting its stopSpeedTest flag asks it to stop, which
     * happens on network changes, retry prompts and stop().
     */
    private FileDownloadUtil mFileDownloadUtil;

    protected int SHOW_MOUSE_TIME = 500;
    protected boolean morePointIsRun = false;

    /**
     * Defaults to true when the Bundle has no ARCHIVED entry and always in the parameter-list play
     * overload.
     */
    private boolean mArchived;
    private String mConfigInfo;
    /**
     * True between onStop and onStart; it suppresses network handling, token refresh,
     * instance-disconnect handling, access reconnects and the stream-URL timer.
     */
    private boolean isBackgrond = false;

    /**
     * Statistics periods copied from the Bundle and zeroed by stopStastics; mFPSPeriod and
     * mBandWidthPeriod also divide the accumulated player figures in getClockDiffVideoLatencyInfo,
     * which skips the division when they are 0.
     */
    private int mFPSPeriod;
    private int mBandWidthPeriod;
    private int mBandWidthPeak;
    private int mDecodeTimePeriod;

    /**
     * Last normalized point per pointer id: stored on down and move, removed on up, so
     * calculateUpPointer can tell whether the finger moved after its last reported position.
     */
    private HashMap<Integer, FPoint> mHistoryPoints;
    private CcallJava ccallJava;

    protected String encryption;
    protected String screenUrl; //二维码
    protected String sreenResolution; //二维码解析度
    protected String mAudioUrl;
    protected String mVideoUrl;
    protected String mVInputUrl;
    public VideoViewDelayReportManager videoViewDelayReportManager;

    /**
     * Clock difference reported by the instance socket; 0 means not yet known, and
     * getClockDiffVideoLatencyInfo then returns null.
     */
    private long mClockDiffTime = 0;
    private int mClockDiffUse = 0;

    /**
     * Each constructor defers to init, so the listener lookup, background colour and touch map are
     * set however the view is inflated.
     */
    public HmcpVideoView(Context context) {
        super(context);
        init(context);
    }

    public HmcpVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HmcpVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Fetches the HmcpManager singleton; the websocket, request and message managers are not built
     * here but in initManager when play starts.
     */
    private void init(Context context) {
        LogUtils.d("HmcpUIManager", "HmcpVideoView.init");
        mHmcpManager = HmcpManager.getInstance();
        initView(context);
        ccallJava = new CcallJava();
    }

    /**
     * A hosting Context that implements HmcpPlayerListener becomes the listener automatically;
     * otherwise setHmcpPlayerListener must be called before playing, since several paths
     * (playInternal's init error, start2Play, notifyNetworkChanged, forwardMessageToApplication)
     * call mListener without a null check.
     */
    private void initView(Context context) {
        if (context instanceof HmcpPlayerListener) {
            this.mListener = (HmcpPlayerListener) context;
        } else {
            LogUtils.e(TAG, "Notice：SDK Need Implement HmcpPlayerListenerD");
        }
        setBackgroundColor(Constants.LOADING_BG);
        mHistoryPoints = new HashMap<>();
    }



    public void setHmcpPlayerListener(HmcpPlayerListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Runs at the start of every playInternal and playForTesting: it disconnects any previous
     * sockets, then builds one WebSocketManager and hands it to both HmcpRequest and
     * MessageManager so all traffic shares the same connections; quitManager is its counterpart.
     */
    private void initManager() {
        LogUtils.i(TAG, "====initManager====");
        disconnectWebSocket();
        mWebSocketManager = new WebSocketManager(getContext());
        mRequestManager = new HmcpRequest(getContext(), this, mWebSocketManager);
        mMessageManager = new MessageManager(getContext(), mWebSocketManager);
    }

    /**
     * The connectivity receiver is registered only while the view is attached and unregistered on
     * detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i(TAG, "=====onAttachedToWindow===========");
        registerReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.i(TAG, "=====onDetachedFromWindow===========");
        unregisterReceiver();
    }

    /**
     * Ends the session locally: reports status 35, mutes, drops the wake lock and marks
     * curConnectState GAME_OVER so refresh and reconnect timers bail out before release(true)
     * stops playback; restartGame reverses it.
     */
    public void pauseGame() {
        UiMessageSend(StatusCallbackUtil.getCallbackData(35, ""));
        turnOffSound();
        if (mWakeLock != null) mWakeLock.release();
        curConnectState = STATE_GAME_OVER;
        release(true);
    }

    /**
     * Clears GAME_OVER, hands the new play time to the request manager and replays only when
     * mPlayerState is at most STATE_PLAYING, so a session showing a prompt or over is not
     * restarted here.
     */
    public void restartGame(int playTime) {
        curConnectState = STATE_DEFAULT;
        if (mRequestManager != null) {
            mRequestManager.setPlayTime(playTime);
        }
        if (mPlayerState <= STATE_PLAYING) {
            rePlay();
        }
        turnOnSound();
        if (mWakeLock != null) mWakeLock.acquire();
    }

    /**
     * Same as restartGame without restoring sound and wake lock, and only when the inherited
     * closeStream flag is set.
     */
    public void onRestart(int playTime) {
        if (!closeStream) return;
        LogUtils.i(TAG, "===onRestart ====" + mPlayerState);
        curConnectState = STATE_DEFAULT;
        if (mRequestManager != null) {
            mRequestManager.setPlayTime(playTime);
        }
        if (mPlayerState <= STATE_PLAYING) {
            rePlay();
        }
    }

    /**
     * Clearing isBackgrond lets network events, refreshes and timers act again.
     */
    public void onStart() {
        isBackgrond = false;

        CountlyUtil.recordEvent("12040");
    }

    /**
     * Runs only when closeStream is set; restores what onPause turned off.
     */
    public void onResume() {

        if (!closeStream) return;
        LogUtils.i(TAG, "===onResume====");
        turnOnSound();
        if (mWakeLock != null) mWakeLock.acquire();
    }

    /**
     * Runs only when closeStream is set; it mutes and releases the wake lock but keeps the session
     * alive, unlike onStop.
     */
    public void onPause() {
        if (!closeStream) return;
        LogUtils.i(TAG, "===onPause====");
        UiMessageSend(StatusCallbackUtil.getCallbackData(35, ""));
        turnOffSound();
        if (mWakeLock != null) mWakeLock.release();

    }

    /**
     * The background flag and event are set before the closeStream check, so they apply even when
     * the stream is kept open; otherwise the session is marked over, released and the URL timeout
     * cancelled.
     */
    public void onStop() {
        isBackgrond = true;
        CountlyUtil.recordEvent("12041");
        if (!closeStream) return;
        LogUtils.i(TAG, "===onStop====");
        curConnectState = STATE_GAME_OVER;

        release(true);

        cleanTimer();

    }

    /**
     * stop() clears mAppName and tears down every manager, so a later play(Bundle) is accepted as
     * a new session.
     */
    public void onDestroy() {
        curConnectState = STATE_DEFAULT;

        cleanTimer();

        stop();
    }

    /**
     * Only CONNECTIVITY_ACTION is registered; networkReceiver below handles it.
     */
    private void registerReceiver() {
        if (networkReceiver != null) {
            LogUtils.i(TAG, "=====registerReceiver===========");
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(networkReceiver, mIntentFilter);
        }
    }

    /**
     * The catch absorbs the exception Android throws when the receiver is not registered, so a
     * second unregister only logs.
     */
    private void unregisterReceiver() {
        if (networkReceiver != null) {
            try {
                LogUtils.i(TAG, "=====unregisterReceiver===========");
                getContext().unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (Exception e) {
                LogUtils.e(TAG, "==unregisterReceiver==" + e.toString());
            }
        }
    }

    /**
     * Ignores events until a game was started (mAppName set). In background it only refreshes
     * isNetworkOk through getCurrentNetType. For example, with currentNetType TYPE_MOBILE and a
     * new TYPE_WIFI network it reports status 4 and ISWIFI; the reverse switch reports status 5
     * with the "tips_change_wifi_to_4g" text.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.isEmpty(mAppName)) {
                LogUtils.d(TAG, "networkReceiver appName isEmpty -----");
                return;
            }
            if (isBackgrond) {
                getCurrentNetType();
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                LogUtils.e(TAG, "currentNetType = " + currentNetType);
                if (networkInfo != null && networkInfo.isAvailable()) {
                    int type = networkInfo.getType();
                    LogUtils.e(TAG, "networkReceiver=>TYPE_WIFI== ok ===>" + type);

                    if (type == ConnectivityManager.TYPE_WIFI && currentNetType == ConnectivityManager.TYPE_MOBILE) {
                        curConnectState = STATE_PLAYING;
                        UiMessageSend(StatusCallbackUtil.getCallbackData(4, ""));
                        CountlyUtil.recordEvent("12018");
                        SendSceneState.networkCuts(mListener, NetWorkState.ISWIFI);
                    } else if (type == ConnectivityManager.TYPE_MOBILE && currentNetType == ConnectivityManager.TYPE_WIFI) {
                        curConnectState = STATE_PLAYING;
                        UiMessageSend(StatusCallbackUtil.getCallbackData(5, getMetaInfoByKey("tips_change_wifi_to_4g")));
                        CountlyUtil.recordEvent("12017");
                        SendSceneState.networkCuts(mListener, NetWorkState.NOTWIFI);
                    }
                    // After a loss isNetworkOk is false, so the first available network posts
                    // MSG_HMCP_REPLAY, whose handler replays and sets isNetworkOk back to true.
                    if (!isNetworkOk)
                        mHmcpHandler.sendEmptyMessage(MSG_HMCP_REPLAY);
                    // Any change of network type stops a running speed test.
                    if (currentNetType != type && mFileDownloadUtil != null)
                        mFileDownloadUtil.stopSpeedTest = true;
                    currentNetType = type;
                    ConfigUtil.updateNetInfo(getContext());
                } else {
                    LogUtils.e(TAG, "networkReceiver=>TYPE_WIFI==not ok");
                    isNetworkOk = false;
                    notifyNetworkChanged();
                    if (mFileDownloadUtil != null) mFileDownloadUtil.stopSpeedTest = true;
                    SendSceneState.networkCuts(mListener, NetWorkState.NO_NETWORK);
                }
            }
        }
    };
    /**
     * Bound to the main looper, so replay, release, retry and brightness work run on the UI thread
     * even when posted from timers or callbacks.
     */
    private Handler mHmcpHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HMCP_REPLAY:
                    // Replays when the session is still active or the network had been lost, then
                    // marks the network as available.
                    if ((mPlayerState <= STATE_PLAYING || !isNetworkOk) && !"migu".equals("master")) {
                        rePlay();
                    }
                    isNetworkOk = true;
                    break;
                case MSG_HMCP_STOP:
                    release(true);
                    break;
                case CLICK_BUTTON_REPLAY:
                    reconnection();
                    break;
                case MSG_SET_SCREEN_BRIGHTNESS:
                    setScreenBrightness((float) msg.obj);
                    break;
                // Posted by TimeOutTask.onFinish with its error JSON; the release and prompt state
                // apply only if a cloud service had been obtained.
                case TIMER_RUN:
                    if (isGetCloudServiceSuccess) {
                        release(msg.obj.toString());
                        mPlayerState = STATE_SHOW_PROMPT;
                    }
                    break;
            }
        }
    };

    /**
     * Must be called before play: the uid tags later analytics events through CountlyUtil.mUID,
     * and playInternal passes mUserInfo to the request manager. A null argument throws.
     */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            throw new RuntimeException(getContext().toString() + " must set userInfo");
        }
        LogUtils.i(TAG, "===setUserInfo====" + userInfo.toString());
        mUid = userInfo.userId;
        CountlyUtil.mUID = mUid;
        mUserInfo = userInfo;
    }

    /**
     * Stored only; playInternal forwards it to the request manager.
     */
    public void setConfigInfo(String configInfo) {
        LogUtils.i(TAG, "===setConfigInfo====" + configInfo);
        this.mConfigInfo = configInfo;
    }

    /**
     * Bypasses the cloud-service request: it builds fresh managers and plays the given URLs
     * directly through start2Play, which needs mListener and connects the instance socket to
     * inputUrl.
     */
    public void playForTesting(ScreenOrientation orientation, String url, String audioUrl, String inputUrl) {
        LogUtils.i(TAG, "===playForTesting====");
        initManager();
        UiMessageSend(StatusCallbackUtil.getCallbackData(34, ""));
        mVideoUrl = url;
        mAudioUrl = audioUrl;
        mVInputUrl = inputUrl;
        mOrientation = orientation;
        Constants.PLAY_PREPARE = false;
        start2Play();
    }

    /**
     * Convenience overloads that fill in -1 for the speed and "" for the pay string before
     * delegating to the full private play.
     */
    private void play(ScreenOrientation orientation, int playTime, int priority, int appId, String appName, String token, String extraId) {
        play(orientation, playTime, priority, appId, appName, token, extraId, -1, "");
    }

    private void play(ScreenOrientation orientation, int playTime, int priority, int appId, String appName, String token, String extraId, float internetSpeed) {
        play(orientation, playTime, priority, appId, appName, token, extraId, internetSpeed, "");
    }

    private void play(ScreenOrientation orientation, int playTime, int priority, int appId, String appName, String token, String extraId, String payStr) {
        play(orientation, playTime, priority, appId, appName, token, extraId, -1, payStr);
    }

    /**
     * Starts a session from a Bundle. A non-empty mAppName means a session is already running, so
     * a second call only updates screen and returns; a null Bundle does nothing. INTERNET_SPEED is
     * read as an int and stored as a float.
     */
    public void play(Bundle bundle) {
        if (bundle != null) {
            screen = (ScreenOrientation) bundle.getSerializable(ORIENTATION);
            LogUtils.i("MiguLoadingView", "mOrientation=" + mOrientation);
        }
        if (!TextUtils.isEmpty(mAppName)) {
            return;
        }
        if (bundle != null) {
            mOrientation = (ScreenOrientation) bundle.getSerializable(ORIENTATION);
            mHPlayTime = bundle.getInt(PLAY_TIME);
            mPriority = bundle.getInt(PRIORITY);
            mAppId = bundle.getInt(APP_ID);
            mAppName = bundle.getString(APP_NAME);
            mAppChannel = bundle.getString(APP_CHANNEL);
            CountlyUtil.setAppInfo(mAppName,mAppChannel);
            mToken = bundle.getString(C_TOKEN);
            mExtraId = bundle.getString(EXTRA_ID);
            mProtoData = bundle.getString(PAY_PROTO_DATA);
            // Defaults to true; handleMessage only reports operation 37 while it is set.
            isShowTime = bundle.getBoolean(IS_SHOW_TIME, true);
            if (bundle.containsKey(PAY_STR)) {
                mPayStr = bundle.getString(PAY_STR);
            } else {
                mPayStr = "";
            }

            if (bundle.containsKey(INTERNET_SPEED)) {
                mInternetSpeed = bundle.getInt(INTERNET_SPEED);
            } else {
                mInternetSpeed = -1;
            }
            if (bundle.containsKey(ARCHIVED)) {
                mArchived = bundle.getBoolean(ARCHIVED);
            } else {
                mArchived = true;
            }
            mFPSPeriod = bundle.getInt(FPS_PERIOD);
            mBandWidthPeriod = bundle.getInt(BAND_WIDTH_PERIOD);
            mBandWidthPeak = bundle.getInt(BAND_WIDTH_PEAK);
            mDecodeTimePeriod = bundle.getInt(DECODE_TIME_PERIOD);
            LogUtils.e(TAG, bundle.toString());
            UiMessageSend(StatusCallbackUtil.getCallbackData(1, ""));
            showVideoDialog();
            playInternal();
        }

    }

    /**
     * Same guard as play(Bundle): ignored while mAppName is set, so startPlay clears mAppName
     * before calling it.
     */
    private void play(ScreenOrientation orientation, int playTime, int priority, int appId, String appName, String token, String extraId, float internetSpeed, String payStr) {
        if (!TextUtils.isEmpty(mAppName)) {
            return;
        }
        mOrientation = orientation;
        mHPlayTime = playTime;
        mPriority = priority;
        mAppId = appId;
        mAppName = appName;
        mToken = token;
        mExtraId = extraId;
        mPayStr = payStr;
        mInternetSpeed = internetSpeed;
        mArchived = true;
        playInternal();
    }

    /**
     * Common start path: checks SDK init, stops any speed test, builds fresh managers, samples the
     * network, then sends one request Bundle; the results come back asynchronously through
     * onReceiveMetaInfos, onGetCloudServiceSuccess, handleMessage and playPreparation.
     */
    private void playInternal() {
        HmcpManager.getInstance();
        // Without a successful HmcpManager init, the listener gets the error and no managers or
        // requests are created.
        if (!HmcpManager.INIT_SUCCESS) {
            mListener.onPlayerError("100000003", getResources().getString(R.string.Error_000003));
            return;
        }
        mHmcpManager = HmcpManager.getInstance();
        if (HmcpManager.IsSpeedTesting) {
            LogUtils.e(TAG, "network speed is testing, to stop");
            mHmcpManager.stopSpeedTesting();
        }
        // mSEQ counts play attempts for analytics; the event carries the current stack trace as
        // text.
        CountlyUtil.mSEQ++;
        CountlyUtil.recordEvent("10012", StringUtils.replaceSpecialStr(Log.getStackTraceString(new Throwable())));
        LogUtils.i(TAG, "timeframe" + "=====play======" + "sdk current version =====" + "master-4.6-0398e22c");
        initManager();

        CountlyUtil.mExtraId = mExtraId;
        // setResolutionBasedOnSpeed runs its minimum-bitrate check only when this flag is true,
        // and sets it true otherwise.
        Constants.PLAY_PREPARE = false;
        //  进行网络检测
        LogUtils.e(TAG, "currentNetType = getCurrentNetType()");
        // getCurrentNetType also updates isNetworkOk; play continues even when offline, only
        // logging it.
        currentNetType = getCurrentNetType();
        if (!isNetworkOk) {
            LogUtils.i(TAG, "===play Network unavailable====");
        }
        HmcpManager.getInstance().stopAdvertDownload();

        if (mRequestManager != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ORIENTATION, mOrientation);
            bundle.putInt(PLAY_TIME, mHPlayTime);
            bundle.putInt(PRIORITY, mPriority);
            bundle.putInt(APP_ID, mAppId);
            bundle.putString(APP_NAME, mAppName);
            bundle.putString(APP_CHANNEL,mAppChannel);
            bundle.putString(C_TOKEN, mToken);
            bundle.putString(EXTRA_ID, mExtraId);
            bundle.putString(PAY_STR, mPayStr);
            // With mInternetSpeed -1 and mBitRate 4000 the request carries 4000; with
            // mInternetSpeed 2500 it carries 2500.
            bundle.putInt(BITE_RATE, mInternetSpeed == -1 ? mBitRate : (int) mInternetSpeed);
            bundle.putBoolean(ARCHIVED, mArchived);
            bundle.putString(PAY_PROTO_DATA, mProtoData);
            // The resolution id comes from CountlyUtil.mResolutionID, which
            // onGetCloudServiceSuccess updates, so a replay asks for the last resolution the
            // server chose.
            currenteResolutionID = CountlyUtil.mResolutionID;
            mRequestManager.setResolutionID(currenteResolutionID);
            mRequestManager.setUserInfo(mUserInfo);
            mRequestManager.setConfigInfo(mConfigInfo);
            mRequestManager.requestData(bundle);
        } else {
            CountlyUtil.recordErrorEvent("playInternal() " + Log.getStackTraceString(new Throwable()));
        }

        setErrorListener();
    }

    /**
     * On a player error the states are reset, the instance socket is dropped and a token refresh
     * is scheduled after REFRESH_STOKEN_DELAY × 1000 = 2000 ms; returning true marks the error as
     * handled.
     */
    protected void setErrorListener() {
        setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                LogUtils.i(TAG, "=====play======onError=====");

                resetState();

                disconnectInput();

                refreshStoken(REFRESH_STOKEN_DELAY * 1000, "MediaPlayer onError");

                return true;
            }
            @Override
            public boolean onErrorMsg(IMediaPlayer mp, int what, int extra, String msg) {
                return false;
            }
        });
    }

    /**
     * Re-enables access connections on the request manager before scheduling the reconnect timer,
     * which calls connect2Access when it finishes.
     */
    protected void reConnect() {
        if (mRequestManager != null) {
            LogUtils.e(TAG, "======reConnect");
            mRequestManager.setAllowConnect2Access(true);
            reconnectAccess("reconnect by app");
        }
    }

    /**
     * Without a network it reports status 29 with a JSON error and stops. Without mAppName, or
     * after quitManager has nulled the websocket manager, nothing happens. Otherwise it resets the
     * handshake states, drops the instance socket and requests the cloud service again, so play
     * restarts through the same callbacks.
     */
    @Override
    protected void rePlay() {
        LogUtils.e(TAG, "===rePlay ====");

        if (getCurrentNetType() < 0) {
            object = new JSONObject();
            try {
                object.put(JSON_TAG_ERROR_CODE, "100099011");
                object.put("errorMessage", getResources().getString(R.string.privilin_hmcp_net_error));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UiMessageSend(StatusCallbackUtil.getCallbackData(29, object.toString()));
            return;
        }
        if (TextUtils.isEmpty(mAppName)) {
            LogUtils.e(TAG, "===rePlay mAppName==null ==");
            return;
        }
        if (mWebSocketManager != null) {
            LogUtils.e(TAG, "===rePlay mWebSocketManager===="
                    + mWebSocketManager.isConnect(WebSocketManager.WebSocketType.TYPE_ACCESS)
                    + ":" + mWebSocketManager.isConnect(WebSocketManager.WebSocketType.TYPE_INSTANCE));
            resetState();

            mPlayerState = STATE_DEFAULT;
            isNeedShowSwitchSuccess = false;

            disconnectInput();
            if (mRequestManager != null)
                mRequestManager.getReCloudServiceRequestV2();
        }
    }

    /**
     * Checks run in this order: background or a stopped request leave at once; a started game
     * stops the player; a finished game cancels the URL timeout and leaves; reaching the limit
     * releases and reports status 23. Counting from 0, calls one to five each schedule a refresh
     * and the sixth gives up. With delay 0, CountDownTimer.start calls onFinish immediately, so
     * the refresh runs inside this call.
     */
    protected void refreshStoken(int delay, String reason) {
        LogUtils.i(TAG, "===start refresh stoken====");
        if (isBackgrond) {
            return;
        }
        if (mRequestManager != null && mRequestManager.isStopPlay) {
            return;
        }
        if (isGameStart) {
            stopPlay();
        }
        if (mPlayerState == STATE_GAME_OVER || curConnectState == STATE_GAME_OVER) {
            LogUtils.e(TAG, "===game over no refresh ====");
            cleanTimer();
            return;
        }
        if (mRefreshStokenCount >= REFRESH_STOKEN_MAX_TIMES) {
            String errorCode = "100099010";
            // When a cloud id is known it is appended after a dash, e.g. cloud id "abc" gives
            // "100099010-abc".
            if (mRequestManager != null && !TextUtils.isEmpty(mRequestManager.getCloudId())) {
                errorCode += "-" + mRequestManager.getCloudId();
            }
            object = new JSONObject();
            try {
                object.put(JSON_TAG_ERROR_CODE, errorCode);
                object.put("status", 23);
                object.put("errorMessage", getResources().getString(R.string.privilin_hmcp_net_timeout));
                object.put("rootCause", mResfreshStokenReasons);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            release(object.toString());
            UiMessageSend(StatusCallbackUtil.getCallbackData(23, object.toString()));
            mPlayerState = STATE_SHOW_PROMPT;
            return;
        }
        mResfreshStokenReasons += "(" + mRefreshStokenCount + ":" + reason + ")";
        mRefreshStokenCount++;

        startTimer(delay, delay, REFRESH_STOKEN_TASK, reason);

    }

    /**
     * Cancels the refresh and access-reconnect timers; the stream-URL timeout is cancelled
     * separately by cleanTimer.
     */
    protected void cancelRefreshStokenTask() {
        LogUtils.i(TAG, "===cancelRefreshStokenTask====");
        cancelTimer(mRefreshStokenTask);
        cancelTimer(mReconnectAccess);
    }

    /**
     * Posts the retry through mHmcpHandler so reconnection runs on the main thread.
     */
    @Override
    public void onClick(View v) {
        LogUtils.i(TAG, "onClick");
        if (v.getId() == R.id.btnRetry) {
            mHmcpHandler.sendEmptyMessage(CLICK_BUTTON_REPLAY);
        }
    }

    /**
     * Fires once after 2000 ms; starting it again cancels a pending one, so bursts of disconnects
     * yield one reconnect.
     */
    protected void reconnectAccess(String reason) {
        LogUtils.e(TAG, "===reconnectAccess ====");
        startTimer(SAAS_WS_DELAY * 1000, SAAS_WS_DELAY * 1000, RECONNECT_ACCESS, reason);
    }

    /**
     * A user-requested switch is allowed only while either handshake state is PLAYING and the
     * player itself is PLAYING; otherwise a failure scene with result 0 is sent.
     */
    public void onSwitchResolution(String resolutionID) {
        if (curCloudServiceState != STATE_PLAYING && curConnectState != STATE_PLAYING) {
            sendSceneCredError();
            LogUtils.i(TAG, "onSwitchResolution ConnectState not playing");
            return;
        }

        if (mPlayerState != STATE_PLAYING) {
            sendSceneCredError();
            LogUtils.i(TAG, "onSwitchResolution playState not playing");
            return;
        }
        switchResolutionId(resolutionID, true);
    }

    protected void switchResolutionId(String resolutionID, boolean switchResolution) {
        setResolutionList(null, resolutionID, switchResolution);
    }

    /**
     * A null or empty list keeps the previous mResolutionList. The chosen entry is looked up by
     * id; a miss is recorded as event 15000 with the id and either the missing list or the cloud
     * id. Status 20 carries the switch flag, the id and whether a list was passed in this call.
     */
    protected void setResolutionList(List<ResolutionInfo> resolutionList, String resolutionID, boolean switchResolution) {
        if (resolutionList != null && resolutionList.size() > 0) {
            mResolutionList = resolutionList;
        }
        mSetResolution = getResolution(mResolutionList, null, resolutionID);
        JSONObject object = new JSONObject();
        try {
            object.put("switchResolution", switchResolution);
            object.put("defaultChoiceId", resolutionID);
            if (mSetResolution == null) {
                if (mResolutionList == null) {
                    CountlyUtil.recordEvent("15000", "resolutionId:" + resolutionID + "mResolutionList:null");
                } else {
                    CountlyUtil.recordEvent("15000", "resolutionId:" + resolutionID
                            + "Cid:" + (TextUtils.isEmpty(CountlyUtil.mCloudID) ? "null" : CountlyUtil.mCloudID));
                }
            }
            object.put("resolutionList", resolutionList != null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UiMessageSend(StatusCallbackUtil.getCallbackData(20, object.toString()));
    }

    /**
     * Closes only the instance (input) socket; the access socket stays connected.
     */
    protected void disconnectInput() {
        if (mWebSocketManager != null)
            mWebSocketManager.disconnect2Instance();
    }

    /**
     * Tells the listener the user left, as a type-4 Message with code 100 and the current uid in
     * its payload.
     */
    @Override
    public void onExitGame() {
        if (mListener != null) {
            com.privilin.hmcp.beans.Message message = new com.privilin.hmcp.beans.Message();
            message.type = 4;
            MessagePayload payload = new MessagePayload();
            payload.code = 100;
            payload.uid = mUid;
            payload.description = "Exit Privilin cloud";
            message.payload = payload.toString();
            mListener.onMessage(message);
        }
    }

    /**
     * In portrait the view measures itself as a square whose side is the screen height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mOrientation == ScreenOrientation.PORTRAIT) {
            int height = ConfigUtil.getScreenHeight(getContext());
            setMeasuredDimension(height, height);
        }
    }

    /**
     * mAppName is cleared first, so a pending speed-test result returns early and a new play is
     * accepted. Then access reconnects are blocked, the speed test, receiver and player stop, the
     * managers are discarded and the inherited mHandler is emptied.
     */
    private void stop() {
        LogUtils.i(TAG, "timeframe" + "====stop======");
        mAppName = null;
        CountlyUtil.recordEvent("12053", "0");
        CountlyUtil.recordEvent("13053", "stop by app");
        if (mRequestManager != null) {
            mRequestManager.setAllowConnect2Access(false);
        }
        if(mFileDownloadUtil != null)mFileDownloadUtil.stopSpeedTest = true;
        unregisterReceiver();
        stopPlay();
        quitManager();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Negative FPS or bandwidth values skip the native call; decodeTimePeriod is passed through
     * unchecked.
     */
    public void startStastics(int fpsPeriod, int bandWidthPeriod, int bandWidthPeak, int decodeTimePeriod) {
        if (fpsPeriod < 0 || bandWidthPeriod < 0 || bandWidthPeak < 0) {
            return;
        }
        IjkMediaPlayer.native_startStastics(fpsPeriod, bandWidthPeriod, bandWidthPeak, decodeTimePeriod);
    }

    /**
     * Zeroing the periods also makes getClockDiffVideoLatencyInfo skip its fps and bitrate
     * division.
     */
    public void stopStastics() {
        mFPSPeriod = 0;
        mBandWidthPeriod = 0;
        mBandWidthPeak = 0;
        mDecodeTimePeriod = 0;
        IjkMediaPlayer.native_startStastics(0, 0, 0, 0);
    }

    /**
     * After this the three managers are null, so every method that checks them does nothing until
     * initManager runs again.
     */
    private void quitManager() {
        LogUtils.i(TAG, "====quitManager======");
        if (mRequestManager != null) {
            LogUtils.i(TAG, "====quitHmcpRequestManager==");
            mRequestManager.stopCloudService();
            mRequestManager.clearNetText();
            mRequestManager = null;
        }
        if (mMessageManager != null) {
            LogUtils.i(TAG, "====quitMessageManager==");
            mMessageManager.stopRetrySendMessage();
            mMessageManager = null;
        }
        if (mWebSocketManager != null) {
            LogUtils.i(TAG, "====quitWebSocketManager==");
            mWebSocketManager.disconnect();
            mWebSocketManager = null;
        }
    }

    /**
     * The cloud id is empty when no request manager exists; without a message manager the send is
     * only recorded as an error event.
     */
    public void sendMessage(String data, MessageType type, OnSendMessageListener listener) {
        LogUtils.i(TAG, "====sendMessage=====");
        if (mMessageManager != null) {
            String cloudId = "";
            if (mRequestManager != null)
                cloudId = mRequestManager.getCloudId();
            mMessageManager.sendMessage(data, cloudId, mUid, type, listener);
        } else {
            CountlyUtil.recordErrorEvent("sendMessage() mMessageManager == null : " + Log.getStackTraceString(new Throwable()));
        }
    }

    /**
     * The first frame confirms playback: the URL timeout is cancelled and the refresh counter and
     * reasons are cleared so later failures get a new budget of five. The cast requires the
     * manager built by initManager, which is always a WebSocketManager.
     */
    @Override
    public void onFirstFrameArrival() {

        cleanTimer();
        mPlayerState = STATE_PLAYING;
        mRefreshStokenCount = 0;
        mResfreshStokenReasons = "";

        startStastics(mFPSPeriod, mBandWidthPeriod, mBandWidthPeak, mDecodeTimePeriod);
        ((WebSocketManager) mWebSocketManager).sendPing2();
        sendScreenBrightness();
        super.onFirstFrameArrival();
    }

    /**
     * Starts decoding the stored URLs, records the session start only for the first cloud service,
     * tells the listener, and connects the instance socket unless it is already open. The captured
     * time measures how long the input connection took, reported on success and failure.
     */
    private void start2Play() {
        LogUtils.i(TAG, "====start2Play=====");
        if (mWebSocketManager != null) {
            startPlay(mVideoUrl, mAudioUrl);
            if (mIsFirstGetCloudService) {
                startPlayTime = System.currentTimeMillis();
            }
            mListener.onSuccess();
            isGameStart = true;
            if (mWebSocketManager.isConnect(WebSocketManager.WebSocketType.TYPE_INSTANCE)) {
                LogUtils.i(TAG, "====start2Play====already connect start play==");
            } else {
                LogUtils.i(TAG, "====start2Play====start connect instance==");
                CountlyUtil.recordEvent("12085");
                final long time = System.currentTimeMillis();
                if (mRequestManager != null)
                    mRequestManager.setStartNetData("input", mVInputUrl, time);
                mWebSocketManager.connect2Instance(mVInputUrl, new WebSocketManager.SimpleInstanceConnectionHandler() {
                    @Override
                    public void onTextMessage(String payload) {
                        if (mListener != null) {
                            mListener.onInputMessage(payload);
                        }
                        HmcpVideoView.this.onInputMessage(payload);
                    }

                    // The first clock difference starts the periodic latency report; later changes
                    // only update the stored values.
                    @Override
                    public void onFirstDiffClockSuccess(long diffClock) {
                        mClockDiffTime = diffClock;
                        startReportClockDiffLatency();
                    }

                    @Override
                    public void onClockDiffChange(long diffclock, int frame_delay) {
                        mClockDiffTime = diffclock;
                        mClockDiffUse = frame_delay;
                    }

                    @Override
                    public void onConnect(boolean success) {
                        LogUtils.i(TAG, "====start2Play====onConnect==Success");
                        if (mRequestManager != null) mRequestManager.setResultNetData("input", "success", "", time);
                        onInstanceConnected();
                        CountlyUtil.recordEvent("10021", "" + (System.currentTimeMillis() - time));
                        SASS_SERVER_MAINTENANCE = false;
                    }

                    @Override
                    public void onDisconnect(WebSocketCloseNotification code, String reason, boolean byServer) {
                        LogUtils.i(TAG, "====start2Play===onDisconnect===");
                        if (isBackgrond) {
                            return;
                        }
                        String info = StringUtils.replaceSpecialStr(reason);
                        if (mRequestManager != null)
                            mRequestManager.setResultNetData("input", "fail", code + ":" + info, time);
                        CountlyUtil.recordEvent("10022", code + info);
                        CountlyUtil.recordEvent("12049");

                        if (!SASS_SERVER_MAINTENANCE && mPlayerState != STATE_GAME_OVER) {
                            resetState();
                            refreshStoken(0, "InstanceSocket connect lost");
                        }
                    }

                    @Override
                    public void onHeartBeatSuccess() {

                    }
                });
            }
        } else {
            CountlyUtil.recordErrorEvent("start2Play() mWebSocketManager == null" + Log.getStackTraceString(new Throwable()));
        }
    }

    /**
     * Full stop with a retryable prompt: timers, player, sockets and cloud service are all shut
     * down and both flags cleared. An empty tips string falls back to the "prompt_hmcp_error" meta
     * text. The UI gets status 29 with the code, and a stop scene with the session length in
     * seconds.
     */
    @Override
    public void showRetryPrompt(String titles, String code, String tips) {
        LogUtils.i(TAG, "====showRetryPrompt===mOrientation = " + mOrientation);
        mPlayerState = STATE_SHOW_PROMPT;
        if(mFileDownloadUtil != null)mFileDownloadUtil.stopSpeedTest = true;
        CountlyUtil.recordEvent("12053", "1");
        cancelRefreshStokenTask();
        resetState();
        stopPlay();
        disconnectWebSocket();
        isNeedShowSwitchSuccess = false;
        isGetCloudServiceSuccess = false;
        cleanTimer();
        if (mRequestManager != null)
            mRequestManager.stopCloudService();

        if (TextUtils.isEmpty(tips)) {
            promptMsg = getMetaInfoByKey("prompt_hmcp_error");
        } else {
            promptMsg = tips;
        }

        object = new JSONObject();
        try {
            object.put(JSON_TAG_ERROR_CODE, code);
            object.put("errorMessage", promptMsg);
            object.put("status", 29);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CountlyUtil.recordEvent("13053", object.toString());
        UiMessageSend(StatusCallbackUtil.getCallbackData(29, object.toString()));
        sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000, getContext().getString(R.string.privilin_hmcp_scene_request_err));
    }

    /**
     * Parses each server message; type 2 is a control message dispatched on its operation value,
     * and any other type goes to the application. Every exception (bad JSON, a missing operation,
     * a null payload object) is caught and logged, so one bad message never stops the socket
     * handling.
     */
    @Override
    public void handleMessage(String message) {
        if (TextUtils.isEmpty(message)) return;
        try {
            com.privilin.hmcp.beans.Message msg = JSON.parseObject(message, com.privilin.hmcp.beans.Message.class);
            LogUtils.e(TAG, "handleMessage: " + message);
            if (msg.type == 2) {
                String payload = msg.payload;
                com.alibaba.fastjson.JSONObject payloadObject = com.alibaba.fastjson.JSONObject.parseObject(payload);
                if (payloadObject.containsKey(HmcpVideoView.JSON_TAG_OPERATION)) {

                    Integer operation = payloadObject.getInteger(HmcpVideoView.JSON_TAG_OPERATION);
                    String errorCode = payloadObject.getString(HmcpVideoView.JSON_TAG_ERROR_CODE);
                    payloadObject.getString(HmcpVideoView.JSON_TAG_MESSAGE);
                    String errorMsg = payloadObject.getString(HmcpVideoView.JSON_TAG_ERROR_MESSAGE);
                    LogUtils.e(TAG, "error code: " + errorCode + "  msg: " + errorMsg);
                    CountlyUtil.recordEvent("12054", "2:" + operation);
                    switch (operation) {
                        // Queue progress: a timeStr is substituted into the wait text; a server
                        // errorMsg wins over the local text through chooseMsg. Queues go out as a
                        // JSON string, or an empty list when absent, under status 13.
                        case HmcpVideoView.OPERATION_INTERVAL_TIME: { // 1
                            SendSceneState.startWait(getContext(), mListener);
                            CommonPayload queueData = JSON.parseObject(payload, CommonPayload.class);
                            if (queueData != null && queueData.data != null) {
                                waitingUsersNum = queueData.data.index;
                                String timeStr = queueData.data.timeStr;
                                if (!TextUtils.isEmpty(timeStr)) {
                                    errorMsg = StringUtils.replaceString(chooseMsg(errorMsg, getMetaInfoByKey("prompt_wait_man_time", String.valueOf(waitingUsersNum))), timeStr);
                                } else {
                                    errorMsg = chooseMsg(errorMsg, getMetaInfoByKey("prompt_wait_message", String.valueOf(waitingUsersNum)));
                                }
                                mPlayerState = STATE_SHOW_PROMPT;
                                cleanTimer();
                                object = new JSONObject();
                                object.put(TIPS_MSG, errorMsg);
                                if (queueData.data.queues != null) {
                                    object.putOpt("queues", JSON.toJSONString(queueData.data.queues));
                                } else {
                                    object.putOpt("queues", new ArrayList<>());
                                }
                                UiMessageSend(StatusCallbackUtil.getCallbackData(13, object.toString()));
                            }
                            break;
                        }
                        // Kicked by the server: the session is released first, then the UI gets
                        // status 11 with the server code, and the handshake states are reset.
                        case HmcpVideoView.OPERATION_KICKED:  // 2
                            mPlayerState = STATE_SHOW_PROMPT;
                            isGetCloudServiceSuccess = false;
                            object = new JSONObject();
                            object.put("status", 11);
                            object.put(HmcpVideoView.JSON_TAG_ERROR_CODE, errorCode);
                            object.put("errorMessage", errorMsg);
                            release(object.toString());
                            UiMessageSend(StatusCallbackUtil.getCallbackData(11, object.toString()));
                            resetState();
                            sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000, getContext().getString(R.string.privilin_hmcp_scene_no_operation));
                            break;
                        // Server-side error: the retry prompt tears everything down and shows the
                        // server code and text.
                        case HmcpVideoView.OPERATION_HMCP_ERROR:  // 3

                            LogUtils.d(TAG, "==OPERATION_HMCP_ERROR===");
                            CountlyUtil.recordCheckErrorCodeEvent("14005", "errorCode : " + errorCode + " errorMessage : " + errorMsg);
                            showRetryPrompt("prompt_hmcp_error", errorCode, errorMsg);
                            sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000, getContext().getString(R.string.privilin_hmcp_scene_instance_err));
                            break;
                        // Status 15 is always sent when data is present; only when finishByServer
                        // is true does the session end and release, otherwise just a timeout scene
                        // is sent.
                        case HmcpVideoView.OPERATION_GAME_OVER: { // 4
                            PlayStreamPayload pp = com.alibaba.fastjson.JSONObject.parseObject(payload, PlayStreamPayload.class);
                            PlayStreamPayloadData playStreamPayloadData = pp.data;
                            if (playStreamPayloadData != null) {
                                promptMsg = chooseMsg(errorMsg, getMetaInfoByKey("prompt_game_over"));
                                object = new JSONObject();
                                object.put("errorMessage", promptMsg);
                                object.put("finishByServer", playStreamPayloadData.finishByServer);
                                object.put("finishTip", playStreamPayloadData.finishTip);
                                UiMessageSend(StatusCallbackUtil.getCallbackData(15, object.toString()));
                                if (playStreamPayloadData.finishByServer) {
                                    mPlayerState = STATE_GAME_OVER;
                                    object.put("status", 15);
                                    object.put(HmcpVideoView.JSON_TAG_ERROR_CODE, errorCode);
                                    release(object.toString());
                                    sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000, getContext().getString(R.string.privilin_hmcp_scene_time_limit));
                                } else {
                                    sendSceneTimeoutMessage((System.currentTimeMillis() - startPlayTime) / 1000);
                                }
                            }
                            break;
                        }
                        // Queue finished and stream URLs received. A currentApkType of 1 means
                        // playPreparation muted sound and video; they are turned back on and the
                        // type becomes 3. The URLs are used only while curConnectState is DEFAULT,
                        // so a repeat message during an active connection changes nothing.
                        case HmcpVideoView.OPERATION_STREAM_URL: { // 5
                            // 排队结束，取得地址
                            TimeUtil.StreamUrl = System.currentTimeMillis();
                            cleanTimer();
                            object = new JSONObject();
                            object.put("currentNetType", currentNetType);
                            object.put("currentApkType", currentApkType);
                            PlayStreamPayload pp = JSON.parseObject(payload, PlayStreamPayload.class);
                            if (currentApkType == 1) {
                                turnOnSound();
                                turnOnVideo();
                                currentApkType = 3;
                                CountlyUtil.recordEvent("12045");
                                SendSceneState.firstFrameArrival(getContext(), mListener);
                                UiMessageSend(StatusCallbackUtil.getCallbackData(102, ""));
                            }
                            if (pp != null && pp.data != null) {
                                if (curConnectState == STATE_DEFAULT) {
                                    playPreparation(3, pp.data);
                                }
                            }
                            UiMessageSend(StatusCallbackUtil.getCallbackData(14, object.toString()));
                            break;
                        }
                        // Entering a queue: cloud success is cleared and the URL timeout
                        // cancelled; the state becomes SHOW_PROMPT only when the payload carries
                        // data.
                        case HmcpVideoView.OPERATION_QUEUE: { // 6
                            // 进入排队
                            SendSceneState.needWait(getContext(), mListener);
                            mPlayerState = STATE_DEFAULT;
                            isGetCloudServiceSuccess = false;
                            cleanTimer();
                            CommonPayload commonPayload = JSON.parseObject(payload, CommonPayload.class);
                            if (commonPayload != null && commonPayload.data != null) {
                                errorMsg = getMetaInfoByKey("toast_wait_choose", commonPayload.data.index + "");
                                object = new JSONObject();
                                object.put(TIPS_MSG, errorMsg);
                                if (commonPayload.data.queues != null) {
                                    object.putOpt("queues", JSON.toJSONString(commonPayload.data.queues));
                                } else {
                                    object.putOpt("queues", new ArrayList<>());
                                }
                                UiMessageSend(StatusCallbackUtil.getCallbackData(7, object.toString()));
                                mPlayerState = STATE_SHOW_PROMPT;
                            }
                            break;
                        }
                        // Queue refused: the prompt text falls back to "toast_wait_tooMany" and
                        // all sockets are closed. A payload that fails to parse throws here and is
                        // caught below.
                        case HmcpVideoView.OPERATION_REFUSE_QUEUE: { // 7
                            mPlayerState = STATE_SHOW_PROMPT;
                            isGetCloudServiceSuccess = false;
                            cleanTimer();
                            CommonPayload commonPayload = JSON.parseObject(payload, CommonPayload.class);
                            errorMsg = chooseMsg(errorMsg, getMetaInfoByKey("toast_wait_tooMany"));
                            object = new JSONObject();
                            object.put(TIPS_MSG, errorMsg);
                            if (commonPayload.data != null && commonPayload.data.queues != null) {
                                object.putOpt("queues", JSON.toJSONString(commonPayload.data.queues));
                            } else {
                                object.putOpt("queues", new ArrayList<>());
                            }
                            UiMessageSend(StatusCallbackUtil.getCallbackData(10, object.toString()));
                            disconnectWebSocket();
                            break;
                        }
                        // Instance crash: the cloud side drops back to CLOUD_SERVICE_PREPARED, so
                        // the next playPreparation advances it again and calls syncSpeedVsPlay.
                        case HmcpVideoView.OPERATION_INSTANCE_CRASH:  // 8
                            curCloudServiceState = STATE_CLOUD_SERVICE_PREPARED;
                            CloudStateSend(STATE_CLOUD_SERVICE_PREPARED);
                            cancelRefreshStokenTask();
                            stopPlay();
                            break;
                        // Waiting for an instance; clearing mCurResolution makes the next
                        // resolution report start with no previous bitrate.
                        case HmcpVideoView.OPERATION_WAITING: // 9
                            mPlayerState = STATE_SHOW_PROMPT;
                            promptMsg = chooseMsg(errorMsg, getMetaInfoByKey("toast_instance_apply"));
                            UiMessageSend(StatusCallbackUtil.getCallbackData(16, promptMsg));
                            sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_wait), null);
                            mCurResolution = null;
                            break;
                        case HmcpVideoView.OPERATION_INSTANCE_INITIATING:// 10
                            LogUtils.d(TAG, "timeframe" + "--OPERATION_INSTANCE_INITIATING---10");
                            sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_wait), null);
                            mCurResolution = null;
                            break;
                        // Token refresh requested by the server: back to DEFAULT with status 8.
                        case HmcpVideoView.OPERATION_REFRESH_STOKEN: // 11
                            mPlayerState = STATE_DEFAULT;

                            UiMessageSend(StatusCallbackUtil.getCallbackData(8, ""));
                            sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_wait), null);
                            mCurResolution = null;
                            break;
                        case HmcpVideoView.OPERATION_SWITCHING_RESOLUTION:  // 12
                            LogUtils.e(TAG, "timeframe===================OPERATION_SWITCHING_RESOLUTION===============");
                            break;
                        case HmcpVideoView.OPERATION_RESUME_SAAS_SERVER:  // 13
                            LogUtils.i(TAG, "===================OPERATION_RESUME_SAAS_SERVER===============");
                            break;
                        // Maintenance coming: while playing, the UI gets a toast text with the end
                        // time; otherwise a prompt replaces the screen. Both use status 17.
                        case HmcpVideoView.OPERATION_READY_PAUSE_SAAS_SERVER: { // 14
                            PauseServicePayload poloadpause = JSON.parseObject(payload, PauseServicePayload.class);
                            String endTime = "";
                            if (poloadpause != null && poloadpause.data != null)
                                endTime = poloadpause.data.timeStr;
                            object = new JSONObject();
                            if (mPlayerState == STATE_PLAYING) {
                                String readyToStopMsg = getMetaInfoByKey("toast_saas_ready_to_stop", endTime);
                                object.put("errorMessage", readyToStopMsg);
                                UiMessageSend(StatusCallbackUtil.getCallbackData(17, object.toString()));
                            } else {
                                promptMsg = chooseMsg(errorMsg, getMetaInfoByKey("tips_saas_to_stop"));
                                object.put("errorMessage", promptMsg);
                                UiMessageSend(StatusCallbackUtil.getCallbackData(17, object.toString()));
                                mPlayerState = STATE_SHOW_PROMPT;
                            }

                            sendSceneMaitMessage(getContext().getString(R.string.privilin_hmcp_scene_soon));
                            break;
                        }
                        // Maintenance started: status 18 always; a session not yet playing also
                        // moves to the prompt state.
                        case HmcpVideoView.OPERATION_PAUSE_SAAS_SERVER:  // 15
                            promptMsg = chooseMsg(errorMsg, getMetaInfoByKey("tips_saas_to_stop"));
                            object = new JSONObject();
                            object.put("errorMessage", promptMsg);
                            UiMessageSend(StatusCallbackUtil.getCallbackData(18, object.toString()));
                            if (mPlayerState != STATE_PLAYING) {
                                mPlayerState = STATE_SHOW_PROMPT;
                                sendSceneMaitMessage(getContext().getString(R.string.privilin_hmcp_scene_soon));
                            }
                            break;
                        // Maintenance in effect: the flag keeps an input disconnect from
                        // triggering refresh, and the end-time text is substituted before the
                        // server text is preferred.
                        case HmcpVideoView.OPERATION_PAUSED_SAAS_SERVER: { // 16
                            SASS_SERVER_MAINTENANCE = true; // 服务器维护期间忽略输入连接断开
                            StopServicePayload stopServicePayload = JSON.parseObject(payload, StopServicePayload.class);
                            if (stopServicePayload != null && stopServicePayload.data != null) {
                                promptMsg = getMetaInfoByKey("tips_saas_already_stopped");
                                promptMsg = StringUtils.replaceString(promptMsg, stopServicePayload.data.endTimeText);
                                promptMsg = chooseMsg(errorMsg, promptMsg);
                                mPlayerState = STATE_SHOW_PROMPT;
                                UiMessageSend(StatusCallbackUtil.getCallbackData(19, promptMsg));
                                stopPlay();
                            }
                            sendSceneMaitMessage(getContext().getString(R.string.privilin_hmcp_scene_start));
                            break;
                        }
                        // Crash and restart of the game both send the same restart scene without
                        // changing any state.
                        case HmcpVideoView.OPERATION_GAME_CRASH:  // 18
                            LogUtils.d(TAG, "==OPERATION_GAME_CRASH===");
                            sendSceneGameRestart();
                            break;
                        case HmcpVideoView.OPERATION_GAME_RESTART:  // 19
                            LogUtils.d(TAG, "==OPERATION_GAME_RESTART===");
                            sendSceneGameRestart();
                            break;
                        // Forced offline ends the session for good: GAME_OVER blocks later
                        // refreshes and reconnects before release runs.
                        case HmcpVideoView.OPERATION_FORCED_OFFLINE:  // 22
                            mPlayerState = STATE_GAME_OVER;
                            promptMsg = chooseMsg(errorMsg, getMetaInfoByKey("tips_forced_offline_action"));
                            object = new JSONObject();
                            object.put("errorMessage", promptMsg);
                            object.put("status", 24);
                            object.put(HmcpVideoView.JSON_TAG_ERROR_CODE, errorCode);
                            release(object.toString());
                            UiMessageSend(StatusCallbackUtil.getCallbackData(24, object.toString()));
                            sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000, getContext().getString(R.string.privilin_hmcp_scene_token_expire));
                            break;

                        // Same handling as forced offline, with status 27 and its own prompt text.
                        case HmcpVideoView.OPERATION_OPEN_MORE_SAME_GAME:  // 21
                            mPlayerState = STATE_GAME_OVER;
                            promptMsg = chooseMsg(errorMsg, getMetaInfoByKey("toast_open_same_game"));
                            object = new JSONObject();
                            object.put("errorMessage", promptMsg);
                            object.put("status", 27);
                            object.put(HmcpVideoView.JSON_TAG_ERROR_CODE, errorCode);
                            release(object.toString());
                            UiMessageSend(StatusCallbackUtil.getCallbackData(27, object.toString()));
                            sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000, getContext().getString(R.string.privilin_hmcp_scene_multi_inst));
                            break;

                        // Handled exactly like operation 3.
                        case HmcpVideoView.OPERATION_GAME_ARCHIVING:
                            LogUtils.d(TAG, "==OPERATION_GAME_ARCHIVING===");
                            showRetryPrompt("prompt_hmcp_error", errorCode, errorMsg);
                            sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000, getContext().getString(R.string.privilin_hmcp_scene_instance_err));
                            break;
                        // Countdown data goes to the UI as status 30; a null data object sends
                        // nothing.
                        case OPERATION_GAME_TIME_COUNT_DOWN: {
                            PlayStreamPayload pps = com.alibaba.fastjson.JSONObject.parseObject(payload, PlayStreamPayload.class);
                            PlayStreamPayloadData playStreamPayloadData = pps.data;
                            if (playStreamPayloadData != null) {
                                object = new JSONObject();
                                object.put("ahead", playStreamPayloadData.ahead);
                                object.put("countDown", playStreamPayloadData.countDown);
                                object.put("formatter", playStreamPayloadData.formatter);
                                UiMessageSend(StatusCallbackUtil.getCallbackData(30, object.toString()));
                            }
                            break;
                        }
                        // Only a non-empty tip is sent, as status 31.
                        case OPERATION_GAME_TIME_UPDATE: {
                            PlayStreamPayload pps = com.alibaba.fastjson.JSONObject.parseObject(payload, PlayStreamPayload.class);
                            PlayStreamPayloadData playStreamPayloadData = pps.data;
                            if (playStreamPayloadData != null) {
                                if (!TextUtils.isEmpty(playStreamPayloadData.tip)) {
                                    object = new JSONObject();
                                    object.put("tip", playStreamPayloadData.tip);
                                    UiMessageSend(StatusCallbackUtil.getCallbackData(31, object.toString()));
                                }
                            }
                            break;
                        }
                        // The playing time is reported as status 32 only when the Bundle enabled
                        // isShowTime.
                        case OPERATION_GAME_TIME_HIGHLIGHT:
                            if (isShowTime) {
                                PlayStreamPayload pps = JSON.parseObject(payload, PlayStreamPayload.class);
                                PlayStreamPayloadData data = pps.data;
                                if (data != null) {
                                    object = new JSONObject();
                                    object.put("playingTime", data.playingTime);
                                    UiMessageSend(StatusCallbackUtil.getCallbackData(32, object.toString()));
                                }
                            }
                            break;
                        case HmcpVideoView.OPERATION_DEBUG_SWITCH:
                            LogUtils.e(TAG, "===================OPERATION_DEBUG_SWITCH===============");
                            break;
                    }
                }

            } else {
                // Non-control messages are recorded with their content and passed on, or removed
                // from the resend list when they are acknowledgements.
                CountlyUtil.recordEvent("12054", "1:" + msg);
                forwardMessageToApplication(msg);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getLocalizedMessage());

         }
    }



    /**
     * Stores the stream, input and screen URLs. Unless the game is over, the connect side becomes
     * CONNECT_PREPARED; if the cloud service already arrived, both sides advance and
     * syncSpeedVsPlay starts play. With apkType 1 sound and video stay off until operation 5 turns
     * them on; any other type cancels the URL timeout.
     */
    @Override
    public void playPreparation(int apkType, PlayStreamPayloadData pp) {
        currentApkType = apkType;
        mVideoUrl = pp.videoUrl;
        mAudioUrl = pp.audioUrl;
        mVInputUrl = pp.inputUrl;
        screenUrl = pp.screenUrl;
        sreenResolution = pp.resolutionInfo == null ? "" : pp.resolutionInfo.resolution;
        encryption = pp.encryption;
        CountlyUtil.recordEvent("12044", mVideoUrl);
        if (curConnectState != STATE_GAME_OVER) {
            curConnectState = STATE_CONNECT_PREPARED;
        }
        LogUtils.e(TAG, curConnectState + "playPreparation" + " curCloudServiceState: " + curCloudServiceState);
        if (curCloudServiceState == STATE_CLOUD_SERVICE_PREPARED) {
            CloudStateSend(STATE_PLAYING);
            curCloudServiceState = STATE_PLAYING;
            syncSpeedVsPlay();
        }

        if (apkType == 1) {
            turnOffSound();
            turnOffVideo();
        } else {
            cleanTimer();
        }
    }

    /**
     * Starts the stream-URL timeout with the uid as its root cause, except in background.
     */
    @Override
    public void waitStreamUrl(String uid) {
        if (!isBackgrond) {
            createTimer(uid);
        }
    }

    /**
     * Sets the inherited turnOffVideo flag; turnOnVideo clears it.
     */
    protected void turnOffVideo() {
        turnOffVideo = true;
    }

    protected void turnOnVideo() {
        turnOffVideo = false;
    }


    @Override
    protected void onPlayerStop() {
        super.onPlayerStop();
    }

    /**
     * Wraps the progress text in a JSON object whose key comes from string resources and sends it
     * as a maintenance scene.
     */
    private void sendSceneMaitMessage(String progress) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put(getContext().getString(R.string.privilin_hmcp_scene_progress), progress);
        sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_mait),
                json.toJSONString());
    }

    private void sendSceneGameRestart() {
        sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_game_restart),
                "");
    }

    /**
     * playTime is in seconds; callers pass the elapsed milliseconds since startPlayTime divided by
     * 1000.
     */
    public void sendSceneStopMessage(long playTime, String reason) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put(getContext().getString(R.string.privilin_hmcp_scene_interval), playTime);
        json.put(getContext().getString(R.string.privilin_hmcp_scene_reason), reason);
        sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_stop),
                json.toJSONString());
    }

    private void sendSceneTimeoutMessage(long startTime) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put(getContext().getString(R.string.privilin_hmcp_scene_interval), startTime);
        sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_timeout),
                json.toJSONString());
    }

    /**
     * Reports a refused resolution change with result 0, the requested id and the current peak
     * bitrate; each is an empty string when unknown.
     */
    private void sendSceneCredError() {
        String oldBitRate = "";
        if (mCurResolution != null) {
            oldBitRate = mCurResolution.peakBitRate;
        }
        String curId = "";
        if (mSetResolution != null) {
            curId = mSetResolution.id;
        }
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put(getContext().getString(R.string.privilin_hmcp_scene_result), 0);
        json.put(getContext().getString(R.string.privilin_hmcp_scene_cur_id), curId);
        json.put(getContext().getString(R.string.privilin_hmcp_scene_cur_rate), oldBitRate);
        sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_cred),
                json.toJSONString());
    }

    /**
     * Cancels only the stream-URL timeout; refresh and reconnect timers need
     * cancelRefreshStokenTask.
     */
    protected void cleanTimer() {
        cancelTimer(mTimeOutTask);
        LogUtils.e("mTimeOutTask", "cleanTimer");
    }

    /**
     * Fires once after Constants.VIDEO_URL_TIMER_INTVAL seconds unless cancelled by
     * playPreparation, onFirstFrameArrival or a queue message.
     */
    protected void createTimer(String reason) {
        LogUtils.e("mTimeOutTask", "schedule");
        startTimer(Constants.VIDEO_URL_TIMER_INTVAL * 1000, Constants.VIDEO_URL_TIMER_INTVAL * 1000, TIME_OUT_TASK, reason);
    }

    /**
     * Second half of the start handshake: if the stream URLs already arrived (CONNECT_PREPARED),
     * play is synchronized now; otherwise the cloud side waits in CLOUD_SERVICE_PREPARED for
     * playPreparation. isNeedShowToast becomes mIsFirstGetCloudService, which decides whether
     * syncSpeedVsPlay may switch resolution first.
     */
    @Override
    public void onGetCloudServiceSuccess(String cloudID, boolean isNeedShowToast, String resolutionID) {
        LogUtils.i(TAG, curConnectState + "==onGetCloudServiceSuccess===" + cloudID + "====isNeedShowToast===" + isNeedShowToast + " ===mBitRate = " + mBitRate);
        isGetCloudServiceSuccess = true;
        mIsFirstGetCloudService = isNeedShowToast;
        if (curConnectState == STATE_CONNECT_PREPARED) {
            syncSpeedVsPlay();
        } else {
            curCloudServiceState = STATE_CLOUD_SERVICE_PREPARED;
            CloudStateSend(STATE_CLOUD_SERVICE_PREPARED);
        }
        // A server-chosen resolution is stored in CountlyUtil.mResolutionID, which the next
        // playInternal reuses, and applied without a switch request.
        if (!TextUtils.isEmpty(resolutionID)) {
            currenteResolutionID = resolutionID;
            CountlyUtil.mResolutionID = resolutionID;
            setResolutionList(mHmcpManager.getResolutionDatas(), currenteResolutionID, false);
        }
    }

    /**
     * Only the single accepted result code is used; on it the meta texts, tips and resolutions are
     * stored, the first intro image kept, the speed test started and status 33 sent.
     */
    @Override
    public void onReceiveMetaInfos(int result_code, HashMap<String, String> map, List<TipsInfo> list, List<ResolutionInfo> resolutionInfoList, List<IntroImageInfo> introImageInfoList) {
        LogUtils.i(TAG, "--------------onReceiveMetaInfos--------" + mAppName);
        if (result_code != -16711936) {
            return;
        }
        mMetaInfos = map;
        mTipsInfo = list;
        mResolutionList = resolutionInfoList;
        if (introImageInfoList != null && introImageInfoList.size() > 0) {
            mIntroImageInfo = introImageInfoList.get(0);
        }
        speedTest();
        UiMessageSend(StatusCallbackUtil.getCallbackData(33, ""));
    }

    /**
     * Access-socket results. For -1, while online and in foreground, reconnects are scheduled
     * while mWsReconnectCount is below 5 and the session is active; at 5 the retry prompt shows
     * code 100099001, with the cloud id appended after a dash when known. Case 0 refreshes the
     * token at once, case 2 resets the reconnect count, case 1 reports status 8 once the game
     * started, and 102 reports a too-low bitrate.
     */
    @Override
    public void onResponse(int result_code, String msg) {
        switch (result_code) {
            case 201:
                sendSceneCredError();
                break;
            case -1:
                if (isNetworkOk && !isBackgrond) {
                    if (mWsReconnectCount < SAAS_WS_MAX_TIMES) {
                        LogUtils.e(TAG, "--------------connect2Access---------refresh after 1s--" + mPlayerState + " mWsReconnectCount = " + mWsReconnectCount);
                        if (mPlayerState <= STATE_PLAYING)
                            reconnectAccess("access disconnect " + msg);
                        break;
                    }
                    showRetryPrompt("prompt_hmcp_error", (mRequestManager != null && !TextUtils.isEmpty(mRequestManager.getCloudId()) ? "100099001" + "-" + mRequestManager.getCloudId() : "100099001"), getResources().getString(R.string.privilin_hmcp_net_timeout));
                    CountlyUtil.recordEvent("12050");
                }
                break;
            case 0:
                LogUtils.e(TAG, "--------------connect2Access---------refreshStoken--");
                refreshStoken(0, "connect2Access Success type OPTYPE_REFRESH");
                break;
            case 2:
                LogUtils.e(TAG, "--------------connect2Access---------heartBeatSuccess--");
                mWsReconnectCount = 0;
                break;
            case 1:
                if (isGameStart) UiMessageSend(StatusCallbackUtil.getCallbackData(8, ""));
                break;
            case 102:
                if (msg.equals(Constants.MINIMUM_BITRATE)) {
                    UiMessageSend(StatusCallbackUtil.getCallbackData(26, getMetaInfoByKey("toast_speed_lower_bitrate")));
                    sendSceneStopMessage(0, getContext().getString(R.string.privilin_hmcp_scene_start_less_minimum));
                }
                break;
        }
    }


    /**
     * Passes the literal text "null" as the release reason.
     */
    public void release() {
        release("null");
    }

    /**
     * Stops timers, both sockets, the cloud service and the player, but changes none of the state
     * fields; callers set mPlayerState themselves.
     */
    public void release(String msg) {
        LogUtils.i(TAG, "==release===");
        CountlyUtil.recordEvent("12053", "1");
        CountlyUtil.recordEvent("13053", msg);
        cancelRefreshStokenTask();
        disconnectWebSocket();
        if (mRequestManager != null) {
            mRequestManager.stopCloudService();
        }
        cleanTimer();
        stopPlay();
    }

    /**
     * Puts both handshake sides back to DEFAULT while keeping a GAME_OVER connect state, so a
     * finished session cannot restart through this path.
     */
    protected void resetState() {
        LogUtils.i(TAG, "==resetState===");
        curCloudServiceState = STATE_DEFAULT;
        CloudStateSend(STATE_DEFAULT);
        if (curConnectState != STATE_GAME_OVER)
            curConnectState = STATE_DEFAULT;
    }

    /**
     * Closes both access and instance sockets; quitManager additionally discards the manager.
     */
    private void disconnectWebSocket() {
        if (mWebSocketManager != null) {
            LogUtils.i(TAG, "==disconnectWebSocket===");
            mWebSocketManager.disconnect();
        }
    }

    /**
     * ack 0 means a new message for the application; any other value acknowledges one the client
     * sent, which is removed from the resend list.
     */
    private void forwardMessageToApplication(com.privilin.hmcp.beans.Message message) {
        LogUtils.i(TAG, "forwardMessageToApplication==ack==> " + message.ack);
        if (message.ack == 0) {
            LogUtils.i(TAG, "notify application");
            mListener.onMessage(message);
        } else {
            LogUtils.i(TAG, "this message is send by server, remove message from resend list");
            if (mMessageManager != null) mMessageManager.removeSendMessage(true, message);
        }
    }

    /**
     * A touch position as fractions of the render view; equals compares the floats exactly, so any
     * difference at all counts as movement.
     */
    static class FPoint {
        float x;
        float y;

        public FPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public FPoint() {
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof FPoint) {
                FPoint lastPoint = (FPoint) obj;
                return this.x == lastPoint.x && this.y == lastPoint.y;
            }
            return false;
        }

        @Override
        public String toString() {
            return "( x = " + x + " , y = " + y + ")";
        }
    }

    /**
     * Touches are ignored (not consumed) when the player is not playing. Down events record the
     * point, moves are sent per pointer inside the loop, up events may first send a catch-up move,
     * and cancel sends an up for each pointer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPlaying()) {
            return false;
        }
        FPoint uPoint = null;
        int actionType = 0;
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d(TAG, "ACTION_DOWN");
                uPoint = calculatePoint(event);
                // Pointer ids stay stable across a gesture while indexes shift, so the history map
                // is keyed by id.
                int id = event.getPointerId(event.getActionIndex());
                mHistoryPoints.put(id, uPoint);
                actionType = ACTION_DOWN_TYPE;
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.d(TAG, "ACTION_MOVE");
                // Exceptions from pointer lookups during a move are printed and the rest of the
                // event is still handled.
                try {
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        id = event.getPointerId(i);
                        uPoint = calculatePoint(event, i);
                        sendMotionEvent(ACTION_MOVE_TYPE, uPoint);
                        mHistoryPoints.put(id, uPoint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                actionType = ACTION_MOVE_TYPE;
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.d(TAG, "ACTION_UP");
                uPoint = calculateUpPointer(event);
                actionType = ACTION_UP_TYPE;
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtils.d(TAG, "ACTION_CANCEL " + MotionEventCompat.getActionIndex(event));
                for (int i = 0; i < event.getPointerCount(); i++) {
                    uPoint = calculateUpPointer(event, i);
                    sendMotionEvent(ACTION_UP_TYPE, uPoint);
                }
                actionType = ACTION_UP_TYPE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                LogUtils.d(TAG, "ACTION_POINTER_DOWN");
                uPoint = calculatePoint(event);
                id = event.getPointerId(event.getActionIndex());
                mHistoryPoints.put(id, uPoint);
                actionType = ACTION_DOWN_TYPE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                LogUtils.d(TAG, "ACTION_POINTER_UP");
                uPoint = calculateUpPointer(event);
                actionType = ACTION_UP_TYPE;
                break;
        }
        // Move and cancel were already sent inside their loops, so only the single down or up is
        // sent here.
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            sendMotionEvent(actionType, uPoint);
        }
        return true;
    }

    /**
     * 释放手指坐标点
     */
    private FPoint calculateUpPointer(MotionEvent event) {
        // Uses the index of the pointer that caused this event, which for ACTION_POINTER_UP need
        // not be 0.
        return calculateUpPointer(event, event.getActionIndex());
    }

    /**
     * If the lift point differs from the last recorded point, a move to it is sent first so the
     * instance sees the final position; e.g. last (0.5, 0.5) and up at (0.52, 0.5) sends a move
     * then the up. The pointer is then forgotten.
     */
    private FPoint calculateUpPointer(MotionEvent event, int index) {
        FPoint uPoint = null;
        uPoint = calculatePoint(event, index);
        Integer id = event.getPointerId(index);
        if (mHistoryPoints.containsKey(id)) {
            FPoint movePoint = mHistoryPoints.get(id);
            if (movePoint != null && !uPoint.equals(movePoint)) {
                sendMotionEvent(ACTION_MOVE_TYPE, uPoint);
                LogUtils.d(TAG, "lastUpPoint != movePoint send movePoint : " + uPoint);
            }
            mHistoryPoints.remove(id);
        }
        return uPoint;
    }

    /**
     * Converts raw view coordinates to fractions of the render view. Landscape: a view at x 0 and
     * 1920 wide with a touch at x 960 gives dx 0.5. Portrait swaps axes: dx comes from the raw y,
     * and dy is the render height minus the offset of raw x, divided by the height, so the axis is
     * inverted. formatValue then limits both to 0..0.9999.
     */
    private FPoint calculatePoint(MotionEvent event, int index) {
        float x = MotionEventCompat.getX(event, index);
        float y = MotionEventCompat.getY(event, index);
        Point realSize = new Point();
        realSize.x = mRenderView.getView().getMeasuredWidth();
        realSize.y = mRenderView.getView().getMeasuredHeight();
        float x1 = mRenderView.getView().getX();
        float y1 = mRenderView.getView().getY();
        LogUtils.d(TAG, x1 + ", " + y1 + ", " + x + ", " + y + ", " + realSize.x + ", " + realSize.y);
        float dx = 0;
        float dy = 0;
        if (mOrientation == ScreenOrientation.PORTRAIT) {
            dx = (y - x1) / realSize.x * 100F / 100F;
            dy = (realSize.y - (x - y1)) / realSize.y * 100F / 100F;
        } else {
            dx = (x - x1) / realSize.x * 100F / 100F;
            dy = (y - y1) / realSize.y * 100F / 100F;
        }
        FPoint resultPoint = new FPoint();
        resultPoint.x = formatValue(dx);
        resultPoint.y = formatValue(dy);
        return resultPoint;
    }

    /**
     * Convenience form using the pointer that caused the event.
     */
    private FPoint calculatePoint(MotionEvent event) {
        return calculatePoint(event, MotionEventCompat.getActionIndex(event));
    }

    /**
     * Acts only when the network is down. The error code gets the cloud id after a dash when known
     * and is appended in brackets to the timeout text, e.g. "...[100099011-abc]"; this text goes
     * out as status 6 and as the first argument to onPlayerError before play stops and the prompt
     * state is set.
     */
    private void notifyNetworkChanged() {
        if (!isNetworkOk) {
            LogUtils.i(TAG, "===notifyNetworkChanged" + "  showNetworkErrorPrompt" + " = " + getMetaInfoByKey("prompt_network_unavailable"));
            String errorCode = (mRequestManager != null && !TextUtils.isEmpty(mRequestManager.getCloudId())
                    ? "100099011" + "-" + mRequestManager.getCloudId()
                    : "100099011");
            String errorMsg = getResources().getString(R.string.privilin_hmcp_net_timeout) + "[" + errorCode + "]";
            object = new JSONObject();
            try {
                object.put("errorMessage", errorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UiMessageSend(StatusCallbackUtil.getCallbackData(6, object.toString()));
            mListener.onPlayerError(errorMsg, getResources().getString(R.string.privilin_hmcp_net_timeout));
            stopPlay();
            resetState();
            cancelRefreshStokenTask();
            sendSceneStopMessage((System.currentTimeMillis() - startPlayTime) / 1000, getContext().getString(R.string.privilin_hmcp_scene_network_off));
            mPlayerState = STATE_SHOW_PROMPT;
        }
    }

    /**
     * Clamps both fractions to 0..1 and formats them with Locale.US so the decimal separator is a
     * dot on every device, e.g. action 1 at (0.5, 0.25) sends "mouse:1:0.5000,0.2500" on the
     * instance socket.
     */
    protected void sendMotionEvent(int actionType, FPoint uPoint) {
        if (mWebSocketManager != null) {
            String sendEventContent = null;
            if (uPoint.x > 1) uPoint.x = 1;
            if (uPoint.x < 0) uPoint.x = 0;
            if (uPoint.y > 1) uPoint.y = 1;
            if (uPoint.y < 0) uPoint.y = 0;

            sendEventContent = String.format(Locale.US, "mouse:%d:%.4f,%.4f", actionType, uPoint.x, uPoint.y);
            LogUtils.d(TAG, "==sendEventContent = " + sendEventContent);
            String s = sendEventContent;
            mWebSocketManager.sendTextMessage(WebSocketManager.WebSocketType.TYPE_INSTANCE, s);
        } else {
            CountlyUtil.recordErrorEvent("sendMotionEvent() mWebSocketManager == null : " + Log.getStackTraceString(new Throwable()));
        }
    }

    private void showVideoDialog() {
        LogUtils.i(TAG, "timeframe" + "==showVideoDialog = ");
        SendSceneState.startPlayingTitles(getContext(), mListener);
    }

    /**
     * 进行测速
     */
    private void speedTest() {
        // Resets currenteResolutionID to "-1" first. Without a test URL no test runs and the
        // bitrate stays as it was. The completion is posted to mHandler and dropped if stop()
        // cleared mAppName meanwhile.
        LogUtils.i(TAG, "timeframe" + "==start speedTest==== ");
        currenteResolutionID = "-1";
        String url = getMetaInfoByKey("bw_check_large_file_url");
        if (TextUtils.isEmpty(url)) {
            LogUtils.i(TAG, "==speedTest url isEmpty = ");
            return;
        }
        if (mRequestManager != null) {
            SendSceneState.speedTestStart(getContext(), mListener);
            CountlyUtil.recordEvent("12030");

            mFileDownloadUtil = mRequestManager.speedTest(url, 0, new FileDownloadUtil.OnSpeedTestCompletionListener() {
                @Override
                public void onCompletion(final float result, final SpeedGather speedGather) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //设置分辨率
                            if (mAppName == null) return;
                            setResolutionBasedOnSpeed(result, speedGather);
                            SendSceneState.speedTestCompleted(getContext(), mListener, mSpeed);
                        }
                    });
                }
            });
        } else {
            CountlyUtil.recordErrorEvent("speedTest() mRequestManager == null : " + Log.getStackTraceString(new Throwable()));
        }
    }

    /**
     * Besides returning the ConnectivityManager type, it sets isNetworkOk and, when there is no
     * usable network, reports NO_NETWORK and returns -1.
     */
    protected int getCurrentNetType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            isNetworkOk = true;
            return info.getType();
        }
        isNetworkOk = false;
        SendSceneState.networkCuts(mListener, NetWorkState.NO_NETWORK);
        return -1;
    }

    /**
     * The upper bound is 0.9999 rather than 1: -0.1 gives 0, 1.2 gives 0.9999 and 0.5 is
     * unchanged.
     */
    private float formatValue(float value) {
        if (value < 0) {
            value = 0;
        } else if (value >= 1) {
            value = 0.9999f;
        }
        return value;
    }

    /**
     * 设置分辨率
     *
     * @param deviation
     * @param speedGather
     * @return
     */
    private synchronized boolean setResolutionBasedOnSpeed(float deviation, SpeedGather speedGather) {
        // A positive result updates mSpeed through choiceMaxResolution; zero or less keeps the
        // previous mSpeed. mBitRate is its integer part. When PLAY_PREPARE is set and a non-zero
        // bitrate is below what ConfigUtil allows, the session ends with status 26 and code
        // 100099003; otherwise the first result only sets the flag.
        boolean speedResult = false;
        if (deviation > 0) {
            speedResult = true;
            choiceMaxResolution(deviation, speedGather);
        } else {
            speedResult = false;
            CountlyUtil.recordEvent("12032");
            LogUtils.e(TAG, "CloudTest>>" + " business(speed_test): "
                    + System.currentTimeMillis() + ", " + 0);
        }
        mBitRate = (int) mSpeed;
        LogUtils.e(TAG, "mBitRate = (int) mSpeed;" + mSpeed);
        if (Constants.PLAY_PREPARE) {
            if (mBitRate != 0 && !ConfigUtil.isAllowedPlay(mBitRate)) {
                UiMessageSend(StatusCallbackUtil.getCallbackData(26, getMetaInfoByKey("toast_speed_lower_bitrate")));
                sendSceneStopMessage(0, getContext().getString(R.string.privilin_hmcp_scene_start_less_minimum));
                CountlyUtil.recordEvent("12046");

                mPlayerState = STATE_GAME_OVER;
                object = new JSONObject();
                try {
                    object.put("errorMessage", getMetaInfoByKey("toast_speed_lower_bitrate"));
                    object.put(JSON_TAG_ERROR_CODE, "100099003");
                    object.put("status", 26);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                release(object.toString());
            }
        } else {
            Constants.PLAY_PREPARE = true;
        }
        return speedResult;
    }

    /**
     * mSpeed is the raw result unless a SpeedGather is present, in which case it is the gatherer's
     * speed from the result and its standard deviation. Event 12031 lists result, speed,
     * deviation, median, quarter, resolution id and samples, comma separated.
     */
    private void choiceMaxResolution(float deviation, SpeedGather speedGather) {
        mSpeed = deviation;
        String currenteResolutionArry = "";
        float dev = 0;
        float median = 0;
        float quarter = 0;
        if (speedGather != null) {
            currenteResolutionArry = speedGather.getListString();
            dev = speedGather.myStd(deviation);
            mSpeed = speedGather.getSpeed(deviation, dev);
            median = speedGather.getMedian();
            quarter = speedGather.getQuarter();
        }
        String result = deviation + "," + mSpeed + "," + dev + "," + median + "," + quarter
                + "," + currenteResolutionID + "," +
                "," + currenteResolutionArry;
        LogUtils.e(TAG, "CloudTest>>" + " business(speed_test): "
                + System.currentTimeMillis() + ", " + (int) mSpeed);
        CountlyUtil.recordEvent("12031", result);
    }

    /**
     * Runs only with the connect side prepared and the game not over. With a measured bitrate on
     * the first cloud service it requests a resolution switch instead of playing, and the switch
     * resets the handshake so play starts after the server answers; otherwise play starts and the
     * connect side becomes PLAYING.
     */
    public void syncSpeedVsPlay() {
        LogUtils.i(TAG, mIsFirstGetCloudService + ":" + mPlayerState + "--------------- = syncSpeedVsPlay = " + mBitRate + "=curConnectState=" + curConnectState);
        if (curConnectState != STATE_CONNECT_PREPARED) return;
        if (mPlayerState == STATE_GAME_OVER) return;
        if (mBitRate > 0 && mIsFirstGetCloudService) {
            onSwitchResolution(-16711936, mSetResolution, mBitRate);
        } else {
            start2Play();
            curConnectState = STATE_PLAYING;
        }
    }

    /**
     * Server text wins: ("", "local") returns "local", ("srv", "local") returns "srv".
     */
    public String chooseMsg(String original, String targgered) {
        if (TextUtils.isEmpty(original)) {
            return targgered;
        }
        return original;
    }

    /**
     * 重连请检测网络
     */
    public void reconnection() {
        // Same as rePlay; only the connect state is logged first.
        LogUtils.e(TAG, "===reconnection ====" + curConnectState);

        rePlay();
    }

    /**
     * Marks that a success notice is wanted, then asks the server for the new resolution at the
     * given bitrate.
     */
    private void onSwitchResolution(String resolutionId, int bitrate) {
        if (mRequestManager != null) {
            isNeedShowSwitchSuccess = true;
            mRequestManager.switchResolution(resolutionId, bitrate);
        } else {
            CountlyUtil.recordErrorEvent("onSwitchResolution() mRequestManager == null : " + Log.getStackTraceString(new Throwable()));
        }
    }

    /**
     * A null resolution does nothing. Otherwise the handshake resets and the input socket closes
     * before the request, a scene records old and new peak bitrate and whether the switch was
     * automatic, a manual switch takes mBitRate from the current resolution, and the automatic
     * flag is cleared.
     */
    @Override
    public void onSwitchResolution(int switchType, final ResolutionInfo setResolution, int bitrate) {
        if (setResolution != null) {
            resetState();
            mSetResolution = setResolution;
            disconnectInput();
            onSwitchResolution(setResolution.id, bitrate);
            String oldBitRate = "";
            if (mCurResolution != null) {
                oldBitRate = mCurResolution.peakBitRate;
            }
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put(getContext().getString(R.string.privilin_hmcp_scene_source), oldBitRate);
            json.put(getContext().getString(R.string.privilin_hmcp_scene_des), setResolution.peakBitRate);
            json.put(getContext().getString(R.string.privilin_hmcp_scene_method), mSwitchAuto ? 1 : 0);
            sendSceneChangedMessage(getContext().getString(R.string.privilin_hmcp_scene_crst),
                    json.toJSONString());
            if (!mSwitchAuto)
                mBitRate = getCurrentBitRate();
            mSwitchAuto = false;
        }
    }

    /**
     * Starts with the parameters already stored, without the mAppName guard of the other play
     * methods.
     */
    public void play() {
        playInternal();
    }


    /**
     * Re-initializes HmcpManager and, on success, replays the stored parameters; mAppName is
     * emptied just before play so its guard passes, and an init failure is only logged.
     */
    public void startPlay() {
        UiMessageSend(StatusCallbackUtil.getCallbackData(8, ""));
        if (mRequestManager == null) {
            initManager();
        }
        mHmcpManager = HmcpManager.getInstance();
        mHmcpManager.init(getContext(), new OnInitCallBackListener() {
            @Override
            public void success() {
                String appName = mAppName;
                mAppName = "";
                play(mOrientation, mHPlayTime, mPriority, mAppId, appName, mToken, mExtraId, -1);
            }

            @Override
            public void fail(String s) {
                LogUtils.i(TAG, "HmcpManager.init fail " + s);
            }
        });

    }

    /**
     * 更新游戏UID，成功后使用Bundle中的cToken
     */
    public void updateGameUID(final Bundle bundle, final OnUpdataGameUIDListener listener) {
        // The listener is told first; the stored token is replaced only when the update succeeded
        // and the Bundle holds a non-empty cToken.
        if (mRequestManager != null) {
            mRequestManager.updateGameUID(bundle, new OnUpdataGameUIDListener() {
                @Override
                public void success(boolean b) {
                    if (listener != null) {
                        listener.success(b);
                    }
                    if (!TextUtils.isEmpty(bundle.getString(C_TOKEN)))
                        mToken = bundle.getString(C_TOKEN);
                }

                @Override
                public void fail(String errorMsg) {
                    if (listener != null) {
                        listener.fail(errorMsg);
                    }
                }
            });
        } else {
            CountlyUtil.recordErrorEvent("updateGameUID() mRequestManager == null : " + Log.getStackTraceString(new Throwable()));
        }
    }

    /**
     * 获取二维码数据
     *
     * @return JSON字符串
     */
    public String getQRCodeData() {
        // Screen and input fields appear only when Constants.GET_QR_CODE_DATA is set; orientation
        // is 0 for landscape and 1 otherwise.
        JSONObject json = new JSONObject();
        try {
            if (Constants.GET_QR_CODE_DATA) {
                json.put(SCREEN_SHOT_URL, screenUrl);
                json.put(SCREEN_RESOLUTION, sreenResolution);
                json.put(INPUT_URL, mVInputUrl);
            }
            json.put(CID_DATA, encryption);
            json.put(ORIENTATION, mOrientation == ScreenOrientation.LANDSCAPE ? 0 : 1);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getLocalizedMessage());

        }
        return json.toString();
    }

    /**
     * Returns null unless Constants.GET_INPUT is set.
     */
    public String getInputUrl() {
        if (Constants.GET_INPUT) return mVInputUrl;
        return null;
    }

    /**
     * Requests a cloud service with the first flag 1 and the second 0, the reverse of the flags
     * RefreshStokenTask sends.
     */
    public void entryQueue() {
        if (mRequestManager != null) {
            mRequestManager.getCloudService(0x00000001, 0x00000000);
            CountlyUtil.recordEvent("12019");
        } else {
            CountlyUtil.recordErrorEvent("entryQueue() mRequestManager == null : " + Log.getStackTraceString(new Throwable()));
        }
    }

    /**
     * Only records an analytics event.
     */
    public void exitQueue() {
        CountlyUtil.recordEvent("10039");
    }


    /**
     * Keeps at most one live timer per type by cancelling the previous one first; unknown types
     * are ignored. onFinish fires after start milliseconds, and interval only paces onTick, which
     * every task leaves empty.
     */
    public void startTimer(long start, long interval, int timerType, String reason) {

        switch (timerType) {
            case REFRESH_STOKEN_TASK:
                cancelTimer(mRefreshStokenTask);
                mRefreshStokenTask = new RefreshStokenTask(start, interval);
                mRefreshStokenTask.start();
                break;

            case RECONNECT_ACCESS:
                cancelTimer(mReconnectAccess);
                mReconnectAccess = new ReconnectAccess(start, interval);
                mReconnectAccess.start();

                break;

            case TIME_OUT_TASK:
                cancelTimer(mTimeOutTask);
                mTimeOutTask = new TimeOutTask(start, interval, reason);
                mTimeOutTask.start();
                break;

            default:
                break;
        }
    }

    /**
     * Null-tolerant, so a timer that was never started can be cancelled.
     */
    public void cancelTimer(CountDownTimer timerTask) {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * When it fires, nothing happens if the game is over or the access socket is down; no retry is
     * scheduled from here. Otherwise status 8 is sent and a new cloud service is requested.
     */
    class RefreshStokenTask extends CountDownTimer {

        public RefreshStokenTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            LogUtils.i(TAG, "===" + "RefreshStokenTask implements Runnable" + "====");
            if (mPlayerState == STATE_GAME_OVER || curConnectState == STATE_GAME_OVER) {
                LogUtils.e(TAG, "===game over no refresh ====");
                return;
            }
            if (mWebSocketManager == null || !mWebSocketManager.isConnect(WebSocketManager.WebSocketType.TYPE_ACCESS)) {
                LogUtils.e(TAG, "===" + "RefreshStokenTask" + "  cancel====" + "access disconnect");
                return;
            }
            LogUtils.i(TAG, "===" + "RefreshStokenTask" + "  run====");
            if (mRequestManager != null) {
                UiMessageSend(StatusCallbackUtil.getCallbackData(8, ""));
                mRequestManager.getCloudService(0x00000000, 0x00000001);
            }
        }
    }

    /**
     * Counts one reconnect attempt and reconnects the access socket, telling the server whether a
     * cloud service had already been obtained; a non-final connect state returns to DEFAULT first.
     */
    class ReconnectAccess extends CountDownTimer {

        public ReconnectAccess(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (mPlayerState == STATE_GAME_OVER) {
                LogUtils.e(TAG, "===game over no ReconnectAccess ====");
                return;
            }
            LogUtils.e(TAG, "===" + "ReconnectAccess" + "  run====");
            if(curConnectState != STATE_GAME_OVER) curConnectState = STATE_DEFAULT;
            int isGetCloudSuccess = isGetCloudServiceSuccess ? 1 : 0;
            mWsReconnectCount++;
            if (mRequestManager != null) {
                mRequestManager.connect2Access(isGetCloudSuccess);
            }
        }
    }

    /**
     * Fires when the stream URLs do not arrive in time: status 23 with code 100099009 and the
     * stored root cause goes to the UI, then TIMER_RUN on the main handler releases the session.
     */
    class TimeOutTask extends CountDownTimer {
        private String rootCause = "";

        public TimeOutTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public TimeOutTask(long millisInFuture, long countDownInterval, String rootCause) {
            super(millisInFuture, countDownInterval);
            this.rootCause = rootCause;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (mRequestManager == null) {
                return;
            }
            String errorCode = "100099009";
            if (!TextUtils.isEmpty(mRequestManager.getCloudId())) {
                errorCode += "-" + mRequestManager.getCloudId();
            }
            object = new JSONObject();
            try {
                object.put(JSON_TAG_ERROR_CODE, errorCode);
                object.put("status", 23);
                object.put("errorMessage", getResources().getString(R.string.privilin_hmcp_net_timeout));
                object.put("rootCause", this.rootCause);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UiMessageSend(StatusCallbackUtil.getCallbackData(23, object.toString()));

            if (mHmcpHandler != null) {
                Message msg = mHmcpHandler.obtainMessage();
                msg.what = TIMER_RUN;
                msg.obj = object.toString();
                mHmcpHandler.sendMessage(msg);
            }
            LogUtils.e(TAG, "imeOutTask extends TimerTask");

        }
    }

    /**
     * 右键事件
     **/
    public void sendBackEvent() {
        // A back press is sent as a down then an up of the same key code.
        sendKeyboardEvent(KEYBOARD_DOWN, KEY_MAP_BACK);
        sendKeyboardEvent(KEYBOARD_UP, KEY_MAP_BACK);
    }

    /**
     * Sends "keyDown:" or "keyUp:" plus the decimal key code on the instance socket; without a
     * manager nothing is sent.
     */
    private void sendKeyboardEvent(String keyboardType, int keymap) {
        if (mWebSocketManager != null) {
            String sendEventContent = "";

            sendEventContent = keyboardType + ":" + keymap;
            LogUtils.d(TAG, "sendKeyboardEvent---" + sendEventContent);

            String s = sendEventContent;
            mWebSocketManager.sendTextMessage(WebSocketManager.WebSocketType.TYPE_INSTANCE, s);
        }
    }

    /**
     * Null when no request manager exists.
     */
    public ArrayList getNetText() {
        if (mRequestManager != null) {
            return mRequestManager.getNetText();
        }
        return null;
    }

    private void hideLoopTips() {
    }

    /**
     * Called by start2Play for every text message on the instance socket, after the listener has
     * seen it.
     */
    protected void onInputMessage(String text) {

    }

    /**
     * Called once the instance socket connects.
     */
    public void onInstanceConnected() {
    }

    public VideoDelayInfo getClockDiffVideoLatencyInfo() {
        // Null until a clock difference is known or without a request manager. FPS and bitrate are
        // the player totals divided by their periods when those are positive, e.g. 600 frames over
        // a period of 10 gives 60.
        if (mRequestManager != null && mClockDiffTime != 0) {
            FrameDelayInfo frameDelayInfo = ccallJava.getFrameDelayInfoNow();
            LogUtils.d(TAG, "frameDelayInfo :" + frameDelayInfo);
            VideoDelayInfo videoDelayInfo = new VideoDelayInfo(frameDelayInfo, mClockDiffTime, mClockDiffUse);
            if (mFPSPeriod > 0) {
                videoDelayInfo.setVideoFps(mPlayerFPS / mFPSPeriod);
            }
            if (mBandWidthPeriod > 0) {
                videoDelayInfo.setBitRate(mPlayerBitRate / mBandWidthPeriod);
            }
            return videoDelayInfo;
        }
        return null;
    }

    /**
     * Creates the report manager once and starts it with the server's interval, or -1 without a
     * request manager.
     */
    private void startReportClockDiffLatency() {
        if (videoViewDelayReportManager == null) {
            videoViewDelayReportManager = new VideoViewDelayReportManager(this);
        }
        int Interval = -1;
        if (mRequestManager != null) {
            Interval = mRequestManager.getReportFrameDelayInterval();
        }
        videoViewDelayReportManager.startCollectionReport(Interval);
    }

    /**
     * Stops the report and drops the manager, so the next clock difference creates a new one.
     */
    public void stopReportClockDiffLatency() {
        if (videoViewDelayReportManager != null) {
            videoViewDelayReportManager.stopCollectionReport();
            videoViewDelayReportManager = null;
        }
    }

    /**
     * mac is stored under "deviceId", and the whole object is recorded as event 15000.
     */
    public void reportFinishInfo(int reason, String cid, String packageName, String appChannel, String versionName, String imei, String mac, String appName) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("finishCode", reason);
        json.put("cid", cid);
        json.put("pkgName", packageName);
        json.put("appChannel", appChannel);
        json.put("appVersion", versionName);
        json.put("imei", imei);
        json.put("deviceId", mac);
        json.put("finishCode", reason);
        json.put("gameId", appName);
        CountlyUtil.recordEvent("15000", json.toJSONString());
    }

    /**
     * 更新屏幕亮度
     *
     * @param f
     */
    private void setScreenBrightness(float f) {
        // Needs an Activity context; any other context throws and the exception is only printed.
        try {
            WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
            lp.screenBrightness = f;
            ((Activity) getContext()).getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only brightness values in (0, 1] are applied, through the main-thread handler.
     */
    private void sendScreenBrightness() {
        if (Constants.SCREEN_BRIGHTNESS <= 0f || Constants.SCREEN_BRIGHTNESS > 1f) {
            return;
        }
        android.os.Message msg = android.os.Message.obtain();
        msg.what = MSG_SET_SCREEN_BRIGHTNESS;
        msg.obj = Constants.SCREEN_BRIGHTNESS;
        mHmcpHandler.sendMessage(msg);
    }


    /**
     * 获取当前屏幕亮度
     *
     * @param activity
     * @return 0-1
     */
    public float getScreenBrightness(Activity activity) {
        //获取系统亮度
        ContentResolver resolver = activity.getContentResolver();
        // Reads the system brightness setting (0..255); if it cannot be read the result stays 0.
        int sysBrightness = 0;

        try {
            sysBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
            LogUtils.i(TAG, "setLight.screenBrightness = " + sysBrightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Scales to 0..1, e.g. 128 gives about 0.502 and 255 gives 1.0.
        return sysBrightness * 1 / 255f;
    }

}
