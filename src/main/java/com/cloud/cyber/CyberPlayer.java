/*
 * Drives a cloud-streaming session on one Activity: it sizes and attaches the video SurfaceView,
 * loads the native decoder through CyberNative, starts and stops the stream, and forwards local
 * keys, touches, mouse, gamepad, sensor and text input. The static CLOUDSTATE goes UNINIT, then
 * INIT in Cyber_prepare, START in Cyber_start, RUNNING on native status 1, PAUSE while the surface
 * is gone and STOP in Cyber_stop, and many methods check it first. Native reports reach
 * messageCallback and playerStateCallBack, which set up per-session helpers, retry a failed start
 * on the next edge node, or end the session. Callers get the instance with an Activity, then
 * prepare, start and finally release.
 */
package com.cloud.cyber;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cloud.cyber.bean.CyberStreamInfo;
import com.cloud.cyber.bean.DeviceBean;
import com.cloud.cyber.callback.CyberPlayerMessageCallback;
import com.cloud.cyber.callback.CyberPlayerStateCallBack;
import com.cloud.cyber.callback.CyberSensorCallBack;
import com.cloud.cyber.callback.DeviceListenerCallBack;
import com.cloud.cyber.callback.ThirdDeviceCallBack;
import com.cloud.cyber.callback.VirtualAcitonCallback;
import com.cloud.cyber.decoder.OutScreenRender;
import com.cloud.cyber.decoder.VideoRender;
import com.cloud.cyber.device.BaseDevice;
import com.cloud.cyber.device.DefThirdDevice;
import com.cloud.cyber.device.PhoneDevice;
import com.cloud.cyber.device.SenseTimeDevice;
import com.cloud.cyber.device.SportGoGoDevice;
import com.cloud.cyber.device.StreamLiveDevice;
import com.cloud.cyber.jni.CyberNative;
import com.cloud.cyber.utils.CyberDataThread;
import com.cloud.cyber.utils.CyberLogUtil;
import com.cloud.cyber.input.HidReportPacket;
import com.cloud.cyber.utils.CyberSensorManager;
import com.cloud.cyber.utils.DelayUpLoadThread;
import com.cloud.cyber.utils.DeviceListen;
import com.cloud.cyber.utils.DevicesUtils;
import com.cloud.cyber.utils.JoyMapping;
import com.cloud.cyber.utils.KeyConvert;
import com.cloud.cyber.utils.VirtualInputKeyboardDevice;
import com.cloud.cyber.utils.VirtualUSBDevice;
import com.cloud.queue.bean.CyberEdgeBean;
import com.cloud.queue.bean.CyberResolutionBean;
import com.cloud.queue.utils.CyberInfoService;
import com.cyber.cyberdelay.CyberDelayService;
import com.caltetix.CyberConfig;
import com.caltetix.CyberConstants;
import com.caltetix.CyberParams;
import com.caltetix.callback.Stick2TouchModeCallBack;
import com.caltetix.keyboard.CyberInputKeyBoard;
import com.caltetix.keyboard.CyberKeyBoardCallBack;
import com.caltetix.network.CallBackUtil;
import com.caltetix.remote.bean.CyberStickBean;
import com.caltetix.remote.ui.CusStick;
import com.caltetix.remote.util.StickUtils;
import com.caltetix.remote.vo.RockerKeyCode;
import com.caltetix.utils.Key2TouchService;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CyberPlayer {

        /**
         * Values for the action argument of exceptionHint. ACTION_SHOW marks the network as lost
         * and may start the no-network countdown; any other value marks it restored and cancels
         * that countdown.
         */
        public static final int ACTION_HIDE = 4098;
        public static final int ACTION_SHOW = 4097;
        private static final String TAG = "CyberSDK";
        /**
         * Single shared instance, created by getInstances and set back to null only at the end of
         * Cyber_release. The native callbacks test it for null to tell that the player is gone.
         */
        private static CyberPlayer mCyberPlayer;
        /**
         * Static host Activity. getInstances assigns it just before the private constructor runs,
         * because the constructor reads its window, and Cyber_release clears it.
         */
        private static Activity mContext;
        private CyberPlayerData mCyberData;
        private CyberPlayerEvent mCyberPlayerEvent;
        private CyberInfoService mCyberInfoService;
        private FrameLayout mRootView;
        private SurfaceView mSurfaceView;
        private SurfaceTexture mSurfaceTexture;
        private CyberNative mCyberNative;
        /**
         * Lifecycle values for CLOUDSTATE, in the order the code moves through them. Comparisons
         * such as CLOUDSTATE > CLOUD_STATE_UNINIT in Cyber_prepare rely on UNINIT being the
         * smallest value.
         */
        public static final int CLOUD_STATE_UNINIT = -1;
        public static final int CLOUD_STATE_INIT = 0;
        public static final int CLOUD_STATE_START = 1;
        public static final int CLOUD_STATE_RUNNING = 2;
        public static final int CLOUD_STATE_PAUSE = 3;
        public static final int CLOUD_STATE_STOP = 4;
        private DeviceListen mDeviceListen;
        /**
         * Current stream state, shared by every method and written from the UI thread, native
         * callbacks and handler tasks; volatile makes each write visible to the other threads.
         */
        public static volatile int CLOUDSTATE = CLOUD_STATE_UNINIT;
        /**
         * Orientation codes stored in mCyberData.direction by Cyber_initWH: horizontal when the
         * screen is at least as wide as it is tall, vertical otherwise.
         */
        public static final int CYBER_HORIZONTAL = 1;
        public static final int CYBER_VERTICAL = 2;
        private OutScreenRender mOutScreenRender;
        private VideoRender mVideoRender;
        private CyberSensorCallBack sensorCallBack;
        private CyberSensorManager cyberSensorManager;
        /**
         * False from the moment exceptionHint reports ACTION_SHOW until a later hint restores it.
         * The no-network countdown handler reads it when its timer fires, so a connection that
         * came back in time raises no alert. Each start and each stop set it back to true.
         */
        private boolean isHasNet;

        public final int CYBER_SURFACE_CREATE = 0;
        public final int CYBER_SURFACE_DESTROY = 1;

        public final int CYBER_GLRENDER_CREATE = 0x1001;
        public final int CYBER_GLRENDER_RENDER = 0x1002;
        public final int CYBER_GLRENDER_CHANGE = 0x1003;


        private StreamLiveDevice mStreamDevice;
        private VirtualUSBDevice mVirtualUSBDevice;
        private VirtualInputKeyboardDevice mVirtualInputDevice;

        /**
         * Action label passed to uploadAction. It is "start" while a session is being opened and
         * becomes "end" once the native side reports the stream running, so exit reports show
         * whether the stream had begun.
         */
        private String ctrl = "start";

        /**
         * Error code handed to messageCallback.alertDialog when the no-network countdown ends and
         * the network is still reported as lost.
         */
        private final String CONTENT_CODE_NO_NET = "0x00703022";

        /**
         * Needs mContext to have been set by getInstances first. Keep-screen-on and, from API 28,
         * short-edge cutout mode let the video use the whole display. The fields reset below
         * (default level -1, state UNINIT, horizontal direction, stick type 5, no stick shown)
         * give every new singleton the same start.
         */
        private CyberPlayer() {
            CyberLogUtil.i("CyberSDK", "CyberPlayer()");
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams cutoutLp = mContext.getWindow().getAttributes();
                cutoutLp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                mContext.getWindow().setAttributes(cutoutLp);
            }
            // The same data object is handed to CyberPlayerEvent, so both classes read and write
            // one set of session values such as sizes and margins.
            mCyberData = CyberPlayerData.getInstances(0);
            mCyberPlayerEvent = new CyberPlayerEvent(mCyberData);
            mCyberData.cyberInputKeyBoard = new CyberInputKeyBoard(mContext);
            mCyberInfoService = CyberInfoService.get();
            mCyberInfoService.resetMap();
            mCyberNative = CyberNative.getExistInstance();
            Cyber_hideBottomNavigation(mContext);
            touch_first = true;
            // A Default_Level of -1 means no clarity level is applied automatically; initRateDate
            // applies it only when it is 0 or more.
            CyberConfig.Default_Level = -1;
            mCyberData.isFullWindow = false;
            mCyberData.phoneDevice = new PhoneDevice();
            isCanUseDelay = false;
            CLOUDSTATE = CLOUD_STATE_UNINIT;
            mCyberData.direction = CYBER_HORIZONTAL;
            stick_type = 5;
            delayUpLoadThread = null;
            mCyberData.isShowStick = false;
            CyberLogUtil.i(TAG, "移植库版本:" + CyberNative.getCloudLibVersion() + ";SDK版本:" + CyberConstants.CYBER_SDK_VERSION + ";Jni版本:" + mCyberNative.getlibcybercloudversion());

            // CyberDelayService is constructed once only to find out whether that library is
            // present. If the class is missing at runtime the resulting error is a Throwable, so
            // it is caught here, and isCanUseDelay then disables delay reporting and delay
            // parameters.
            try {
                new CyberDelayService();
                isCanUseDelay = true;
            } catch (Throwable e) {
                CyberLogUtil.e(TAG, "未集成CyberDelayService");
                isCanUseDelay = false;
            }
        }

        /**
         * Returns the singleton, creating it on the first call. Before the player exists a null
         * Activity gives null; afterwards the argument is ignored, so a different Activity does
         * not replace mContext until Cyber_release clears the singleton.
         */
        public static synchronized CyberPlayer getInstances(Activity context) {
            if (null != context) {
                CyberLogUtil.i(TAG, "getInstances()");
            }

            if (null == mCyberPlayer) {
                if (null == context) {
                    return null;
                }
                mContext = context;
                CyberLogUtil.i(TAG, "CyberPlayer 未初始化");
                mCyberPlayer = new CyberPlayer();
            }
            return mCyberPlayer;
        }

        public void Cyber_SetDecodeState(int state) {
            CyberLogUtil.i(TAG, "Cyber_SetDecodeState():" + state);
            if (mCyberNative != null) {
                mCyberNative.setDecoderStatus(state);
            }
        }

        public CyberNative Cyber_getNative() {
            return mCyberNative;
        }

        public Activity Cyber_getContext() {
            return mContext;
        }

        public int Cyber_getNowDefaultScreen() {
            return CyberConfig.Default_Level;
        }

        public void Cyber_openDevice2Touch() {
            CyberLogUtil.i(TAG, "Cyber_openDevice2Touch");
            mCyberData.isDevice2Touch = true;
        }

        public boolean Cyber_getKeyboardState() {
            if (null == mCyberData) {
                return false;
            } else {
                return mCyberData.cyberInputKeyBoard.isShow();
            }
        }

        /**
         * The show or hide is posted to the main-looper handler so it runs on the UI thread
         * whatever thread calls this; if Cyber_stop empties the handler queue first, the request
         * is dropped.
         */
        public void Cyber_switchKeyboard(final boolean isOpen) {
            CyberLogUtil.i(TAG, "Cyber_switchKeyboard() :" + isOpen);
            cyberHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isOpen)
                        mCyberData.cyberInputKeyBoard.show();
                    else
                        mCyberData.cyberInputKeyBoard.hide();
                }
            });
        }

        public String Cyber_getNowNetType() {
            if (mCyberData == null) {
                return "";
            } else {
                return mCyberData.nowNetType;
            }
        }

        /**
         * Falls back to horizontal without player data; otherwise returns the orientation last
         * computed by Cyber_initWH.
         */
        public int Cyber_getDirection() {
            if (mCyberData == null) return CYBER_HORIZONTAL;
            return mCyberData.direction;
        }

        /**
         * 初始化SurfaceView，并添加到所传RootView中
         *
         * @param mRootView 承载SurfaceView的RootView
         * @return 0：初始化成功
         * -1：已经初始化
         * -2：加载解码库失败
         * -3：终端类型错误
         */
        public int Cyber_prepare(FrameLayout mRootView) {
            CyberLogUtil.i(TAG, "Cyber_prepare()");
            // The terminal type is checked before the state, so a bad terminal type returns -3
            // even on a repeated call; CyberConfig must hold a valid terminal type before prepare.
            if (CyberConfig.NOW_TERMINAL_TYPE < 1000L) {
                CyberLogUtil.e(TAG, "终端类型错误");
                return -3;
            }
            // Any state above UNINIT means prepare already completed. A failed decoder load
            // returns before the state changes, so prepare may be called again after -2.
            if (CLOUDSTATE > CLOUD_STATE_UNINIT) {
                CyberLogUtil.e(TAG, "CyberSDK 已初始化");
                return -1;
            }
            this.mCyberData.cyberInputKeyBoard.addListener();
            this.mCyberData.cyberInputKeyBoard.setInputCallBack(keyCallBack);
            // The root view is stored before Cyber_initWH, which returns without computing sizes
            // while mRootView is null. The width and height it computes feed the native setup, the
            // mouse mapping, the decoder load and the SurfaceView layout below.
            this.mRootView = mRootView;
            Cyber_initWH();
            mVirtualUSBDevice = new VirtualUSBDevice();
            mVirtualInputDevice = new VirtualInputKeyboardDevice();
            mStreamDevice = new StreamLiveDevice();
            String so_path = mContext.getApplicationInfo().nativeLibraryDir;
            CyberLogUtil.i(TAG, "so的地址:" + so_path);
            mCyberNative.cyberSetup(mContext, surface_width, surface_height);

            mCyberNative.setMessageCallback(messageCallback);
            KeyConvert.initMouse(surface_width, surface_height);
            CyberLogUtil.i(TAG, "当前解码方式为: mediacodec_lowdelay");

            // 先从应用的so目录加载解码库，失败时再尝试应用数据目录
            boolean loadSuccess;
            // The decoder library is looked up first in the app's native library directory and
            // then under its data directory. A native result of 1 means loaded; two failures end
            // prepare with -2 before any view is added.
            loadSuccess = mCyberNative.cyberNativeLoadDecoder("libCyberPlayer_mediacodec_lowdelay.so", so_path, surface_width, surface_height) == 1;
            if (!loadSuccess) {
                CyberLogUtil.e(TAG, "未加载到libCyberPlayer_mediacodec_lowdelay解码库");
                String new_path = "/data/data/" + mContext.getPackageName();
                loadSuccess = mCyberNative.cyberNativeLoadDecoder("libCyberPlayer_mediacodec_lowdelay.so", new_path, surface_width, surface_height) == 1;
                if (!loadSuccess) {
                    return -2;
                }
            }
            // The SurfaceView kind is chosen from the orientation; getSurface later checks whether
            // it became a GLSurfaceView to decide where the decoder output surface comes from.
            int type = CyberPlayerUtils.getSurfaceType(mCyberData.direction == CYBER_VERTICAL);
            CyberLogUtil.i(TAG, "初始化SurfaceView  type:" + type);
            mVideoRender = new VideoRender(mContext);
            mSurfaceView = CyberPlayerUtils.createSurfaceView(mContext, type, mSurfaceCallBack, mVideoRender);
            // The view is added to the root first so getLayoutParams returns the FrameLayout
            // params the root assigned. It is then sized to the 16:9 area from Cyber_initWH and
            // centred, leaving bars at the sides or at top and bottom.
            mRootView.addView(mSurfaceView);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
            params.width = surface_width;
            params.height = surface_height;
            params.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(params);
            // The native layer gets the view only after it is attached and sized; stream type and
            // calteTix setup follow. Only when all of this has run does the state become INIT,
            // which Cyber_start requires.
            mCyberNative.cyberNativeInit(mContext, mSurfaceView);
            mCyberNative.setDecoderStreamType(1);

            mCyberNative.calteTixInit();

            CLOUDSTATE = CLOUD_STATE_INIT;
            return 0;
        }

        /**
         * Size of the 16:9 streaming area from the last Cyber_initWH, not the live view size; in
         * full-window mode the view itself is larger than this.
         */
        public Point getSurfaceWH() {
            Point point = new Point();
            point.x = surface_width;
            point.y = surface_height;
            return point;
        }

        private int surface_width;
        private int surface_height;
        private boolean isFirstReceiveData;
        private boolean isCanUseDelay;

        /**
         * With a GLSurfaceView the decoder output goes to VideoRender's surface, which the
         * renderer then draws; with a plain SurfaceView it goes straight into the holder's
         * surface. Both branches need Cyber_prepare to have created the view.
         */
        public Surface getSurface() {
            if (mSurfaceView instanceof GLSurfaceView) {
                CyberLogUtil.i(TAG, "当前Surface为 GLSurface");
                return mVideoRender.getSurface();
            } else {
                CyberLogUtil.i(TAG, "当前Surface为 普通surface");
                return mSurfaceView.getHolder().getSurface();
            }
        }

        /**
         * 当前surfaceView与手机外壳边距
         */
        private void Cyber_InitMargin() {
            // Records the edges of the streaming area in screen pixels into mCyberData, where
            // input mapping can read them. The work runs one second later and is skipped if the
            // session has stopped or been released by then.
            CyberLogUtil.i(TAG, "Cyber_InitMargin()");
            cyberHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CLOUDSTATE == CLOUD_STATE_STOP || CLOUDSTATE == CLOUD_STATE_UNINIT) {
                        CyberLogUtil.e(TAG, "当前状态不允许获取surface边距");
                        return;
                    }
                    try {
                        if (mCyberData.isFullWindow) {
                            mCyberData.surface_l = 0;
                            mCyberData.surface_t = 0;
                            mCyberData.surface_r = mCyberData.device_width;
                            mCyberData.surface_b = mCyberData.device_height;
                        } else {
                            // Centred case: a 2400x1080 screen with a 1920x1080 surface gives left
                            // 240, top 0, right 2160 and bottom 1080. In full-window mode the
                            // whole screen is used instead.
                            mCyberData.surface_l = (mCyberData.device_width - surface_width) / 2;
                            mCyberData.surface_t = (mCyberData.device_height - surface_height) / 2;
                            mCyberData.surface_r = mCyberData.surface_l + surface_width;
                            mCyberData.surface_b = mCyberData.surface_t + surface_height;
                        }
                        // The view's real size is only logged; the stored edges come from the
                        // computed sizes. Any exception in this task is caught and logged so it
                        // ends quietly.
                        int width = mSurfaceView.getWidth();
                        int height = mSurfaceView.getHeight();
                        CyberLogUtil.i(TAG, "SurfceMargin:" + (mCyberData.surface_l) + ";" + (mCyberData.surface_t) + ";" + (mCyberData.surface_r) + ";" + (mCyberData.surface_b) + ";width:" + width + ";height:" + height);
                    } catch (Exception e) {
                        CyberLogUtil.e(TAG, "SurfceMargin: Surface 为 null，未获取到触摸宽高:" + e.getMessage());
                    }
                }
            }, 1000);
        }

        /**
         * SurfaceView是否全屏
         *
         * @param isFullWindow true 全屏
         * @return -1：未填充SurfaceView
         */
        public int Cyber_surfaceFullWindow(boolean isFullWindow) {
            // The flag is stored even when no surface exists yet, so Cyber_prepare and later
            // Cyber_updateUI calls pick it up; with a surface the layout changes at once and 0 is
            // returned.
            CyberLogUtil.i(TAG, "Cyber_surfaceFullWindow:" + isFullWindow);
            mCyberData.isFullWindow = isFullWindow;
            if (null == mSurfaceView) {
                CyberLogUtil.e(TAG, "surfaceView 未初始化");
                return -1;
            } else {
                Cyber_updateUI();
            }
            return 0;
        }

        public boolean Cyber_isSurfaceFullWindow() {
            CyberLogUtil.i(TAG, "Cyber_isSurfaceFullWindow() " + mCyberData.isFullWindow);
            return mCyberData.isFullWindow;
        }

        /**
         * Sends one virtual-stick report for the device handle in code straight to the native
         * layer, without any check of the stream state.
         */
        public void Cyber_reportStickData(RockerKeyCode code) {
            CyberLogUtil.i(TAG, "Cyber_reportStickData()");
            if (null != mCyberNative) {
                int deviceHandle = code.getHandle();
                byte x = code.getuX(), y = code.getuY(), z = code.getuZ(), rx = code.getuRx(), ry = code.getuRy(), rz = code.getuRz(), hat = code.getuHatSwitch();
                int key = 0;
                // Packs the four button values into one int, first value in the top byte and last
                // in the low byte: buttons {0, 0, 1, 2} give 0x00000102, that is 258.
                key = key | code.getButton()[0] << 24;
                key = key | code.getButton()[1] << 16;
                key = key | code.getButton()[2] << 8;
                key = key | code.getButton()[3];
                CyberLogUtil.i(TAG, "btn0:" + code.getButton()[0] + ";btn1:" + code.getButton()[1] + ";btn2:" + code.getButton()[2] + ";");
                CyberLogUtil.i(TAG, "sendMappingKeycode  x:" + x + ";y:" + y + ";rx:" + rx + ";ry:" + ry + ";z:" + z + ";rz:" + rz + ";hatswitch:" + hat + ";key:" + key);
                mCyberNative.cloudJoystickMotionAndKey(deviceHandle, x, y, z, rx, ry, rz, hat, key);
            }
        }

        /**
         * A GLSurfaceView needs onResume and onPause from the Activity lifecycle to restart and
         * stop its render thread; the key-to-touch service is also restarted when that library is
         * built in.
         */
        public void Cyber_onResume() {
            if (mSurfaceView instanceof GLSurfaceView) {
                ((GLSurfaceView) mSurfaceView).onResume();
            }

            if (CyberConfig.isBuildKeyMap) {
                Key2TouchService.getInstance().restart(mContext);
            }
        }

        public void Cyber_onPause() {
            if (mSurfaceView instanceof GLSurfaceView) {
                ((GLSurfaceView) mSurfaceView).onPause();
            }
        }

        public String Cyber_getCloudLibVersion() {
            return CyberNative.getCloudLibVersion();
        }

        /**
         * Statistics exist only while RUNNING and only for protocol type 1, which
         * Cyber_GetStreamType reports as UDP; otherwise null, which getLostPacket turns into an
         * empty string.
         */
        public String Cyber_getPacketLostData() {
            if (mCyberNative == null) {
                return null;
            } else if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                CyberLogUtil.e(TAG, "当前未在流化状态");
                return null;
            } else {
                int protocol = mCyberNative.getNetProtocolType();
                if (protocol == 1) {
                    return mCyberNative.getSRTStatisticalData();
                }
                return null;
            }
        }


        public CyberStreamInfo Cyber_getStreamInfo() {
            // Null until the first running report creates dataThread, and null again after
            // Cyber_stop clears it.
            return (mCyberNative == null || null == dataThread) ? null : dataThread.getStreamInfo();
        }

        public String Cyber_getRateDataMore() {
            if (mCyberNative == null) {
                return null;
            }
            String data = mCyberNative.getDetailStatisticalData();
            if (CyberConfig.DEBUG_MODE) {
                CyberLogUtil.i("CyberData", "data:" + data);
            }
            return data;
        }

        public int Cyber_GetNoFrame() {
            if (mCyberNative != null) {
                return mCyberNative.getFrameIntervalIsLong();
            } else {
                return 0;
            }
        }

        /**
         * Only stores the level; initRateDate applies it once the first stream resolution is
         * known, and Cyber_Change_Screen_Clearity applies a level directly.
         */
        public void Cyber_setScreenDefaultLevel(int currentLevel) {
            CyberConfig.Default_Level = currentLevel;
        }

        /**
         * Maps a clarity index to a bitrate and asks the native encoder to switch. The index
         * selects an entry of the resolution-specific list loaded by initRateDate, or one of the
         * four defaultRate values when no list exists. If neither applies, or the entry's bitrate
         * text does not parse as an integer, the index itself is sent as the bitrate.
         */
        public int Cyber_Change_Screen_Clearity(int clearity) {
            CyberLogUtil.i(TAG, "Cyber_Change_Screen_Clearity : " + clearity);
            if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                CyberLogUtil.e(TAG, "未在流化状态不可使用切换码率功能");
                return -1;
            }
            int bitrate = clearity;
            if (null != CyberParams.getResolutionList() && CyberParams.getResolutionList().size() > 0) {
                if (clearity < CyberParams.getResolutionList().size()) {
                    try {
                        bitrate = Integer.parseInt(CyberParams.getResolutionList().get(clearity).getBitRate());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        CyberLogUtil.e(TAG, "码率String2IntError:" + e.getMessage());
                    }
                }

            } else {
                CyberLogUtil.e(TAG, "未匹配到对应的码率，走默认对应码率等级");
                if (clearity < 4) {
                    // Example: on a phone stream whose shorter side is 1080, defaultRate is {3000,
                    // 5000, 7000, 11000}, so index 2 sends 7000.
                    bitrate = defaultRate[clearity];
                }
            }
            // The level is remembered even if the native switch below fails, so initRateDate
            // applies it again after the next start.
            CyberConfig.Default_Level = clearity;
            CyberLogUtil.i(TAG, "切换码率为:" + bitrate);
            return Cyber_Change_Level(0, 0, 0, bitrate);
        }

        /**
         * Changes only the frame rate; the bitrate passed on is 0.
         */
        public int Cyber_changeFrame(int frameRate){
            CyberLogUtil.i(TAG,"Cyber_changeFrameRate:"+frameRate);
            return Cyber_Change_Level(0, 0, frameRate, 0);
        }

        /**
         * Same index-to-bitrate lookup as Cyber_Change_Screen_Clearity, but the requested frame
         * rate goes out in the same native call.
         */
        public int Cyber_changeFrameRate(int frameRate, int clearity) {
            CyberLogUtil.i(TAG, "Cyber_changeFrameRate() " + frameRate + ";" + clearity);
            if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                CyberLogUtil.e(TAG, "未在流化状态不可使用切换码率功能");
                return -1;
            }
            int bitrate = clearity;
            if (null != CyberParams.getResolutionList() && CyberParams.getResolutionList().size() > 0) {
                if (clearity < CyberParams.getResolutionList().size()) {
                    try {
                        bitrate = Integer.parseInt(CyberParams.getResolutionList().get(clearity).getBitRate());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        CyberLogUtil.e(TAG, "码率String2IntError:" + e.getMessage());
                    }
                }
            } else {
                CyberLogUtil.e(TAG, "未匹配到对应的码率，走默认对应码率等级");
                if (clearity < 4) {
                    bitrate = defaultRate[clearity];
                }
            }
            CyberConfig.Default_Level = clearity;
            return Cyber_Change_Level(0, 0, frameRate, bitrate);
        }

        /**
         * Only path to setEncoderParameterStatus; it repeats the running check because
         * Cyber_changeFrame calls it without one. The first two native arguments are always 0.
         */
        private int Cyber_Change_Level(int mtu, int keyframe, int frameRate, int bitrate) {
            CyberLogUtil.i(TAG, "Cyber_Change_Level() : " + frameRate + ";" + bitrate);
            if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                CyberLogUtil.e(TAG, "未在流化状态不可使用切换码率功能");
                return -1;
            }
            if (null == mCyberNative) return -1;
            return mCyberNative.setEncoderParameterStatus(0, 0, frameRate, bitrate);
        }


        /**
         * Builds the start URL from the GDS address, app ID, user ID and extra parameters, then
         * starts through Cyber_start(String) and returns its result. Returns -4 for an empty user
         * ID and -3 for an empty app ID; when starting is not possible it reports through the
         * app's message callback and returns 0, or returns -1 if no callback is set.
         */
        public int Cyber_start(String url, String appID, String userID, Map<String, String> map) {
            ctrl = "start";
            CyberLogUtil.i(TAG, "Cyber_start()");
            if (TextUtils.isEmpty(userID)) {
                CyberLogUtil.e(TAG, "userID is empty");
                return -4;
            }
            if (TextUtils.isEmpty(appID)) {
                CyberLogUtil.e(TAG, "appid is empty");
                return -3;
            }
            // Marks that this entry point was used, which lets a later user Cyber_Stop upload an
            // exit report; the edge-node index goes back to the first node for each new start.
            isUseStartMethod = true;
            mCyberData.zone_index = 0;
            boolean canStart = false;
            // A configured GDS address is usable when no SDK init URL is configured or when both
            // SDK and config init succeeded. A non-empty url argument always allows the start and
            // also replaces CyberConfig.GDS_URL for later calls.
            if (!TextUtils.isEmpty(CyberConfig.GDS_URL)) {
                if (TextUtils.isEmpty(CyberConfig.SDK_INIT_BASE_URL) || (CyberConfig.SDK_INIT_SUCCESS && CyberConfig.CONFIG_INIT_SUCCESS)) {
                    canStart = true;
                }
                CyberLogUtil.i(TAG, CyberConfig.SDK_INIT_BASE_URL + ";" + CyberConfig.SDK_INIT_SUCCESS + ";" + CyberConfig.CONFIG_INIT_SUCCESS);
            }
            if (!TextUtils.isEmpty(url)) {
                CyberLogUtil.i(TAG, "采用外部传入GDS地址:" + url);
                canStart = true;
                CyberConfig.GDS_URL = url;
            }
            if (canStart) {
                url = CyberPlayerUtils.createCloudUrl(CyberConfig.GDS_URL, appID, userID, map, mCyberInfoService,null);
                return Cyber_start(url);
            } else {
                CyberLogUtil.e(TAG, "未获取到GDS地址或初始化失败");
                if (null != mMessageCallBack) {
                    mMessageCallBack.alertDialog("0x00701628", 1, "网络连接异常，请检查网络!");
                } else {
                    return -1;
                }
            }
            return 0;
        }

        /**
         * 当前流的传输协议
         *
         * @return UDP、TCP 或 未知
         */
        public String Cyber_GetStreamType() {
            // Maps the native protocol code: 1 is reported as UDP and 0 as TCP; any other code, or
            // any state other than RUNNING, gives the unknown label.
            if (mCyberNative != null && CLOUDSTATE == CLOUD_STATE_RUNNING) {
                int net_type = mCyberNative.getNetProtocolType();
                if (net_type == 1) {
                    return "UDP";
                } else if (net_type == 0) {
                    return "TCP";
                } else {
                    return "未知";
                }
            } else {
                return "未知";
            }
        }

        /**
         * Runs when the surface is destroyed. In RUNNING or PAUSE it stops the decoder when
         * IS_LOW_ENCODER is set, else pauses through calteTix, and moves to PAUSE; in other states
         * only the notice below is sent.
         */
        private void pauseDecoder() {
            CyberLogUtil.i(TAG, "pauseDecoder()");
            if (mCyberNative != null) {
                if (CLOUDSTATE == CLOUD_STATE_RUNNING || CLOUDSTATE == CLOUD_STATE_PAUSE) {
                    CyberLogUtil.i(TAG, "暂停流");
                    if (CyberConfig.IS_LOW_ENCODER) {
                        CyberLogUtil.i(TAG, "calteTixStopDecoder");
                        mCyberNative.calteTixStopDecoder();
                    } else {
                        CyberLogUtil.i(TAG, "calteTixPause");
                        mCyberNative.calteTixPause();
                    }
                    CLOUDSTATE = CLOUD_STATE_PAUSE;
                } else {
                    CyberLogUtil.i(TAG, "当前状态不触发暂停");
                }
                // The native layer gets main-thread notice 1 whether or not the state changed;
                // resumeDecoder sends 0 and a user Cyber_stop sends 2.
                mCyberNative.cyberNativeMainThreadCalled(1, 0);
            } else {
                CyberLogUtil.e(TAG, "CyberNative已销毁");
            }
        }

        /**
         * Mirror of pauseDecoder, run when the surface is created: for the same IS_LOW_ENCODER
         * value it restarts the decoder or resumes through calteTix, and returns the state to
         * RUNNING.
         */
        private void resumeDecoder() {
            CyberLogUtil.i(TAG, "resumeDecoder");
            if (CyberConfig.isBuildKeyMap) {
                Key2TouchService.getInstance().restart(mContext);
            }
            if (mCyberNative != null) {
                // Both PAUSE and RUNNING lead to a resume; in any other state, such as the first
                // surface during prepare, only the notice below is sent.
                if (CLOUDSTATE == CLOUD_STATE_PAUSE || CLOUDSTATE == CLOUD_STATE_RUNNING) {
                    CyberLogUtil.i(TAG, "恢复流");
                    if (CyberConfig.IS_LOW_ENCODER) {
                        CyberLogUtil.i(TAG, "cyberStartDecoder");
                        mCyberNative.cyberStartDecoder();
                    } else {
                        CyberLogUtil.i(TAG, "calteTixResume");
                        mCyberNative.calteTixResume();
                    }
                    CLOUDSTATE = CLOUD_STATE_RUNNING;

                }
                mCyberNative.cyberNativeMainThreadCalled(0, 0);
            } else {
                CyberLogUtil.e(TAG, "CyberPlayer已销毁");
            }

        }

        public void Cyber_ResumeDecoder() {

        }

        public void Cyber_setThirdDeviceCallBack(ThirdDeviceCallBack back) {
            CyberLogUtil.i(TAG, "Cyber_setThirdDeviceCallBack");
            if (mCyberNative != null) {
                mCyberNative.setThirdDeviceCallBack(back);
            }
        }

        /**
         * 连接第三方设备
         *
         * @param type 设备类型（11、12、13）
         * @return 已连接的设备，未匹配时为null
         */
        public BaseDevice Cyber_connectThirdDevice(int type) {
            // Creates the device class for one of three third-party types and connects it as a
            // virtual USB device. The caller keeps the returned object for the report and
            // disconnect methods; any other type gives null.
            CyberLogUtil.i(TAG, "Cyber_connectOtherDevice() :" + type);
            if (type == CyberConstants.CYBER_DEVICE_TYPE_SPORTGOGO) {
                BaseDevice device = new SportGoGoDevice();
                device.virtualUSBDeviceConnect();
                return device;
            } else if (type == CyberConstants.CYBER_DEVICE_TYPE_SENSERTIME) {
                BaseDevice device = new SenseTimeDevice();
                device.virtualUSBDeviceConnect();
                return device;
            } else if (type == CyberConstants.CYBER_DEVICE_TYPE_DEF) {
                BaseDevice device = new DefThirdDevice();
                device.virtualUSBDeviceConnect();
                return device;
            }
            CyberLogUtil.e(TAG, "未匹配到的设备类型");
            return null;
        }

        /**
         * 断开第三方设备连接
         *
         * @param baseDevice 已连接的第三方设备
         */
        public void Cyber_disconnectThirdDevice(BaseDevice baseDevice) {
            CyberLogUtil.i(TAG, "Cyber_disconnectThirdDevice() :");
            // A null device is logged and ignored.
            if (null == baseDevice) {
                CyberLogUtil.e(TAG, "设备为空");
                return;
            }
            CyberLogUtil.i(TAG, "第三方设备名:" + baseDevice.getDeviceName());
            baseDevice.virtualUSBDeviceDisConnect();
        }

        /**
         * 第三方设备触发Report事件
         *
         * @param baseDevice 第三方设备实例
         * @param bytes      hid数据
         */
        public void Cyber_hidReportThirdDevice(BaseDevice baseDevice, byte[] bytes) {
            // Forwards raw HID bytes through the device's own report channel; the stream state is
            // not checked here.
            CyberLogUtil.i(TAG, "Cyber_hidReportThirdDevice()");
            if (null != baseDevice) {
                CyberLogUtil.i(TAG, "第三方设备名:" + baseDevice.getDeviceName());
                baseDevice.hidReport(bytes);
            } else {
                CyberLogUtil.e(TAG, "设备为空,不上传数据");
            }
        }

        /**
         * On-screen stick view; non-null only between Cyber_addCustomStick and
         * Cyber_removeCustomStick, and the stick and layout methods use that to decide whether a
         * live view needs updating.
         */
        private CusStick mCustick;

        /**
         * 添加自定义手柄
         *
         * @param mRootView 承载手柄的布局
         */
        public void Cyber_addCustomStick(FrameLayout mRootView) {
            // Requires RUNNING or PAUSE. The stick's native device is registered before the view
            // is created, so its reports have a target from the first touch. The view is sized
            // like the streaming area, centred, then given the saved custom style and stick type.
            CyberLogUtil.i(TAG, "addCustomStick()");
            if (CLOUDSTATE == CLOUD_STATE_RUNNING || CLOUDSTATE == CLOUD_STATE_PAUSE) {
                if (null == mCustick && mCyberPlayer != null) {
                    Cyber_DeviceConnect(CusStick.deviceHandle, CyberConstants.CYBER_DEVICE_TYPE_STICK);
                    mCustick = new CusStick(mContext, mCyberNative, null);
                    mRootView.addView(mCustick);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCustick.getLayoutParams();
                    params.width = surface_width;
                    params.height = surface_height;
                    params.gravity = Gravity.CENTER;
                    mCustick.setLayoutParams(params);
                    mCustick.setWidthHeight(surface_width, surface_height, mCyberData.device_width, mCyberData.device_height);

                    if (null != mCustomStickBean) {
                        mCustick.setCustomStickBean(mCustomStickBean);
                    }
                    mCustick.loadStick(stick_type);
                    mCyberData.isShowStick = true;
                    CusStick.setShowJoyPanel(mCyberData.isShowStick);
                    CyberLogUtil.i(TAG, "添加自定义手柄成功");
                } else {
                    CyberLogUtil.i(TAG, "手柄已初始化");
                    // A repeated call keeps the existing view and only re-applies the current show
                    // flag.
                    CusStick.setShowJoyPanel(mCyberData.isShowStick);
                }
            } else {
                CyberLogUtil.e(TAG, "未处于流化状态不可使用虚拟手柄功能:" + CLOUDSTATE);
            }
        }

        /**
         * Style saved even when no stick exists, so the next Cyber_addCustomStick applies it.
         */
        private CyberStickBean mCustomStickBean;

        /**
         * 进行自定义手柄图标样式修改
         *
         * @param bean 自定义手柄参数
         */
        public void Cyber_SetCustomStickBean(CyberStickBean bean) {
            CyberLogUtil.i(TAG, "Cyber_SetCustomStickBean");
            if (null == bean) {
                CyberLogUtil.e(TAG, "自定义手柄参数为null");
            } else {
                this.mCustomStickBean = bean;
                if (null != mCustick) {
                    mCustick.setCustomStickBean(mCustomStickBean);
                }
            }
        }

        /**
         * 删除自定义手柄虚拟设备，并移除UI
         */
        public void Cyber_removeCustomStick() {
            // Undoes Cyber_addCustomStick: native device disconnect, hide, removal from the root
            // view stored by Cyber_prepare, then destroy. Cyber_stop runs it, and so does
            // checkDeviceId when a real joystick appears and AUTO_DIS_VBSTICK is set.
            CyberLogUtil.i(TAG, "removeCustomStick()");
            if (null != mCustick && null != mRootView) {
                Cyber_DeviceDisconnect(CusStick.deviceHandle);
                mCyberData.isShowStick = false;
                CusStick.setShowJoyPanel(mCyberData.isShowStick);
                mRootView.removeView(mCustick);
                mCustick.destory();
                mCustick = null;
            } else {
                CyberLogUtil.i(TAG, "虚拟手柄数据不存在");
            }
        }

        /**
         * 获取当前手柄是否显示
         *
         * @return true 显示  false 隐藏
         */
        public boolean Cyber_getStickState() {
            CyberLogUtil.i(TAG, "getStickState()");
            return mCyberData.isShowStick;
        }

        /**
         * 隐藏/显示自定义手柄
         *
         * @param isShow true：显示自定义手柄
         *               false：隐藏自定义手柄
         */
        public void Cyber_switchCustomStick(boolean isShow) {
            CyberLogUtil.i(TAG, "switchCustomStick():" + isShow);
            // The flag is stored even without a stick; the static CusStick panel flag only changes
            // when a stick view exists.
            mCyberData.isShowStick = isShow;
            if (null != mCustick) {
                CyberLogUtil.i(TAG, "是否展示手柄:" + isShow);
                CusStick.setShowJoyPanel(mCyberData.isShowStick);
            }
        }

        /**
         * 虚拟手柄透明度
         *
         * @param translate 0-255 数值越小越透明
         */
        public void Cyber_updateStickTranslate(int translate) {
            CyberLogUtil.i(TAG, "updateStickTranslate():" + translate);
            // Values outside 0 to 255 are logged and leave the stick unchanged.
            if (translate < 0 || translate > 255) {
                CyberLogUtil.e(TAG, "值范围错误0-255");
                return;
            }
            if (null != mCustick) {
                mCustick.updateTranslate(translate);
            }

        }

        /**
         * 是否允许震动反馈
         *
         * @param isVib true 允许震动
         */
        public void Cyber_changeStickVibrate(boolean isVib) {
            CyberLogUtil.i(TAG, "Cyber_changeStickVibrate()" + isVib);
            // Static switch in StickUtils, so it covers every stick view and stays set across
            // sessions.
            StickUtils.isAllowVibrator = isVib;
        }

        public boolean Cyber_getStickVirbrateState() {
            return StickUtils.isAllowVibrator;
        }

        // 虚拟手柄类型，可选 3、4、5、6、7、8、11
        private int stick_type;

        /**
         * Unlisted types are ignored. An accepted type is remembered for the next
         * Cyber_addCustomStick and loaded at once into an existing stick.
         */
        public void Cyber_switchStickType(int type) {
            CyberLogUtil.i(TAG, "switchStickType():" + type);
            if (type != 5 && type != 4 && type != 6 && type != 7 && type != 8 && type != 11 && type != 3) {
                CyberLogUtil.e(TAG, "未找到对应的手柄类型");
                return;
            }
            stick_type = type;
            if (null != mCustick) {
                mCustick.loadStick(type);
            }
        }

        public int Cyber_getStickType() {
            return stick_type;
        }

        /**
         * 设置允许的接收超时时长
         *
         * @param time 30-100之间
         * @return 是否设置成功
         */
        public boolean Cyber_setReceiveFrameTimeOut(int time) {
            // Accepts 30 to 100 inclusive. The value takes effect on the next Cyber_start, which
            // passes it to the native timeout when it is above 0.
            if (mCyberData != null && time >= 30 && time <= 100) {
                mCyberData.receiveFrameTimeOut = time;
            } else {
                CyberLogUtil.e(TAG, "Cyber_setReceiveFrameTimeOut error : mCyberData == null || time < 30 || time >100  :" + time);
                return false;
            }
            return true;
        }

        /**
         * Computes the largest 16:9 area (1.7777778 is 16/9) that fits the screen in its current
         * orientation, storing the screen size and direction in mCyberData and the area in
         * surface_width and surface_height. A 10-pixel tolerance lets a screen slightly narrower
         * than 16:9 still use its full height.
         */
        private void Cyber_initWH() {
            CyberLogUtil.i(TAG, "initWH（） ");
            if (null == mContext || null == mRootView) return;
            DisplayMetrics dm = new DisplayMetrics();
            // Real metrics include the system bar areas, matching the immersive mode set by
            // Cyber_hideBottomNavigation; the named product, and API levels below 17 where
            // getRealMetrics does not exist, use the ordinary metrics.
            if (Build.VERSION.SDK_INT >= 17 && !"FlexPai2".equals(Build.PRODUCT)) {
                mContext.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            } else {
                mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            }

            CyberLogUtil.i(TAG, "当前屏幕的宽高为:" + dm.widthPixels + ";" + dm.heightPixels);
            mCyberData.device_width = dm.widthPixels;
            mCyberData.device_height = dm.heightPixels;
            if ("SM-F9000".equals(Build.MODEL)) {
                CyberLogUtil.i(TAG, "当前设备为三星折叠屏");
            }
            if (dm.widthPixels >= dm.heightPixels) {
                mCyberData.direction = CYBER_HORIZONTAL;
                CyberLogUtil.i(TAG, "横屏");
                //高度可以填充整个页面
                if (dm.heightPixels * 1.7777778f <= dm.widthPixels + 10) {
                    surface_height = dm.heightPixels;
                    surface_width = (int) (dm.heightPixels * 1.7777778f);
                } else {
                    surface_width = dm.widthPixels;
                    surface_height = (int) (surface_width / 1.7777778f);
                    // On this model the width-limited area shrinks to 90% and the height is
                    // recomputed: 2000 wide becomes 1800x1012.
                    if ("SM-F9000".equals(Build.MODEL)) {
                        CyberLogUtil.i(TAG, "当前设备为三星折叠屏，且横屏 动态调整大小");
                        surface_width = (int) (surface_width * 0.9f);
                        surface_height = (int) (surface_width / 1.7777778f);
                    }

                }
            } else {
                mCyberData.direction = CYBER_VERTICAL;
                CyberLogUtil.e(TAG, "竖屏");
                // Portrait mirrors the landscape rule with the long side vertical: 1080x2400 gives
                // 1080x1920, while a screen shorter than 16:9 keeps its height and narrows the
                // width.
                if (dm.widthPixels * 1.7777778f <= dm.heightPixels + 10) {
                    surface_width = dm.widthPixels;
                    surface_height = (int) (surface_width * 1.7777778f);
                } else {
                    surface_height = dm.heightPixels;
                    surface_width = (int) (dm.heightPixels / 1.7777778f);
                }
                // Because of the 10-pixel tolerance the computed height can exceed the screen by
                // up to 10 pixels, so it is clamped to the screen height.
                if (surface_height > dm.heightPixels) {
                    surface_height = dm.heightPixels;
                }

            }
            CyberLogUtil.i(TAG, "流化SurfaceView的宽高为:" + surface_width + ";" + surface_height);
        }

        /**
         * Adds the same extra parameters to the info service and, when the delay library is
         * present, to the delay service; a null map changes neither.
         */
        public void Cyber_addInfoExtParam(LinkedHashMap<String, String> map) {
            CyberLogUtil.i(TAG, "Cyber_addInfoExtParam()");
            if (null == map) {
                CyberLogUtil.e(TAG, "参数为空");
                return;
            }
            if (null != mCyberInfoService) mCyberInfoService.addExtParam(map);
            if (isCanUseDelay) CyberDelayService.addParam(map);
        }

        /**
         * Recomputes sizes for the current screen, for instance after rotation, and reapplies them
         * to the video view and the stick. Full-window mode stretches the video view to the whole
         * screen while the stick stays on the 16:9 area; Cyber_InitMargin re-measures the edges
         * one second later.
         */
        public void Cyber_updateUI() {
            CyberLogUtil.i(TAG, "intoCyber_updateUI()");
            if (null == mRootView) return;
            Cyber_initWH();
            if (null != mSurfaceView) {
                CyberLogUtil.i(TAG, "变更surfaceViewUI");
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
                if (mCyberData.isFullWindow) {
                    params.width = mCyberData.device_width;
                    params.height = mCyberData.device_height;
                } else {
                    params.width = surface_width;
                    params.height = surface_height;
                }
                params.gravity = Gravity.CENTER;
                mSurfaceView.setLayoutParams(params);
                Cyber_InitMargin();
            }
            if (null != mCustick) {
                CyberLogUtil.i(TAG, "变更mCustick UI");
                mCustick.setWidthHeight(surface_width, surface_height, mCyberData.device_width, mCyberData.device_height);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCustick.getLayoutParams();
                params.width = surface_width;
                params.height = surface_height;
                params.gravity = Gravity.CENTER;
                mCustick.setLayoutParams(params);
            }
        }

        /**
         * Only in START or RUNNING. Hiding the SurfaceView destroys its surface, which runs
         * pauseDecoder through mSurfaceCallBack; showing it 100 ms later creates a new surface,
         * which runs resumeDecoder.
         */
        public void Cyber_restartDecoder() {
            CyberLogUtil.i(TAG, "Cyber_restartDecoder()");
            if (CLOUDSTATE == CLOUD_STATE_RUNNING || CLOUDSTATE == CLOUD_STATE_START) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSurfaceView != null) {
                            mSurfaceView.setVisibility(View.GONE);
                            cyberHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mSurfaceView.setVisibility(View.VISIBLE);
                                }
                            }, 100);
                        }
                    }
                });


            } else {
                CyberLogUtil.e(TAG, "当前模式不支持重启解码器");
            }
        }

        public void Cyber_openGLRotate() {
            if (mVideoRender != null) {
                mVideoRender.changeRotate();
            }
        }


        /**
         * Starts a session from a complete start URL. Allowed only from INIT after prepare or STOP
         * after an earlier session, returning -2 otherwise and -1 for an empty URL; otherwise it
         * returns the native start result, 0 on success.
         */
        public int Cyber_start(String paramUrl) {
            ctrl = "start";
            CyberLogUtil.i(TAG, "Cyber_Start()");
            if (CLOUDSTATE != CLOUD_STATE_INIT && CLOUDSTATE != CLOUD_STATE_STOP) {
                CyberLogUtil.e(TAG, "当前状态不可进行启动操作:" + CLOUDSTATE);
                return -2;
            }
            CyberLogUtil.i(TAG, "要启动的cloud_url:" + paramUrl);
            if (TextUtils.isEmpty(paramUrl)) {
                CyberLogUtil.e(TAG, "长串为null，请检查启动串");
                return -1;
            }
            // Per-session flags are reset first: isFirstReceiveData makes the first running report
            // set up devices and helpers once, and isHasNet starts as connected.
            touch_first = true;
            isFirstReceiveData = true;
            mouse_first = true;
            isHasNet = true;

            // START is set before the native call so a second start is refused while this one is
            // pending; a non-zero native result moves back to INIT so the start can be retried.
            CLOUDSTATE = CLOUD_STATE_START;
            mCyberNative.setEncryptMode(0);
            // The timeout from Cyber_setReceiveFrameTimeOut is only sent when one was set.
            if (mCyberData.receiveFrameTimeOut > 0) {
                mCyberNative.setTimeOut(mCyberData.receiveFrameTimeOut);
            }
            mCyberNative.reSetStreamData();
            CyberLogUtil.i(TAG, "terminalType=" + CyberConfig.NOW_TERMINAL_TYPE);
            mCyberNative.setTerminalType((int) CyberConfig.NOW_TERMINAL_TYPE);
            int state = mCyberNative.cyberStart((int) CyberConfig.NOW_TERMINAL_TYPE, paramUrl);
            if (state != 0) {
                CLOUDSTATE = CLOUD_STATE_INIT;
                CyberLogUtil.e(TAG, "启动流化服务失败:" + state);
            }
            count_delay = 0;
            count_delay_total = 0;
            return state;
        }

        /**
         * Fetches key-to-touch data for the current app when that library is built in and its
         * service address is known. The reply arrives asynchronously, so it is attached on the UI
         * thread only if the session has not stopped or been released meanwhile.
         */
        private void checkKey2Touch() {
            CyberLogUtil.i(TAG, "checkKey2Touch（）");
            if (!CyberConfig.isBuildKeyMap) {
                CyberLogUtil.e(TAG, "未集成手柄转触屏");
                return;
            }
            if (TextUtils.isEmpty(CyberConfig.SMAGENT_BASE_URL)) {
                CyberLogUtil.e(TAG, "能力地址未获取");
                return;
            }
            CyberSDK.getInstance().requestAppInfo(mCyberData.nowAppID, CyberConfig.NOW_TERMINAL_TYPE, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    CyberLogUtil.e(TAG, "Key2Touch errorMessage:" + errorMessage);
                }

                @Override
                public void onResponse(final String response) {
                    CyberLogUtil.e(TAG, "Key2Touch name:" + response);
                    if (CLOUDSTATE != CLOUD_STATE_STOP && CLOUDSTATE != CLOUD_STATE_UNINIT && null != mContext) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (CyberConfig.isBuildKeyMap) {
                                    Key2TouchService.getInstance().attach(mContext, response, CyberConfig.CYBER_UID);
                                }
                            }
                        });
                    } else {
                        CyberLogUtil.e(TAG, "Key2Touch: 已结束运行");
                    }
                }

            });
        }

        /**
         * These four getters return timing and frame figures that other code stores in
         * CyberConfig; the video info strings read them again.
         */
        public int Cyber_GetDecoderTime() {
            return CyberConfig.DECODER_DELAY;
        }

        public int Cyber_getDecoderFrame() {
            return CyberConfig.DECODER_FRAME;
        }

        public int Cyber_getFrameDataTime() {
            return CyberConfig.GETDATE_TIME;
        }

        public int Cyber_GetBufferTime() {
            return CyberConfig.BUFFER_DELAY;
        }

        /**
         * Builds a type-0 stream-live packet with the same layout as Cyber_startStreamLive and
         * sends it through the stream device. An empty key or value, or no stream device before
         * Cyber_prepare, returns false without sending.
         */
        public boolean Cyber_stopStreamLive(String key, String value) {
            CyberLogUtil.i(TAG, "Cyber_stopStreamLive :" + key + ";" + value);
            if (mStreamDevice == null) {
                CyberLogUtil.e(TAG, "error : streamDevice not init");
                return false;
            }

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return false;
            }

            byte[] key_byte = key.getBytes();
            byte[] value_byte = value.getBytes();
            int k_len = key_byte.length;
            int v_len = value_byte.length;
            // Key "ab" and value "xyz" give 1 + 2 + 2 + 2 + 2 + 3 = 12 bytes. The lengths are byte
            // counts in the platform default encoding, not character counts.
            int length = 1 + 2 + k_len + 2 + 2 + v_len;

            ByteBuffer buffer = ByteBuffer.allocate(length);
            buffer.put((byte) 0x00);
            buffer.putShort(HidReportPacket.trunEndian((short) (k_len)));
            buffer.put(key_byte);
            buffer.putShort(HidReportPacket.trunEndian((short) 0));
            buffer.putShort(HidReportPacket.trunEndian((short) (v_len)));
            buffer.put(value_byte);

            byte[] hid = buffer.array();
            mStreamDevice.hidReport(hid);
            return true;
        }

        /**
         * Needs the stream device created by Cyber_prepare, but does not check that the stream is
         * running; false means nothing was sent.
         */
        public boolean Cyber_startStreamLive(String key, String value) {
            CyberLogUtil.i(TAG, "startStreamLive :" + key + ";" + value);
            if (mStreamDevice == null) {
                CyberLogUtil.e(TAG, "error : streamDevice not init");
                return false;
            }

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return false;
            }

            byte[] key_byte = key.getBytes();
            byte[] value_byte = value.getBytes();
            int k_len = key_byte.length;
            int v_len = value_byte.length;
            int length = 1 + 2 + k_len + 2 + 2 + v_len;
            /*
            |type|key_len|key_data|data_offset|data_length|data|
            |1Byte|2Byte|N Byte    |2Byte      |2Byte     |N Byte |
            */
            ByteBuffer buffer = ByteBuffer.allocate(length);
            // Type 1 marks a start, where Cyber_stopStreamLive writes 0.
            buffer.put((byte) 0x01);
            buffer.putShort(HidReportPacket.trunEndian((short) (k_len)));
            buffer.put(key_byte);
            buffer.putShort((short) 0);
            buffer.putShort(HidReportPacket.trunEndian((short) (v_len)));
            buffer.put(value_byte);

            byte[] hid = buffer.array();
            CyberLogUtil.i(TAG, "stream content:" + CyberLogUtil.toHexString(hid));
            mStreamDevice.hidReport(hid);
            return true;
        }

        /**
         * Passes a sensor confirmation to the phone device only while RUNNING; in any other state
         * it is logged and dropped.
         */
        public void Cyber_onSendConfirmData(byte response, int sensorType) {
            if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                CyberLogUtil.e(TAG, "cyber stream state is not running");
                return;
            }
            mCyberData.phoneDevice.sensorConfirm(response, sensorType);
        }

        /**
         * Readings that arrive in any state other than RUNNING are logged and dropped.
         */
        public void Cyber_onSensorChanged(SensorEvent event) {
            if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                CyberLogUtil.e(TAG, "cyber stream state is not running");
                return;
            }
            // Only these sensor types are forwarded. The raw numbers 9 and 10 are gravity and
            // linear acceleration in Android's sensor constants. Each uses values[0..2] and is
            // labelled with its sensor type.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                case Sensor.TYPE_GYROSCOPE:
                case Sensor.TYPE_MAGNETIC_FIELD:
                case Sensor.TYPE_GRAVITY:
                case Sensor.TYPE_LINEAR_ACCELERATION:
                    if (null != mCyberData) {
                        // Each report carries three axis values, a fixed 0 as fourth value, and
                        // the event's accuracy, timestamp and sensor type.
                        mCyberData.phoneDevice.sensorReport(event.values[0], event.values[1], event.values[2], 0, event.accuracy, event.timestamp, event.sensor.getType());
                    }
                    break;
                default:
                    CyberLogUtil.i(TAG, "this sensor not adaptation :" + event.sensor.getType());
                    break;

            }
        }

        /**
         * Sends one touch point as a 9-byte report while RUNNING and returns false otherwise.
         * Coordinates and pressure are written high byte first and only their low 16 bits fit: x =
         * 1000 (0x03E8) becomes the bytes 0x03, 0xE8.
         */
        public boolean Cyber_touchReport(int action, int id, int mouseX, int mouseY, int pressure) {
            if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                CyberLogUtil.e(TAG, "cyber stream is not running");
                return false;
            }
            //（android touch报文格式）
            //-----------------------------------------------
            //|num|action|index|positionX|positionY|pressure|
            //| 1 |  8bit| 8bit|  16bit  | 16bit   | 16bit  |
            //-----------------------------------------------
            byte[] contect = new byte[]{0x00,
                    (byte) action, (byte) id,
                    (byte) ((mouseX >> 8) & 0xff), (byte) (mouseX & 0xff),
                    (byte) ((mouseY >> 8) & 0xff), (byte) (mouseY & 0xff),
                    (byte) ((pressure >> 8) & 0xff), (byte) (pressure & 0xff)};
            mCyberData.phoneDevice.touchReport(action, contect);
            return true;

        }

        public void Cyber_addIgnoreDevice(String name) {
            CyberLogUtil.i(TAG, "Cyber_addIgnoreDevice:" + name);
            if (mCyberNative != null) {
                mCyberNative.addIgnoreDevice(name);
            }
        }


        /**
         * Ends the current session and frees its per-session resources. Action 1 is a user stop; 0
         * is an internal stop after an error, an exit report or a node switch.
         */
        private void Cyber_stop(int action) {
            CyberLogUtil.i(TAG, "Cyber_Stop() enter:" + action);
            if (null != mCyberNative) {
                // Only a user stop sends main-thread notice 2; the native TS thread stop runs on
                // every call, even before the already-stopped check.
                if (action == 1) {
                    mCyberNative.cyberNativeMainThreadCalled(2, 0);
                }
                mCyberNative.setTSThreadStop();
            }
            isHasNet = true;
            // A repeated stop returns here, so the teardown below runs once per session; a stop
            // from INIT or START still runs it.
            if (CLOUDSTATE == CLOUD_STATE_STOP) {
                CyberLogUtil.i(TAG, "流化已停止");
                CyberLogUtil.i(TAG, "Cyber_Stop() leave");
                return;
            }
            // Emptying the handler queue cancels the no-network countdown, the delayed margin
            // measurement and initRateDate retries of the session being stopped.
            cyberHandler.removeCallbacksAndMessages(null);
            if (null != cyberSensorManager) {
                cyberSensorManager.release();
                cyberSensorManager = null;
            }
            if (null != mCyberInfoService) {
                mCyberInfoService.stopDelayUpload();
                // The user-exit report is uploaded only for user stops of sessions started through
                // the four-argument Cyber_start; the error paths in the callbacks upload their own
                // reports.
                if (action == 1 && isUseStartMethod) {
                    mCyberInfoService.uploadAction(true, ctrl, "0x00000000", "用户主动退出");
                }
            }

            // Virtual devices connected by Cyber_connectAllDevice are disconnected and the stick
            // view removed, so the next session connects them again.
            Cyber_virtualInputDeviceDisConnect();
            Cyber_VirtualUSBDeviceDisConnect();
            if (null != mStreamDevice) {
                mStreamDevice.virtualUSBDeviceDisConnect();
            }
            Cyber_removeCustomStick();
            mCyberData.phoneDevice.deviceDisConnect();
            if (dataThread != null) {
                dataThread.stopServer();
                dataThread = null;
            }
            if (CyberConfig.isBuildKeyMap){
                Key2TouchService.getInstance().detach(mContext);
            }
            if (null != mCyberNative) {
                // mDeviceListen is cleared so Cyber_connectAllDevice creates a new listener and
                // reconnects the virtual devices on the next running report.
                if (null != mDeviceListen) {
                    mDeviceListen.stop();
                    mDeviceListen = null;
                }
                mCyberNative.calteTixStop();
            }
            touch_first = true;
            // STOP is set last; Cyber_start accepts it, so a stopped player can start again
            // without another prepare.
            CLOUDSTATE = CLOUD_STATE_STOP;
            CyberLogUtil.i(TAG, "Cyber_Stop() leave");
        }

        public void Cyber_Stop() {
            Cyber_stop(1);
        }

        /**
         * Full shutdown: user stop, native exit, delay thread stop, view and keyboard release,
         * then every reference is dropped, including the static singleton and Activity. The state
         * ends as UNINIT, and a new player needs getInstances with a non-null Activity and a new
         * Cyber_prepare.
         */
        public void Cyber_release() {
            CyberLogUtil.i(TAG, "Cyber release enter ");
            Cyber_stop(1);
            if (null != mCyberNative) {
                mCyberNative.cyberExit();
            }
            if (null != delayUpLoadThread) {
                delayUpLoadThread.stop();
            }

            CLOUDSTATE = CLOUD_STATE_UNINIT;
            if (null != mSurfaceView && null != mRootView) {
                // The holder callback is removed before the surface is released and the view taken
                // out, so this teardown does not also reach pauseDecoder through surfaceDestroyed.
                mSurfaceView.getHolder().removeCallback(mSurfaceCallBack);
                mSurfaceView.getHolder().getSurface().release();
                mRootView.removeView(mSurfaceView);
                mSurfaceView = null;
            }
            if (null != mCyberData.cyberInputKeyBoard) {
                mCyberData.cyberInputKeyBoard.release();
            }
            mCyberPlayerEvent = null;
            if (null != mCyberData) {
                mCyberData.release();
            }
            mCyberInfoService = null;
            delayUpLoadThread = null;
            mSurfaceCallBack = null;
            mSurfaceTexture = null;
            mCyberNative = null;
            mRootView = null;
            mContext = null;
            // Clearing the static instance lets getInstances build a fresh player; code still
            // holding the old reference sees its fields set to null.
            mCyberPlayer = null;
            CyberLogUtil.i(TAG, "Cyber release leave");
        }

        private boolean touch_first;
        private boolean mouse_first;

        private int count_delay;
        private long count_delay_total;

        /**
         * App-supplied listener. Hints are forwarded to it when set, and the fatal paths in
         * alertDialog only stop the session, upload the error and show the alert when it is set.
         */
        private CyberPlayerMessageCallback mMessageCallBack;

        public void Cyber_SetMessageCallback(CyberPlayerMessageCallback callback) {
            this.mMessageCallBack = callback;
        }

        /**
         * Listener registered with the native layer in Cyber_prepare. It tracks network loss,
         * chooses between switching edge node and failing, and then forwards each event to
         * mMessageCallBack.
         */
        private CyberPlayerMessageCallback messageCallback = new CyberPlayerMessageCallback() {
            @Override
            public void exceptionHint(String errCode, int action, String description) {
                CyberLogUtil.i(TAG, "exceptionHint() errCode:" + errCode + ";action:" + action + ";description:" + description);
                if (action == ACTION_SHOW) {
                    isHasNet = false;
                    // With STREAM_TIMEOUT above 1, a lost network starts a countdown in seconds:
                    // STREAM_TIMEOUT = 10 posts NONET_COUNTDOWN_END after 10000 ms, and a restore
                    // hint before then removes the pending message.
                    if (CyberConfig.STREAM_TIMEOUT > 1) {
                        cyberHandler.sendEmptyMessageDelayed(CyberConstants.NONET_COUNTDOWN_END, CyberConfig.STREAM_TIMEOUT * 1000);
                    }
                } else {
                    isHasNet = true;
                    if (CyberConfig.STREAM_TIMEOUT > 1) {
                        cyberHandler.removeMessages(CyberConstants.NONET_COUNTDOWN_END);
                    }
                }
                if (null != mMessageCallBack) {
                    mMessageCallBack.exceptionHint(errCode, action, description);
                }
            }

            @Override
            public void alertDialog(String errCode, int codeType, String description) {
                CyberLogUtil.i(TAG, "alertDialog() errCode:" + errCode + ";codeType:" + codeType + ";description:" + description);
                // A report that arrives after Cyber_release, when the singleton is null, is
                // ignored.
                if (null == mCyberPlayer) {
                    CyberLogUtil.e(TAG, "流化已停止");
                    return;
                }
                // Node switching is tried only while the session is still starting, neither
                // RUNNING nor PAUSE, and AUTO_ZONE is on; errors during a running session always
                // end it.
                if (CyberConfig.AUTO_ZONE && CLOUDSTATE != CLOUD_STATE_RUNNING && CLOUDSTATE != CLOUD_STATE_PAUSE) {
                    //进行节点切换
                    if (CyberPlayerUtils.isAbleChangeZone(errCode)) {
                        CyberLogUtil.i(TAG, "此码符合节点切换标准，开始进行切换");
                        // zone_index walks the edge list one node per failed start: with three
                        // nodes, failures try nodes 0, 1 and 2, and the next failure finds index 3
                        // out of range and ends the session. The four-argument Cyber_start and the
                        // first running report reset it.
                        if (null != CyberSDK.getInstance().getEdgeList() && CyberSDK.getInstance().getEdgeList().size() > 0 && mCyberData.zone_index < CyberSDK.getInstance().getEdgeList().size()) {
                            CyberLogUtil.e(TAG, "开始进行节点切换");
                            // 存在该节点
                            CyberEdgeBean.DataBean.EdgeListBean bean = CyberSDK.getInstance().getEdgeList().get(mCyberData.zone_index);
                            // A node without a zone code cannot be used, so this attempt ends the
                            // session and reports the error instead of trying a further node.
                            if (TextUtils.isEmpty(bean.getCyberZoneCode())) {
                                CyberLogUtil.e(TAG, "未获取到对应的节点码");
                                if (null != mMessageCallBack) {
                                    mCyberInfoService.uploadAction(true, "start", errCode, description);
                                    Cyber_stop(0);
                                    mMessageCallBack.alertDialog(errCode, codeType, description);
                                }
                                return;
                            } else {
                                mCyberData.nowZoneCode = bean.getCyberZoneCode();
                            }
                            // The error is uploaded as a non-final report (false) before the
                            // restart, and the index advances first so that a failure of this node
                            // moves on to the next.
                            mCyberInfoService.uploadAction(false, "start", errCode, description);
                            CyberLogUtil.i(TAG, "切换节点至" + mCyberData.nowZoneCode + "进行从新连接");
                            mCyberData.zone_index++;
                            Cyber_switchGame(bean);
                        } else {
                            CyberLogUtil.e(TAG, "未检测到节点,退出;index:" + mCyberData.zone_index);
                            if (null != mMessageCallBack) {
                                Cyber_stop(0);
                                mCyberInfoService.uploadAction(true, "start", errCode, description);
                                mMessageCallBack.alertDialog(errCode, codeType, description);
                            }
                        }
                    } else {
                        if (null != mMessageCallBack) {
                            Cyber_stop(0);
                            mCyberInfoService.uploadAction(true, "start", errCode, description);
                            mMessageCallBack.alertDialog(errCode, codeType, description);
                        }
                    }
                } else {
                    // Uploaded with the current ctrl label, so the report shows whether the stream
                    // had started.
                    CyberLogUtil.i(TAG, "未开启自动切换节点功能或此错误码发生于运行期间，返回失败");
                    if (null != mMessageCallBack) {
                        mCyberInfoService.uploadAction(true, ctrl, errCode, description);
                        Cyber_stop(0);
                        mMessageCallBack.alertDialog(errCode, codeType, description);
                    }
                }

            }

            @Override
            public void normalHint(String errCode, int codeType, String description) {
                CyberLogUtil.i(TAG, "normalHint() contentCode:" + errCode + ";action:" + codeType + ";description:" + description);
                if (null != mMessageCallBack) {
                    mMessageCallBack.normalHint(errCode, codeType, description);
                }
            }

            @Override
            public void clearScreen() {
                CyberLogUtil.i(TAG, "clearScreen()");
                if (null != mMessageCallBack) {
                    mMessageCallBack.clearScreen();
                }
            }
        };

        /**
         * Ties decoding to the surface lifetime: destroying the surface, as when the Activity goes
         * to the background or the view is hidden, pauses, and creating one resumes.
         */
        private SurfaceHolder.Callback mSurfaceCallBack = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                CyberLogUtil.i(TAG, " SurfaceHolder SurfaceCreated");
                resumeDecoder();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                CyberLogUtil.i(TAG, "SurfaceHolder SurfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                CyberLogUtil.i(TAG, "SurfaceHolder SurfaceDestroyed");
                pauseDecoder();
            }
        };

        /**
         * Hides the status and navigation bars on non-TV builds; the visibility listener
         * re-applies these flags after the system shows the bars again.
         */
        public void Cyber_hideBottomNavigation(Activity ac) {
            CyberLogUtil.i(TAG, "Cyber_hideBottomNavigation");
            if (CyberConfig.ISRUNTV) {
                CyberLogUtil.e(TAG, "非手机设备,不设置全屏模式");
                return;
            }
            if (Build.VERSION.SDK_INT > 19) {
                View v = ac.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);

                v.setOnSystemUiVisibilityChangeListener(systemUiVisibilityChangeListener);
                ac.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            if (Build.VERSION.SDK_INT >= 28) {
                ac.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }

        /**
         * Visibility 0 means the bars became visible; three seconds later they are hidden again
         * unless the player has been released in the meantime.
         */
        private View.OnSystemUiVisibilityChangeListener systemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                CyberLogUtil.i(TAG, "onSystemUiVisibilityChange:" + visibility);
                if (visibility == 0) {
                    cyberHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mCyberPlayer) Cyber_hideBottomNavigation(mContext);
                        }
                    }, 3000);
                }
            }
        };

        public void Cyber_setSensorCallBack(CyberSensorCallBack back) {
            this.sensorCallBack = back;
        }


        /**
         * Receives channel messages from the native layer once Cyber_connectAllDevice registers
         * it. On non-TV builds channel 200 goes to the sensor manager, created on the first such
         * message with the app's sensor callback and released by Cyber_stop. Every message,
         * channel 200 included, is then forwarded to the app callback.
         */
        private VirtualAcitonCallback virtualAcitonCallback = new VirtualAcitonCallback() {
            @Override
            public void CallbackAction(int channelID, final String jsonData) {
                CyberLogUtil.i(TAG, "channelID:" + channelID + ";jsonData:" + jsonData);
                //开始传感器数据传输
                if (channelID == 200 && !CyberConfig.ISRUNTV) {
                    if (null == cyberSensorManager && mContext != null) {
                        cyberSensorManager = new CyberSensorManager((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE));
                        cyberSensorManager.setCallBack(sensorCallBack);
                    }
                    cyberSensorManager.parseSensorInfo(jsonData);
                }
                if (mVirtualAcitonCallback != null) {
                    mVirtualAcitonCallback.CallbackAction(channelID, jsonData);
                }
            }
        };


        public void Cyber_setDeviceListener(DeviceListenerCallBack back) {
            if (mCyberNative != null) {
                mCyberNative.setDeviceListener(back);
            }
        }

        /**
         * 获取所在节点
         *
         * @return 当前节点码
         */
        public String Cyber_getZoneCode() {
            if (mCyberData != null) {
                return mCyberData.nowZoneCode;
            }
            return "";
        }

        /**
         * Edges last recorded by Cyber_InitMargin, in screen pixels; an empty rectangle when there
         * is no player data.
         */
        public Rect Cyber_getSurfaceRect() {
            if (mCyberData == null) {
                return new Rect(0, 0, 0, 0);
            } else {
                return new Rect(mCyberData.surface_l, mCyberData.surface_t, mCyberData.surface_r, mCyberData.surface_b);
            }
        }

        public void Cyber_switchStick2TouchMode(int layout) {
            CyberLogUtil.i(TAG, "Cyber_switchStick2TouchMode:" + layout);
            if (!CyberConfig.isBuildKeyMap) {
                CyberLogUtil.e(TAG, "未集成手柄转触屏aar");
                return;
            }
            // Modes 0 to 3 are accepted; other values, and builds without the key-to-touch
            // library, are ignored.
            if (layout < 0 || layout > 3) {
                CyberLogUtil.e(TAG, "不支持的设备模式:" + layout);
                return;
            }
            Key2TouchService.getInstance().updateMode(layout);
        }

        public void Cyber_setVirtualMouseSpeed(float speed) {
            CyberLogUtil.i(TAG, "Cyber_setVirtualMouseSpeed:" + speed);
            if (!CyberConfig.isBuildKeyMap) {
                CyberLogUtil.e(TAG, "未集成手柄转触屏aar");
                return;
            }
            Key2TouchService.getInstance().setMouseSpeed(speed);
        }

        /**
         * 设置手柄转触屏的布局样式
         *
         * @param layoutUI UI样式
         */
        public void Cyber_setStick2TouchLayoutUI(int layoutUI) {
            CyberLogUtil.i(TAG, "Cyber_setStick2TouchLayoutUI():" + layoutUI);
            if (!CyberConfig.isBuildKeyMap) {
                CyberLogUtil.e(TAG, "未集成手柄转触屏");
                return;
            }
            Key2TouchService.getInstance().setLayoutUI(layoutUI);
        }

        public int Cyber_getStick2TouchMode() {
            CyberLogUtil.i(TAG, "Cyber_getStick2TouchMode");
            if (!CyberConfig.isBuildKeyMap) {
                CyberLogUtil.e(TAG, "未集成手柄转触屏aar");
                return -1;
            }
            return Key2TouchService.getInstance().getNowMode();
        }

        public void Cyber_setStick2TouchModeCallBack(Stick2TouchModeCallBack back) {
            CyberLogUtil.i(TAG, "Cyber_setStick2TouchModeCallBack()");
            if (!CyberConfig.isBuildKeyMap) {
                CyberLogUtil.e(TAG, "未集成手柄转触屏aar");
                return;
            }
            Key2TouchService.getInstance().setModeCallBack(back);
        }

        /**
         * Thin wrappers over the native device table; the virtual keyboard, mouse and stick paths
         * register their fixed handles through them.
         */
        public void Cyber_DeviceConnect(int deviceHandle, int deviceType) {
            CyberLogUtil.i(TAG, "Cyber_DeviceConnect():" + deviceHandle + ";" + deviceType);
            if (null != mCyberNative) mCyberNative.deviceConnect(deviceHandle, deviceType);
        }

        public void Cyber_DeviceDisconnect(int deviceHandle) {
            CyberLogUtil.i(TAG, "Cyber_DeviceDisconnect():" + deviceHandle + ";" + deviceHandle);
            if (null != mCyberNative) mCyberNative.deviceDisConnect(deviceHandle);
        }


        /**
         * Native map of connected devices by device id; checkDeviceId and getDeviceType use it to
         * decide whether an input device is new and what type it has.
         */
        public Map<Integer, DeviceBean> Cyber_getConnectDeviceMap() {
            if (null == mCyberNative) return null;
            return mCyberNative.cyberGetAddDeviceInfo();
        }

        /**
         * VideoType 3 is reported as H265 and every other value as H264.
         */
        public String Cyber_getVideoType() {
            if (CyberConfig.VideoType == 3) {
                return "H265";
            }
            return "H264";
        }

        /**
         * Short display summary; empty while no stream info exists yet. Unlike Cyber_getVideoInfo
         * it takes the decoder frame rate from CyberConfig and has no summed total delay.
         */
        public String Cyber_getVideoInfoSimple() {
            if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                return "流化未运行";
            }
            String data = "";
            CyberStreamInfo si = Cyber_getStreamInfo();
            if (si != null) {
                StringBuilder sb = new StringBuilder();
                String lostPacket=null;
                try {
                    lostPacket = getLostPacket();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(lostPacket)) {
                    sb.append("丢包率　　:　").append(lostPacket).append("\n");
                }
                sb.append("收流帧率　:　").append(si.getFrate()).append("\n");
                sb.append("解码帧率　:　").append(Cyber_getDecoderFrame()).append("\n");
                sb.append("码率　　　:　").append(si.getDrate()).append("\n");
                sb.append("分辨率　　:　").append(si.getUwidth()).append("*").append(si.getUheight()).append("\n");
                sb.append("网络总时延:　").append(si.getNettotaltime()).append("\n");
                sb.append("解码时延　:　").append(Cyber_GetDecoderTime()).append("\n");
                sb.append("缓冲时延　:　").append(Cyber_GetBufferTime()).append("\n");
                sb.append("视频类型　:　").append(Cyber_getVideoType()).append(" + ").append(Cyber_GetStreamType()).append("\n");
                if (null != mCyberNative) {
                    String zoneInfo = mCyberData.nowZoneCode + " - " + mCyberNative.getDeskIP();
                    sb.append("桌面I　D　:　").append(zoneInfo);
                }
                data = sb.toString();
            }
            return data;
        }

        /**
         * 键盘输入事件
         *
         * @param keyCode
         * @param action
         * @return 0：发送成功
         * -1：数据接口已注销
         * -3：未处于流化状态
         */
        public int Cyber_sendKeyBoardEvent(int keyCode, int action) {
            // Sends a key from an app or on-screen keyboard through a virtual keyboard device.
            // Returns -1 without player data and -3 unless RUNNING.
            if (null == mCyberData) return -1;
            Log.i(TAG, "Cyber_sendKeyBoardEvent：" + keyCode + ";" + action);
            //获取流化当前状态
            if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                CyberLogUtil.e(TAG, "Cyber_sendKeyBoardEvent error stream not running ");
                return -3;
            }
            // virtualKeyBoardID 0 means not yet registered, so the first key of a session connects
            // the fixed virtual keyboard handle and later keys reuse it.
            if (mCyberData.virtualKeyBoardID == 0) {
                mCyberData.virtualKeyBoardID = CyberConstants.VIRTUAL_KEYBOARD_ID;
                Cyber_DeviceConnect(mCyberData.virtualKeyBoardID, CyberConstants.CYBER_DEVICE_TYPE_KEYBOARD);
            }
            // The key code goes through the keyboard table first and the remote table only when
            // that gives 0; the native call gets 1 for ACTION_DOWN and 0 for any other action.
            int iKey = KeyConvert.convert(keyCode);
            if (iKey == 0) {
                iKey = KeyConvert.remoteConvert(keyCode);
            }
            CyberLogUtil.i(TAG, "keyCode:" + iKey);
            mCyberNative.onKeyToCloud(mCyberData.virtualKeyBoardID, iKey, action == MotionEvent.ACTION_DOWN ? 1 : 0);
            return 0;
        }

        /**
         * @param type  类型 0：左键 1：右键 其他：移动
         * @param point
         * @param action
         * @return
         */
        public int Cyber_sendMouseEvent(int type, Point point, int action) {
            // Sends a mouse button or move from app code, registering the fixed virtual mouse on
            // first use as the keyboard path does. Returns -1 without player data, -2 for a null
            // point and -3 unless RUNNING.
            Log.i(TAG, "Cyber_sendKeyBoardEvent：" + type + ";" + point + ";" + action);
            if (null == mCyberData) return -1;
            if (null == point) return -2;
            //获取流化当前状态
            if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                CyberLogUtil.e(TAG, "Cyber_sendMouseEvent error stream not running ");
                return -3;
            }
            if (mCyberData.virtualMouseID == 0) {
                mCyberData.virtualMouseID = CyberConstants.VIRTUAL_MOUSE_ID;
                Cyber_DeviceConnect(mCyberData.virtualMouseID, CyberConstants.CYBER_DEVICE_TYPE_MOUSE);
            }
            //进行坐标适配
            //流化左上角为0，0
            int x = mCyberPlayerEvent.getRealTouchX(point.x, point.y);
            int y = mCyberPlayerEvent.getRealTouchY(point.y, point.x);
            // Type 0 is sent as button 1 and type 1 as button 2; any other type moves the pointer
            // without a button.
            if (type == 0) {
                CyberNative.getExistInstance().cloudMouseClick(mCyberData.virtualMouseID, x, y, 1, action == MotionEvent.ACTION_DOWN ? 1 : 0);
            } else if (type == 1) {
                CyberNative.getExistInstance().cloudMouseClick(mCyberData.virtualMouseID, x, y, 2, action == MotionEvent.ACTION_DOWN ? 1 : 0);
            } else {
                CyberNative.getExistInstance().cloudMouseMove(mCyberData.virtualMouseID, x, y);
            }
            return 0;
        }

        /**
         * Share of lost packets from the SRT statistics JSON, formatted with two decimals in the
         * default locale. Empty when no statistics exist, and 0.00% when either count is 0. The
         * counts are held as floats so the division is not integer division.
         */
        private String getLostPacket() throws JSONException {
            String packetData = Cyber_getPacketLostData();
            if (!TextUtils.isEmpty(packetData)) {
                JSONObject srtObject = new JSONObject(packetData);
                float lost = srtObject.optInt("lostpacket", 0);
                float total = srtObject.optInt("totalpacket", 0);
                CyberLogUtil.i("CyberData", "丢包:" + lost + ";总包:" + total);
                if (lost > 0 && total > 0) {
                    // lost 5 and total 95 give 5 / (95 + 5) * 100 = "5.00%"; lost is added to
                    // total to form the denominator.
                    return String.format("%.2f", lost / (total + lost) * 100) + "%";
                } else {
                    return "0.00%";
                }
            } else {
                return "";
            }
        }

        public String Cyber_getSessionID() {
            if (mCyberNative!=null){
                return mCyberNative.getSessionID();
            }
            return "";
        }

        public String Cyber_getDeskIP() {
            if (mCyberNative!=null){
                return mCyberNative.getDeskIP();
            }
            return "";
        }

        public String Cyber_getRtaIP() {
            if (mCyberNative!=null){
                return mCyberNative.getRtaIP();
            }
            return "";
        }

        /**
         * Detailed display report. Stream info values arrive as strings and are parsed to ints to
         * sum the total delay; a JSON error from the packet statistics replaces the whole report
         * with its message.
         */
        public String Cyber_getVideoInfo() {
            if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                return "流化未运行";
            }
            if (null == dataThread) return "dataThread is null";
            CyberStreamInfo info = dataThread.getStreamInfo();
            if (null == info) return "streamInfo is null";
            String data;
            try {
                StringBuilder sb = new StringBuilder();
                int encode = Integer.parseInt(info.getEncode());
                int netDelay = Integer.parseInt(info.getNetdelay());
                int sendTime = Integer.parseInt(info.getSendtime());
                int receiveTime = Integer.parseInt(info.getReceivetime());
                int decoderTime = Cyber_GetDecoderTime();
                int bufferTime = Cyber_GetBufferTime();
                // Example: encode 5, network 20, send 2, receive 3, decoder 8 and buffer 10 sum to
                // a total of 48.
                int totalTime = encode + netDelay + sendTime + receiveTime + decoderTime + bufferTime;
                String lostPacket = getLostPacket();
                if (!TextUtils.isEmpty(lostPacket)) {
                    sb.append("丢包率　　:　").append(lostPacket).append("\n");
                }
                sb.append("收流帧率　:　").append(info.getFrate()).append("\n");
                sb.append("解码帧率　:　").append(info.getDecodefrate()).append("\n");
                if (CyberConfig.DEBUG_MODE)
                    sb.append("渲染帧数　:　").append(info.getRenderfps()).append("\n");
                sb.append("码率　　　:　").append(info.getDrate()).append("\n");
                sb.append("分辨率　　:　").append(info.getUwidth()).append("*").append(info.getUheight()).append("\n");
                sb.append("编码时延　:　").append(encode).append("\n");
                sb.append("网络时延　:　").append(netDelay).append("\n");
                sb.append("接收时延　:　").append(receiveTime).append("\n");
                sb.append("发送时延　:　").append(sendTime).append("\n");
                sb.append("解码时延　:　").append(decoderTime).append("\n");
                sb.append("缓冲时延　:　").append(bufferTime).append("\n");
                if (CyberConfig.DEBUG_MODE) {
                    sb.append("帧误差　　:　").append(CyberConfig.FRAME_INTERVAL).append("\n");
                    sb.append("取帧时间　:　").append(Cyber_getFrameDataTime()).append("\n");
                }
                sb.append("总时延　　:　").append(totalTime).append("\n");
                sb.append("视频类型　:　").append(Cyber_getVideoType()).append(" + ").append(Cyber_GetStreamType()).append("\n");
                if (null != info.getExtdata() && !TextUtils.isEmpty(info.getExtdata().toString())) {
                    sb.append("扩展参数　:　").append(info.getExtdata().toString()).append("\n");
                }
                if (null != mCyberNative) {
                    String zoneInfo = mCyberData.nowZoneCode + " - " + mCyberNative.getDeskIP();
                    sb.append("桌面I　D　:　").append(zoneInfo);
                }
                data = sb.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                data = e.getMessage();
            }
            return data;
        }

        /**
         * 切换到指定节点重新启动
         *
         * @param list 目标节点
         */
        private int Cyber_switchGame(CyberEdgeBean.DataBean.EdgeListBean list) {
            if (null == mCyberPlayer) {
                CyberLogUtil.e(TAG, "流化已停止");
                return -1;
            }
            String url = "";
            // Stops with action 0, so no user-exit report is sent and the state becomes STOP,
            // which Cyber_start(String) requires. The new URL combines the GDS address, app ID,
            // user ID and parameters saved in mCyberData with the chosen edge node.
            Cyber_stop(0);
            url = CyberPlayerUtils.createCloudUrl(mCyberData.gdsUrl, mCyberData.nowAppID, CyberConfig.CYBER_UID, mCyberData.cloudMap, mCyberInfoService, list);
            return Cyber_start(url);
        }

        /**
         * Registers a hot-plugged input device with the native layer when an event arrives from an
         * id the native map lacks. If that device is a joystick and AUTO_DIS_VBSTICK is on, the
         * on-screen stick is removed first. Nothing happens without a native instance or device
         * map.
         */
        private void checkDeviceId(int id) {
            if (null != mCyberNative) {
                Map<Integer, DeviceBean> map = Cyber_getConnectDeviceMap();
                if (map != null) {
                    boolean exist = false;
                    if (map.get(id) != null) {
                        exist = true;
                    }
                    if (!exist) {
                        InputDevice device = InputDevice.getDevice(id);
                        if (DevicesUtils.isJoyStickDevice(device)) {
                            if (CyberConfig.AUTO_DIS_VBSTICK) {
                                Cyber_removeCustomStick();
                            }
                        }
                        mCyberNative.onHotPlugAdd(true, id);
                    }
                }
            }
        }

        /**
         * Type of a device already known to the native layer, or CYBER_DEVICE_TYPE_OTHER when the
         * id is not in the map or no native instance exists.
         */
        public int getDeviceType(int id) {
            if (null != mCyberNative) {
                Map<Integer, DeviceBean> map = Cyber_getConnectDeviceMap();
                if (map.get(id) != null) {
                    return map.get(id).getType();
                }
            }
            return CyberConstants.CYBER_DEVICE_TYPE_OTHER;
        }

        /**
         * Empty URLs are ignored; the new address is used by the next four-argument Cyber_start.
         */
        public void Cyber_setGdsUrl(String url) {
            CyberLogUtil.i(TAG, "动态更改GDSUrl为:" + url);
            if (TextUtils.isEmpty(url)) return;
            CyberConfig.GDS_URL = url;
        }

        /**
         * Device names added here are routed as remote controls in Cyber_realKeyEvent even when
         * they would otherwise count as external keyboards.
         */
        public void Cyber_addSpecialRemote(String name) {
            if (null != mCyberData) mCyberData.remoteList.add(name);
        }

        /**
         * Routes one key event and returns whether it was consumed. Checks run in a fixed order:
         * on-screen keyboard, HOME, stream state, volume keys, missing device, hot-plug
         * registration, key-to-touch, then gamepad, mouse, keyboard or remote control.
         * fromDispatch true skips the key-to-touch step.
         */
        public boolean Cyber_realKeyEvent(KeyEvent event, boolean fromDispatch) {
            CyberLogUtil.i("CyberDeviceInfo", "Cyber_dispatchKeyEvent:" + event.getKeyCode() + " state:" + event.getAction() + " source:" + event.getSource() + "; id:" + event.getDeviceId());
            //判断键盘是否显示
            if (mCyberData.cyberInputKeyBoard.isShow()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    mCyberData.cyberInputKeyBoard.hide();
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mCyberData.cyberInputKeyBoard.del();
                }
                return false;
            }
            // HOME and, further down, volume and mute keys are never consumed, so the system still
            // handles them.
            if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                return false;
            }
            // Outside RUNNING nothing is sent and the event is left unconsumed.
            if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                CyberLogUtil.i("CyberDeviceInfo", "未在流化中");
                return false;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE || event.getKeyCode() == KeyEvent.KEYCODE_MUTE) {
                return false;
            }
            InputDevice device = event.getDevice();
            // Events without an input device are consumed and dropped.
            if (device == null) {
                return true;
            }
            checkDeviceId(device.getId());

            // When key-to-touch handles the event it is consumed and not also sent as a key.
            if (CyberConfig.isBuildKeyMap && !fromDispatch) {
                boolean key2TouchResult = Key2TouchService.getInstance().key2Touch(event);
                if (key2TouchResult) {
                    CyberLogUtil.i("CyberDeviceInfo", "转触屏");
                    return true;
                }
            }

            boolean result = false;
            // Gamepad buttons, or any key from a device the native layer knows as a stick, go to
            // JoyMapping. The next branch takes only external devices whose name lacks the
            // remote-control word, that are not in remoteList, whose key is neither DPAD_CENTER
            // nor MENU, and whose native type is not OTHER; every other key falls to the
            // remote-control path.
            if (KeyEvent.isGamepadButton(event.getKeyCode()) || getDeviceType(device.getId()) == CyberConstants.CYBER_DEVICE_TYPE_STICK) {
                CyberLogUtil.i("CyberDeviceInfo", "手柄");
                JoyMapping.getInstance().keyMapping(event);
                result = true;
            } else if (CyberNative.isExternal(device) && !device.getName().contains("遥控器") && KeyEvent.KEYCODE_DPAD_CENTER != event.getKeyCode() && KeyEvent.KEYCODE_MENU != event.getKeyCode() && getDeviceType(device.getId()) != CyberConstants.CYBER_DEVICE_TYPE_OTHER && !mCyberData.remoteList.contains(device.getName())) {
                //鼠标
                if (CyberConstants.CYBER_DEVICE_TYPE_MOUSE == getDeviceType(device.getId()) || (event.getSource() & InputDevice.SOURCE_MOUSE) != 0) {
                    // Mouse BACK is sent as button state 2 and MENU as 4, both with coordinates
                    // -1, -1; other mouse keys are consumed without being sent.
                    CyberLogUtil.i("CyberDeviceInfo", "鼠标");
                    int mouseState;
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        mouseState = 2;
                        mCyberNative.cloudMouseClick(device.getId(), -1, -1, mouseState, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                        mouseState = 4;
                        mCyberNative.cloudMouseClick(device.getId(), -1, -1, mouseState, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
                    }
                    result = true;
                } else {
                    //键盘
                    CyberLogUtil.i("CyberDeviceInfo", "键盘");
                    // Keyboard table first and remote table as fallback, with the real device id
                    // as native handle.
                    int iKey = KeyConvert.convert(event.getKeyCode());
                    if (iKey == 0) {
                        iKey = KeyConvert.remoteConvert(event.getKeyCode());
                    }
                    mCyberNative.onKeyToCloud(device.getId(), iKey, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
                    result = true;
                }
            } else {
                // Remote path uses the two tables in the opposite order to the keyboard path and
                // sends no device id.
                CyberLogUtil.i("CyberDeviceInfo", "遥控器");
                int iKey = KeyConvert.remoteConvert(event.getKeyCode());
                if (iKey == 0) {
                    iKey = KeyConvert.convert(event.getKeyCode());
                }
                mCyberNative.onRCToCloud(iKey, event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0);
                result = true;
            }
            return result;
        }

        /**
         * Entry point for Activity.dispatchKeyEvent; passing false lets key-to-touch try the event
         * first.
         */
        public boolean Cyber_dispatchKeyEvent(KeyEvent event) {
            CyberPlayerUtils.checkLog(event);
            return Cyber_realKeyEvent(event, false);
        }

        /**
         * Touch events go to CyberPlayerEvent, which shares mCyberData with this class; after
         * Cyber_release it is null and events are left unconsumed.
         */
        public boolean Cyber_dispatchTouchEvent(MotionEvent event) {
            CyberPlayerUtils.checkLog(event);
            if (mCyberPlayerEvent == null) {
                CyberLogUtil.e(TAG, " playerEvent is null");
                return false;
            }
            return mCyberPlayerEvent.dispatchTouchEvent(event);
        }

        /**
         * Routes mouse and joystick motion. Returns false outside RUNNING, while the text keyboard
         * is shown, and for touchscreen sources, which Cyber_dispatchTouchEvent handles.
         */
        public boolean Cyber_realGenericMotionEvent(MotionEvent event, boolean fromDispatch) {
            boolean result = false;
            if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                CyberLogUtil.i("CyberDeviceInfo", "未在流化中 Cyber_dispatchGenericMotionEvent");
                return false;
            }
            if (mCyberData.cyberInputKeyBoard.isShow()) {
                return false;
            }
            if (event.getSource() == InputDevice.SOURCE_TOUCHSCREEN) {
                return false;
            }

            if (CyberConfig.isBuildKeyMap && !fromDispatch) {
                //尝试转触屏
                boolean key2TouchResult = Key2TouchService.getInstance().motion2Touch(event);
                if (key2TouchResult) {
                    return true;
                }
            }

            // Hot-plug registration runs before routing so the first motion from a new device
            // already has a native device behind it.
            checkDeviceId(event.getDeviceId());
            // Mouse wheel and hover moves are converted by KeyConvert and consumed. Other mouse
            // actions fall through and stay unconsumed unless the source is also in the joystick
            // class.
            if ((event.getSource() & InputDevice.SOURCE_MOUSE) != 0) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_SCROLL:
                        CyberLogUtil.i("CyberDeviceInfo", "DispatchGenericMotionEvent:ACTION_SCROLL=" + event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                        mCyberNative.cloudMouseWheel(event.getDeviceId(), KeyConvert.mouseWheel(event.getAxisValue(MotionEvent.AXIS_VSCROLL)));
                        return true;
                    case MotionEvent.ACTION_HOVER_MOVE:
                        CyberLogUtil.i("CyberDeviceInfo", "DispatchGenericMotionEvent:id=" + event.getDeviceId() + " x=" + KeyConvert.mouseX(event.getX()) + " y=" + KeyConvert.mouseY(event.getY()));
                        mCyberNative.cloudMouseMove(event.getDeviceId(), KeyConvert.mouseX(event.getX()), KeyConvert.mouseY(event.getY()));
                        return true;
                }
            }
            // Any joystick-class source is consumed after being passed to JoyMapping.mapping.
            if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                JoyMapping.getInstance().mapping(event);
                result = true;
            }
            return result;
        }

        public boolean Cyber_dispatchGenericMotionEvent(MotionEvent event) {
            return Cyber_realGenericMotionEvent(event, false);
        }

        //播放状态接口回调
        private CyberPlayerStateCallBack mPlayerStateCallBack;

        /**
         * Stores the app's status listener and registers the internal playerStateCallBack with the
         * native layer, which forwards to it; without a native instance only the listener is
         * stored and the native side is not hooked up.
         */
        public void Cyber_SetPlayStatusSyncInterface(CyberPlayerStateCallBack callBack) {
            this.mPlayerStateCallBack = callBack;
            if (null != mCyberNative) {
                mCyberNative.setPlayStatusListener(playerStateCallBack);
            } else {
                new Throwable("Please call after 'Cyber_Init'");
            }
        }

        /**
         * Connects the phone device on each running report, but the device listener and the USB,
         * input and stream virtual devices only once per session, guarded by mDeviceListen, which
         * Cyber_stop clears. The virtual action callback is registered after the devices.
         */
        private void Cyber_connectAllDevice() {
            if (null != mCyberNative) {
                mCyberData.phoneDevice.deviceConnect();
                if (null == mDeviceListen) {
                    mDeviceListen = new DeviceListen();
                    mDeviceListen.setListener(mCyberNative);
                    mDeviceListen.startListen();
                    Cyber_VirtualUSBDeviceConnect();
                    Cyber_virtualInputDeviceConnect();
                    CyberLogUtil.i(TAG, "connect streamlive channel");
                    if (null != mStreamDevice) {
                        mStreamDevice.virtualUSBDeviceConnect();
                    }


                }
                CyberLogUtil.i(TAG, "插入信令通道");

                mCyberNative.setVirtualAcitonCallback(virtualAcitonCallback);
            }
        }

        /**
         * Status listener fed by the native layer. Status 1 means the stream is running; any other
         * value is an exit code that ends the session.
         */
        private CyberPlayerStateCallBack playerStateCallBack = new CyberPlayerStateCallBack() {
            @Override
            public void StatusSync(int status, String message) {

                CyberLogUtil.i(TAG, "CyberStateCallBack:" + status);
                if (status == 1) {
                    // Switching ctrl to "end" marks later reports as coming from a session that
                    // did start; resetting zone_index lets a later failed start try the edge list
                    // from the beginning.
                    ctrl = "end";
                    mCyberData.zone_index = 0;
                    // Every running report, including those after a pause, re-measures the surface
                    // edges.
                    CLOUDSTATE = CLOUD_STATE_RUNNING;
                    Cyber_InitMargin();

                    // This block runs once per started session: device connection, start report,
                    // info upload, delay thread, statistics thread, key-to-touch lookup and
                    // bitrate tables. The app's listener also hears only about the first running
                    // report.
                    if (isFirstReceiveData) {
                        Cyber_connectAllDevice();
                        isFirstReceiveData = false;

                        mCyberInfoService.uploadAction(true, "start", "0x00000001", "启动流化成功");
                        mCyberInfoService.startDelayUpload();

                        // The delay thread is created only when the delay library exists, it has
                        // an upload URL and no thread exists yet; Cyber_release stops it, not
                        // Cyber_stop, so it outlives single sessions.
                        if (isCanUseDelay && !TextUtils.isEmpty(CyberDelayService.getUploadUrl()) && delayUpLoadThread == null) {
                            CyberDelayService.putParam(CyberConfig.CYBER_UID, mCyberData.nowZoneCode, (int) CyberConfig.NOW_TERMINAL_TYPE, mCyberData.nowAppID, CyberConstants.CYBER_SDK_VERSION);
                            CyberLogUtil.i(TAG, "启动时延上报");
                            delayUpLoadThread = new DelayUpLoadThread();
                            delayUpLoadThread.start();
                        }
                        if (null == dataThread) {
                            dataThread = new CyberDataThread();
                            dataThread.startServer();
                        }
                        CyberLogUtil.d(TAG, "touchConnnect");
                        checkKey2Touch();
                        // initRateDate needs the stream resolution from the statistics thread just
                        // started, so it retries on the handler until data appears.
                        initRateDate();
                        if (null != mPlayerStateCallBack) {
                            mPlayerStateCallBack.StatusSync(status, message);
                        }
                    } else {
                        CyberLogUtil.i(TAG, "非第一次收到流，不触发回调");
                    }

                } else {
                    CyberLogUtil.e(TAG, "退出流退出码：" + status);
                    // Known exit codes are mapped to fixed error codes and messages for the
                    // upload; anything else gets the generic code with the status number appended
                    // to its message.
                    String errCode = "", errMessage = "";
                    if (status == 2) {
                        errCode = "0x34319007";
                        errMessage = "应用正常退出";
                    } else if (status == 7) {
                        errCode = "0x34319005";
                        errMessage = "用户主动按菜单键退出";
                    } else if (status == 4) {
                        errCode = "0x34319015";
                        errMessage = "终端长时间无操作超时退出应用";
                    } else if (status == 5) {
                        errCode = "0x34319012";
                        errMessage = "管理员后台踢人";
                    } else if (status == 6) {
                        errCode = "0x34319009";
                        errMessage = "用户已在其他地方登录";
                    } else {
                        errCode = "0x34319000";
                        errMessage = "未知的退出原因：" + status;
                    }
                    mCyberInfoService.uploadAction(true, ctrl, errCode, errMessage);
                    if (null != mContext) {
                        // The stop is posted to the UI thread, where Cyber_stop can change views;
                        // the app listener below is called right away and may see the status
                        // before the stop has run.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Cyber_stop(0);
                            }
                        });
                    }

                    if (null != mPlayerStateCallBack) {
                        mPlayerStateCallBack.StatusSync(status, message);
                    }
                }

            }
        };

        /**
         * The callback is stored only once a native instance exists; virtualAcitonCallback
         * forwards every channel message to it.
         */
        public void Cyber_setVirtualActionCallBack(VirtualAcitonCallback callback) {
            if (mCyberNative != null) {
                this.mVirtualAcitonCallback = callback;
            } else {
                CyberLogUtil.e(TAG, "VirtualUSBDevice is null");
            }
        }

        private VirtualAcitonCallback mVirtualAcitonCallback;

        /**
         * Fallback bitrates for clarity indexes 0 to 3, used when no resolution-specific list
         * exists; initDefaultRateArray replaces them once the stream resolution is known.
         */
        private int defaultRate[] = new int[]{2000, 3000, 5000, 7000};
        /**
         * True once the four-argument Cyber_start has been used; enables the user-exit report in
         * Cyber_stop.
         */
        private boolean isUseStartMethod = false;

        /**
         * Loads bitrate tables for the stream's resolution and applies the saved clarity level. It
         * retries every second while stream info is missing or reports a zero size, as long as an
         * Activity is present; Cyber_stop cancels the retries.
         */
        private void initRateDate() {
            CyberLogUtil.i(TAG, "initRateDate()");
            if (CLOUDSTATE != CLOUD_STATE_RUNNING) {
                CyberLogUtil.e(TAG, "非运行状态");
            }
            final CyberStreamInfo info = Cyber_getStreamInfo();

            if (info == null) {
                CyberLogUtil.i(TAG, "rateData 为null,需再次获取");
                if (mContext != null)
                    cyberHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initRateDate();
                        }
                    }, 1000);
                return;
            }
            String rs = "";
            // The shorter side names the resolution: a 1920x1080 stream gives "1080", and a
            // portrait 1080x1920 stream gives the same.
            if (Integer.parseInt(info.getUwidth()) < Integer.parseInt(info.getUheight())) {
                rs = info.getUwidth() + "";
            } else {
                rs = info.getUheight() + "";
            }

            CyberLogUtil.i(TAG, "当前流的分辨率:" + info.getUwidth() + "*" + info.getUheight());
            if ("0".equals(rs)) {
                CyberLogUtil.i(TAG, "为0,需再次获取");
                if (mContext != null)
                    cyberHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initRateDate();
                        }
                    }, 1000);
                return;
            }
            // Default rates are set before the list search, so Cyber_Change_Screen_Clearity has a
            // fallback even if no list entry matches.
            initDefaultRateArray(rs);
            List<CyberResolutionBean> allList = CyberParams.getAllResolutionList();
            if (null != allList && allList.size() > 0) {
                for (int i = 0; i < allList.size(); i++) {
                    // The first entry whose label contains the shorter side is used, so matching
                    // is by substring; when entries exist but none match, the saved level is not
                    // applied here.
                    if (allList.get(i).getResolution().contains(rs)) {
                        CyberParams.setResolutionList(allList.get(i).getQulityStands());
                        CyberLogUtil.i(TAG, "匹配到的分辨率:" + allList.get(i).getResolution());
                        for (CyberResolutionBean.QulityStandsBean bean : allList.get(i).getQulityStands()) {
                            CyberLogUtil.i(TAG, bean.toString());
                        }
                        if (CyberConfig.Default_Level >= 0) {
                            Cyber_Change_Screen_Clearity(CyberConfig.Default_Level);
                        }
                        return;
                    }
                }
            } else {
                CyberLogUtil.e(TAG, "未匹配到分辨率");
                if (CyberConfig.Default_Level >= 0) {
                    Cyber_Change_Screen_Clearity(CyberConfig.Default_Level);
                }
            }
        }

        /**
         * Picks four bitrates by shorter side and by TV versus phone build: 2160 and 1080 each
         * have a table, every other size gets the lowest table, and each TV table is higher than
         * its phone counterpart.
         */
        private void initDefaultRateArray(String rs) {
            if (CyberConfig.ISRUNTV) {
                if ("2160".equals(rs)) {
                    defaultRate = new int[]{15000, 20000, 30000, 45000};
                } else if ("1080".equals(rs)) {
                    defaultRate = new int[]{5000, 7000, 10000, 15000};
                } else {
                    defaultRate = new int[]{3000, 4000, 6000, 9000};
                }
            } else {
                if ("2160".equals(rs)) {
                    defaultRate = new int[]{10000, 15000, 20000, 30000};
                } else if ("1080".equals(rs)) {
                    defaultRate = new int[]{3000, 5000, 7000, 11000};
                } else {
                    defaultRate = new int[]{2000, 3000, 4000, 6000};
                }
            }
            CyberLogUtil.i(TAG, "rate data:" + Arrays.toString(defaultRate));
        }


        /**
         * The input device carries text from the on-screen keyboard; it is connected with the
         * other virtual devices on the first running report and disconnected in Cyber_stop.
         */
        private void Cyber_virtualInputDeviceConnect() {
            CyberLogUtil.i(TAG, "Cyber_virtualInputKeyConnect");
            if (mCyberNative != null && mVirtualInputDevice != null) {
                mVirtualInputDevice.virtualUSBDeviceConnect();
                CyberLogUtil.e(TAG, "输入法插入");
            } else {
                CyberLogUtil.e(TAG, "mVirtualInputDevice is null");
            }
        }

        private void Cyber_virtualInputDeviceDisConnect() {
            CyberLogUtil.i(TAG, "Cyber_VirtualInputDeviceDisConnect");
            if (mCyberNative != null && mVirtualInputDevice != null) {
                mVirtualInputDevice.virturalUSBDeviceDisconnect();
                CyberLogUtil.i(TAG, "输入法拔出:");
            } else {
                CyberLogUtil.e(TAG, "mVirtualInputDevice is null");
            }
        }

        /**
         * 文本输入
         */
        private CyberKeyBoardCallBack keyCallBack = new CyberKeyBoardCallBack() {
            @Override
            public void editValue(String value, int type) {
                CyberLogUtil.i(TAG, "input value:" + value + ";type:" + type);
                // Type 101 sends the text as bytes in the platform default encoding, and type 102
                // sends the single byte 0x08, the ASCII backspace code; other types are ignored.
                switch (type) {
                    case 101:
                        CyberLogUtil.i(TAG, "txt" + CyberLogUtil.toHexString(value.getBytes()));
                        mVirtualInputDevice.HidReport(value.getBytes());
                        break;
                    case 102:
                        CyberLogUtil.i(TAG, "del");
                        mVirtualInputDevice.HidReport(new byte[]{0x08});
                        break;
                    default:
                        break;
                }
            }
        };


        /**
         * Announces the virtual USB device to the native layer as a JSON control message whose
         * ext_info is the connect data written as two lowercase hex digits per byte: {0x0A, 0xFF}
         * gives "0aff".
         */
        private void Cyber_VirtualUSBDeviceConnect() {
            if (mCyberNative != null && mVirtualUSBDevice != null) {
                byte[] data = mVirtualUSBDevice.getVirtualUSBDeviceConnectData();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < data.length; i++) {
                    // Masking with 0xFF turns negative bytes into 0 to 255 so toHexString gives at
                    // most two digits; the zero padding keeps one-digit values two wide.
                    int index = data[i] & 0xFF;
                    String item = Integer.toHexString(index);
                    if (item.length() < 2) {
                        item = "0" + item;
                    }
                    sb.append(item);
                }
                // The JSON is built by concatenation; ext_info holds only hex digits, so it needs
                // no escaping.
                String content = "{" +
                        "\"scene_code\":\"0x6001\"," +
                        "\"content_code\":\"Cloud_DeviceConnect\"," +
                        "\"prompt_code\":\"\"," +
                        "\"action\":\"\"," +
                        "\"ext_info\":\"" + sb.toString() + "\"" +
                        "}";
                mCyberNative.Control(content);
                CyberLogUtil.e(TAG, "VirtualUSBDevice handle=" + VirtualUSBDevice.virvuralUSBDeviceHandle);
                CyberLogUtil.e(TAG, "VirtualUSBDevice handle=" + Arrays.toString(data));
            } else {
                CyberLogUtil.e(TAG, "VirtualUSBDevice is null");
            }
        }

        public void Cyber_VirtualUSBDeviceDisConnect() {
            if (mCyberNative != null && mVirtualUSBDevice != null) {
                // Same message format as the connect call, but the hex string starts with "0x" and
                // the content code names a disconnect.
                byte[] data = mVirtualUSBDevice.getVirtualUSBDeviceDisconnect();
                StringBuffer sb = new StringBuffer();
                sb.append("0x");
                for (int i = 0; i < data.length; i++) {
                    int index = data[i] & 0xFF;
                    String item = Integer.toHexString(index);
                    if (item.length() < 2) {
                        item = "0" + item;
                    }
                    sb.append(item);
                }
                String content = "{" +
                        "\"scene_code\":\"0x6001\"," +
                        "\"content_code\":\"Cloud_DeviceDisconnect\"," +
                        "\"prompt_code\":\"\"," +
                        "\"action\":\"\"," +
                        "\"ext_info\":\"" + sb.toString() + "\"" +
                        "}";
                mCyberNative.Control(content);

            } else {
                CyberLogUtil.e(TAG, "VirtualUSBDevice is null");
            }
        }


        /**
         * Statistics thread for the running session; created on the first running report and
         * stopped in Cyber_stop.
         */
        private CyberDataThread dataThread;
        /**
         * Main-looper handler for the player's posted and delayed work; Cyber_stop empties its
         * queue. Only the no-network countdown arrives as a message.
         */
        private Handler cyberHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == CyberConstants.NONET_COUNTDOWN_END) {
                    CyberLogUtil.i(TAG, "接收到无网络通知，当前网络状态:" + isHasNet);
                    // The countdown becomes a fatal alert only if no restore hint arrived
                    // meanwhile; the alert then takes the same path as a native error report.
                    if (!isHasNet) {
                        messageCallback.alertDialog(CONTENT_CODE_NO_NET, 1, "网络连接异常，请检查网络!");
                    }
                }
            }
        };

        /**
         * Delay reporting thread; it lives across sessions until Cyber_release stops it.
         */
        private DelayUpLoadThread delayUpLoadThread;


    }
