/*
 * Bridges a native streaming library to Android for a cloud playback session, through a
 * process-wide singleton built and initialised by getExistInstance. Notices the native side hands
 * to cyberTextMsg are posted to a Handler made in cyberSetup, and parsed on that Handler's thread
 * by parserNotifyData. They become virtual-channel callbacks, user hints or stored session
 * identifiers. Input devices reported by the hot-plug listener methods are sorted into joystick,
 * mouse, keyboard or other, kept in a map by device id and reported to a registered listener.
 * cyberExit clears shared state and drops the singleton so the next getExistInstance starts from
 * scratch.
 */
package com.cloud.cyber.jni;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.SurfaceView;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.bean.DeviceBean;
import com.cloud.cyber.callback.CyberPlayerMessageCallback;
import com.cloud.cyber.callback.CyberPlayerStateCallBack;
import com.cloud.cyber.callback.DeviceListenerCallBack;
import com.cloud.cyber.callback.ThirdDeviceCallBack;
import com.cloud.cyber.callback.VirtualAcitonCallback;
import com.cloud.cyber.decoder.DecoderInterface;
import com.cloud.cyber.input.Hid;
import com.cloud.cyber.utils.ControlData;
import com.cloud.cyber.utils.CyberLogUtil;
import com.cloud.cyber.utils.DeviceHotPlugListener;
import com.cloud.cyber.utils.JoyMapping;
import com.caltetix.CyberConfig;
import com.caltetix.CyberConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton holder of session state, callbacks and device bookkeeping, and the Java side of the
 * native methods declared at the end of the class.
 */
public class CyberNative implements DeviceHotPlugListener {

    private static final String TAG = "CyberSDK";

    /**
     * Set by the private constructor and reset to null by cyberExit; getExistInstance creates a
     * new instance only while this is null.
     */
    private static CyberNative sInstance;

    public int mScreenWidth = 0;
    public int mScreenHeight = 0;

    private VirtualAcitonCallback acitonCallback;
    private String sessionID;
    private String rtaIP;
    private String deskIP;
    /**
     * Android's music-stream scale (15) against the 0-100 scale used by cyberAudio; their ratio is
     * the 0.15 factor applied there.
     */
    public static final float ANDROID_MAX_AUDIO = 15.0f;
    public static final int CYBER_MAX_AUDIO = 100;
    /**
     * for receive message from cloud
     */
    public static final int SHOW_MESSAGE_JSON = 0x9001;

    /**
     * Message.what codes handled by the Handler built in cyberSetup, next to SHOW_MESSAGE_JSON.
     */
    public static final int CYBER_AUDIO = 0x0004 ;
    public static final int CYBER_AUDIO_MUTE = 0x0005 ;

    private AudioManager mAudioManager;
    /**
     * Last music-stream volume applied on the Android scale; cyberSetup seeds it and the mute
     * toggle raises it from 0 to 1.
     */
    public int mVol;
    /**
     * Local record of whether the music stream is muted; the mute toggle flips it instead of
     * reading the stream state back.
     */
    public boolean mMuteState;

    private CyberPlayerMessageCallback messageCallback;
    private CyberPlayerStateCallBack mStatusListener;
    private DeviceListenerCallBack mDeviceListener;
    private ThirdDeviceCallBack mThirdDeviceCallBack;

    /**
     * Descriptors of input devices that onHotPlugAdd always files as type OTHER, checked before
     * any other test.
     */
    private List<String> specialRemoteList = new ArrayList<String>();
    /**
     * Case-insensitive name fragments filled by addIgnoreDevice; an external device whose name
     * contains one is filed as OTHER.
     */
    private List<String> ignoreDeviceList = new ArrayList<String>();

    private boolean loginIsOK = false;

    public boolean closeFlag = false;
    public int gConnectCloudFlag;
    private Handler mHandler = null;

    /**
     * Connected devices keyed by InputDevice id, written only inside the synchronized deviceAdd
     * and deviceDelete; cyberExit sets it to null.
     */
    private Map<Integer,DeviceBean> deviceInfoMap = null;

    static {
        // Runs at class initialisation so the native methods below can be bound; if the library is
        // missing, the class fails to load with an UnsatisfiedLinkError.
        System.loadLibrary("CalteTix");
    }

    /**
     * Private so instances come only from getExistInstance; it also publishes itself in sInstance
     * and seeds two built-in descriptors into specialRemoteList.
     */
    private CyberNative() {
        sInstance = this;
        deviceInfoMap = new HashMap<>();

        // Matched with List.contains against InputDevice.getDescriptor() in onHotPlugAdd, so only
        // an exact, full-string match counts.
        specialRemoteList.add("8dae1bcf751bc51fd3270232f5ee3fab37552755");
        specialRemoteList.add("467389740433f9bc3c790301f9d7bf7f37e0209d");
    }
    /**
     * Clears the desk, RTA and session identifiers that parserNotifyData stores from Show notices,
     * so getters return empty strings until new notices arrive.
     */
    public void reSetStreamData(){
        CyberLogUtil.i(TAG,"reSetStreamData");
        sessionID = "";
        deskIP = "";
        rtaIP = "";
    }

    /**
     * Lazily builds the singleton, sets the native log level before cyberInit, and returns the
     * same instance on every later call until cyberExit resets sInstance.
     */
    public static CyberNative getExistInstance() {
        if (sInstance == null) {
            sInstance = new CyberNative();
            // Debug mode or VERBOSE maps to 2, DEBUG to 3, INFO to 4, ERROR to 6 and NONE to 9;
            // the first four equal android.util.Log's priority values, and any other LOG_LEVEL
            // leaves the native level unset.
            if (CyberConfig.DEBUG_MODE || CyberConfig.LOG_LEVEL == CyberLogUtil.VERBOSE) {
                sInstance.setLogLevel(2);
            }else {
                if (CyberConfig.LOG_LEVEL == CyberLogUtil.INFO){
                    sInstance.setLogLevel(4);
                }else if (CyberConfig.LOG_LEVEL == CyberLogUtil.ERROR){
                    sInstance.setLogLevel(6);
                }else if (CyberConfig.LOG_LEVEL == CyberLogUtil.NONE){
                    sInstance.setLogLevel(9);
                }else if (CyberConfig.LOG_LEVEL == CyberLogUtil.DEBUG){
                    sInstance.setLogLevel(3);
                }
            }
            // Called after setLogLevel so that native initialisation already logs at the chosen
            // level.
            sInstance.cyberInit();
        }
        return sInstance;
    }


    /**
     * Appends without a duplicate check; onHotPlugAdd then treats a device with this exact
     * descriptor as OTHER.
     */
    public void addSpecialRemoteDesc(String desc) {
        CyberLogUtil.i(TAG, "addSpecialRemoteDesc  =  " + desc);
        this.specialRemoteList.add(desc);
    }

    public void setDeviceListener(DeviceListenerCallBack listener) {
        mDeviceListener = listener;
    }


    /**
     * Must run before cyberTextMsg, cyberAudio or cyberAudioMute, because it creates the Handler
     * they post to; cyberTextMsg drops messages while that Handler is null.
     */
    public void cyberSetup(Context context, int screenWidth, int screenHeight) {
        CyberLogUtil.i(TAG, "cyberSetup");
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;

        // With a null context mAudioManager is not set, so the audio cases in the Handler below
        // have no manager to act on.
        if (context != null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) ;
            // The starting mute state comes from the current volume: a music volume of 0 is taken
            // as muted.
            if (mVol == 0) {
                mMuteState = true;
            } else {
                mMuteState = false;
            }
            CyberLogUtil.i(TAG, "get mute status: " + mMuteState);
        }

        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, and every notice and volume change runs there in order.
        mHandler = new Handler() {
            @TargetApi(17)
            @Override
            public void handleMessage(Message msg) {
                CyberLogUtil.i(TAG, "HandleMessage msg.what:" + msg.what);
                switch (msg.what) {
                    case CyberNative.SHOW_MESSAGE_JSON:
                        String jsonData = (String) msg.obj;
                        parserNotifyData(jsonData);
                        break;
                    // msg.arg1 already holds the Android-scale volume worked out by cyberAudio; it
                    // unmutes first so that the new level can be heard, then stores it in mVol.
                    case CyberNative.CYBER_AUDIO:
                        mMuteState = false;
                        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, msg.arg1, -2);
                        mVol = msg.arg1;
                        CyberLogUtil.i(TAG, "\tcyberSetup->audio set vol:" + msg.arg1);
                        break;
                    // Toggles mute from mMuteState, whatever msg.arg1 holds; raising mVol from 0
                    // to 1 means that unmuting gives an audible level and not silence.
                    case CyberNative.CYBER_AUDIO_MUTE:
                        if (mVol == 0) {
                            mVol = 1;
                        }
                        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, !mMuteState);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, -2);
                        mMuteState = !mMuteState;
                        CyberLogUtil.i(TAG, "\tcyberSetup-->audio set mute:" + msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getRtaIP() {
        return rtaIP;
    }

    public String getDeskIP() {
        return deskIP;
    }

    /**
     * Parses a JSON notice into ControlData and dispatches on scene_code: 0xF001 and 0xF002 carry
     * a hex-encoded channel id plus payload for the virtual action callback, and every other scene
     * goes to the message callback according to content_code and action. Malformed JSON or a null
     * result is logged and dropped.
     */
    private void parserNotifyData(String jsonData) {
        CyberLogUtil.i(TAG, "parserNotifyData " + jsonData);
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        ControlData data = null;
        try {
            data = gson
                    .fromJson(jsonData, ControlData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            CyberLogUtil.e(TAG, "json format error");
            return;
        }
        if (data == null) {
            CyberLogUtil.e(TAG, "json format error");
            return;
        }
        String action = data.getAction();
        String contentCode = data.getContent_code();
        String ext_info = data.getExt_info();
        String prompt_code = data.getPrompt_code();
        String scene_code = data.getScene_code();


        // Only runs when an action callback is registered; otherwise notices for this scene are
        // silently skipped.
        if ("0xF001".equals(scene_code)){
            if (acitonCallback != null){
                //判断是否是虚拟事件
                if (ext_info == null) {
                    CyberLogUtil.e(TAG, "ext_info format error");
                    return;
                }
                // Removes every "0x" marker, so the hex digits can be split into two-character
                // byte pairs.
                String hexValues = ext_info.replaceAll("0x", "");
                // Needs an even count of at least 6 digits: the first byte is skipped and the next
                // two form the channel id, so 6 digits give a 2-byte buffer with an empty payload.
                if (hexValues.length() % 2 != 0 || hexValues.length() < 6) {
                    CyberLogUtil.e(TAG, "ext_info format error");
                    return;
                }
                // One byte shorter than the digit pairs, because the loop below skips the pair at
                // i == 0 and stores pair i at index i/2 - 1.
                byte[]dataBuffer = new byte[(hexValues.length() - 2)/2];
                try {
                    // Example: "0x01000B7B7D" becomes "01000B7B7D"; the pair 01 is skipped and 00,
                    // 0B, 7B, 7D fill indices 0 to 3.
                    for (int i = 0 ; i< hexValues.length() ; i+=2){
                        if (i != 0){
                            String temp = hexValues.substring(i, i + 2);
                            dataBuffer[i/2 -1] = (byte) (Integer.valueOf(temp, 16).intValue() & 0xff);
                        }
                    }
                } catch (NumberFormatException e) {
                    CyberLogUtil.e(TAG, "ext_info format error");
                    return;
                }


                // Big-endian 16-bit channel id from the first two kept bytes; in the example
                // above, (0x00 << 8) + 0x0B = 0x0B, and the payload 7B 7D decodes as "{}" in the
                // platform charset.
                int channelId = ((dataBuffer[0] & 0xff) << 8) + (dataBuffer[1] & 0xff);
                String mJsonData = new String(java.util.Arrays.copyOfRange(dataBuffer, 2, dataBuffer.length));
                CyberLogUtil.i(TAG, "channelId = " + Integer.toHexString(channelId) + "  info = " + mJsonData);
                if (acitonCallback != null){

                    acitonCallback.CallbackAction(channelId,mJsonData);
                }
            }
        }else if ("0xF002".equals(scene_code)){
            // Same format as 0xF001 except that no leading byte is skipped: at least 4 even
            // digits, so the channel id always has two bytes.
            CyberLogUtil.i(TAG, "----------F002---------->ext_info : " + ext_info);
            if (acitonCallback != null){

                //判断是否是虚拟事件
                if (ext_info == null) {
                    CyberLogUtil.e(TAG, "ext_info format error");
                    return;
                }
                String hexValues = ext_info.replaceAll("0x", "");
                if (hexValues.length() % 2 != 0 || hexValues.length() < 4) {
                    CyberLogUtil.e(TAG, "ext_info format error");
                    return;
                }
                // One byte per digit pair; for example, "0x000B7B7D" gives 00 0B 7B 7D, channel
                // 0x000B and payload "{}".
                byte[]dataBuffer = new byte[hexValues.length()/2];

                try {
                    for (int i = 0 ; i< hexValues.length() ; i+=2){
                        String temp = hexValues.substring(i, i + 2);
                        dataBuffer[i/2] = (byte) (Integer.valueOf(temp, 16).intValue() & 0xff);
                    }
                } catch (NumberFormatException e) {
                    CyberLogUtil.e(TAG, "ext_info format error");
                    return;
                }

                int channelId = ((dataBuffer[0] & 0xff) << 8) + (dataBuffer[1] & 0xff);
                String mJsonData = new String(java.util.Arrays.copyOfRange(dataBuffer, 2, dataBuffer.length));
                CyberLogUtil.i(TAG, "channelId = " + Integer.toHexString(channelId) + "  info = " + mJsonData);
                acitonCallback.CallbackAction(channelId,mJsonData);

            }

        }else {
            // Every scene other than 0xF001 and 0xF002 ends here; with no message callback the
            // notice is only logged, and that includes the desk, RTA and session ids, which are
            // then not stored.
            if (messageCallback != null) {
                long status = 0;
                if (!TextUtils.isEmpty(contentCode)) {
                    try {
                        // Reads content_code as hex for the range test further down; codes above
                        // 0x7FFFFFFF or non-hex text throw, are caught and leave status at 0.
                        status = Integer.parseInt(contentCode.replace("0x", ""), 16);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                CyberLogUtil.i(TAG, "code:" + status);
                // These two codes are the only ones reported for both Show and Hide, through
                // exceptionHint; every other code is acted on only when action is "Show".
                if ("0x00702001".equals(contentCode) || "0x00702002".equals(contentCode)) {
                    if ("Show".equals(action)) {
                        messageCallback.exceptionHint(contentCode, CyberPlayer.ACTION_SHOW, "网络异常,正在努力恢复中");
                    } else if ("Hide".equals(action)) {
                        messageCallback.exceptionHint(contentCode, CyberPlayer.ACTION_HIDE, "网络异常,正在努力恢复中");
                    }
                } else {
                    // Specific codes are tested first, then the 0x0070 prefix, then prompt_code,
                    // then the size of status, so a listed code never reaches the generic network
                    // alert.
                    if ("Show".equals(action)) {
                        if ("0x00000001".equals(contentCode)) {
                            messageCallback.normalHint(contentCode, CyberPlayer.ACTION_SHOW, "正在启动云服务");
                        } else if ("0x00000002".equals(contentCode)) {
                            messageCallback.normalHint(contentCode, CyberPlayer.ACTION_SHOW, "正在启动应用");
                        } else if ("0x00000003".equals(contentCode)) {
                            messageCallback.normalHint(contentCode, CyberPlayer.ACTION_SHOW, "正在收取数据");
                        } else if ("0x00000005".equals(contentCode)) {
                            messageCallback.normalHint(contentCode, CyberPlayer.ACTION_SHOW, "接受到第一个TS包");
                            messageCallback.clearScreen();
                        } else if ("0x00000006".equals(contentCode)) {
                            messageCallback.normalHint(contentCode, CyberPlayer.ACTION_SHOW, "接受到第一个完整I帧");
                        } else if ("0x00001024".equals(contentCode)) {
                            CyberLogUtil.i(TAG, "本次启动的桌面id是：" + ext_info);
                            // The desk and RTA identifiers are stored as received and exposed
                            // through getDeskIP and getRtaIP.
                            deskIP = ext_info;
                        } else if ("0x00001026".equals(contentCode)) { // 本次启动的rta ip
                            CyberLogUtil.i(TAG, "receive rta ip ：" + ext_info);
                            rtaIP = ext_info;
                        } else if ("0x00001025".equals(contentCode)) {
                            CyberLogUtil.i(TAG, "本次启动的接受到SessionID是：" + ext_info);
                            sessionID = ext_info;
                            // Turns the hex session id into decimal text, for example "1A" becomes
                            // "26"; if parsing fails, the raw ext_info assigned just above is
                            // kept.
                            try {
                                sessionID = "" + Long.parseLong(ext_info, 16);
                                CyberLogUtil.i(TAG, "16 to 10 SessionID：" + sessionID);
                            } catch (Exception e) {
                                CyberLogUtil.e(TAG, "sessionID 16 to 10 error:" + e.getMessage());
                            }
                        } else if ("0x0000FF01".equals(contentCode)) {
                            if ("0x2001".equals(scene_code)) {
                                // The same 0x0000FF01 code gives a different hint when scene_code
                                // is 0x2001.
                                messageCallback.normalHint(contentCode, CyberPlayer.ACTION_SHOW, "正在返回门户");
                            } else {
                                messageCallback.normalHint(contentCode, CyberPlayer.ACTION_SHOW, "正在启动应用");
                            }
                        } else if ("0x34321005".equals(contentCode) || "0x34321007".equals(contentCode) || "0x34321002".equals(contentCode)
                                || "0x34321004".equals(contentCode) || "0x34321006".equals(contentCode)) {
                            // Each of these five codes shows the same resource-exhausted dialog
                            // with type 0, where the network alerts use 1.
                            messageCallback.alertDialog(contentCode, 0, "亲爱的用户，目前资源已经被完全占满，请稍后尝试!");
                        } else if ("0x34319009".equals(contentCode)) {
                            // This code ends the session through appExit with flag 6, which
                            // reaches the status listener as state 6 with empty text.
                            appExit(6, "");
                        } else if (!TextUtils.isEmpty(contentCode) && contentCode.startsWith("0x0070")) {
                            // Catches any other code beginning with 0x0070 once the two exact
                            // codes handled above are out of the way.
                            messageCallback.alertDialog(contentCode, 1, "网络连接异常，请检查网络!");
                        } else if ("0x01080100".equals(prompt_code)) {
                            messageCallback.alertDialog(contentCode, 1, "网络连接异常，请检查网络!");
                        } else if ("0x33110020".equals(contentCode) || "0x34319008".equals(contentCode)) {
                            messageCallback.alertDialog(contentCode, 1, "网络连接异常，请检查网络!");
                        } else if (status > 0xFFFF) {
                            // Any remaining code with a parsed value above 16 bits raises the
                            // network alert, for example 0x00010000 = 65536; codes at or below
                            // 0xFFFF are only logged.
                            messageCallback.alertDialog(contentCode, 1, "网络连接异常，请检查网络!");
                        } else {
                            CyberLogUtil.i(TAG, "未对此码进行处理:" + contentCode);
                        }
                    }
                }
            } else {
                CyberLogUtil.e(TAG, "未注册消息回调");
            }
        }
    }

    /**
     * The priority argument is not used: every line is sent to CyberLogUtil.i under the caller's
     * tag.
     */
    public void logPrintln(int priority, String tag, String msg) {
        CyberLogUtil.i(tag, msg, false);
    }


    public void setConnectFlag(int connectFlag) {
        gConnectCloudFlag = connectFlag;
    }

    public int getConnectFlag() {
        return gConnectCloudFlag;
    }

    /**
     * Maps the exit flag to a listener state: 4, 5 and 6 pass through unchanged, 1 becomes 2, 2
     * becomes 7, and any other value becomes 8. Nothing happens without a status listener.
     */
    public void appExit(int flag, String text) {
        CyberLogUtil.i(TAG, "appExit():" + flag + ";back:" + text);
        if (mStatusListener != null) {
            if (flag == 4) {
                mStatusListener.StatusSync(4, text);
            } else if (flag == 5) {
                mStatusListener.StatusSync(5, text);
            } else if (flag == 6) {
                mStatusListener.StatusSync(6, text);
            } else if (flag == 1) {
                mStatusListener.StatusSync(2, text);
            } else if (flag == 2) {
                mStatusListener.StatusSync(7, text);
            } else {
                mStatusListener.StatusSync(8, text);
            }
        }
    }

    /**
     * Posts a toggle request; the Handler flips mute from mMuteState, so status is only logged
     * here. cyberSetup must have run, because mHandler is used without a null check.
     */
    public void cyberAudioMute(int status) {
        Message message = new Message();
        message.what = CYBER_AUDIO_MUTE;
        message.arg1 = status;
        mHandler.sendMessage(message);
        CyberLogUtil.i(TAG, "cyberAudioMute mute: " + status);
    }

    /**
     * Converts a 0-100 volume to Android's 0-15 music scale and applies it on the Handler's
     * thread; cyberSetup must have created mHandler first.
     */
    public void cyberAudio(int nowVol) {
        CyberLogUtil.i(TAG, "audio:" + nowVol);
        Message message = new Message();
        message.what = CYBER_AUDIO;
        // Truncating cast: 100 gives 15, 50 gives 7 (7.5), and anything below 7 gives 0.
        message.arg1 = (int) (nowVol * 0.15f);
        mHandler.sendMessage(message);
        CyberLogUtil.i(TAG, "cyberAudio  audio:" + nowVol);
    }


    /**
     * Hands a JSON notice to the Handler so that parserNotifyData runs on its Looper thread, never
     * on the caller's thread; the notice is dropped before cyberSetup and after cyberExit.
     */
    public void cyberTextMsg(String msg) {
        if (mHandler == null) {
            return;
        }
        CyberLogUtil.d("CyberSDK", "移植库状态通知 : msg = " + msg);
        Message message = Message.obtain();
        message.what = CyberNative.SHOW_MESSAGE_JSON;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Returns the "srt_test" string from a JSON object, or an empty string when the key is missing
     * or the text is not valid JSON.
     */
    public String getSrtTest(String text) {
        String srtTestStr = "";
        try {
            JSONObject object = new JSONObject(text);
            srtTestStr = object.optString("srt_test");
        } catch (Exception e) {
            CyberLogUtil.e(TAG, "getSrtTest error:" + e.getMessage());
        }
        CyberLogUtil.i(TAG, "getSrtTest =" + srtTestStr, false);
        return srtTestStr;
    }

    /**
     * Reports state 1 with null text to the status listener, whatever status value is passed.
     */
    public void cyberStatus(int status) {
        CyberLogUtil.i(TAG, "cyberStatus:" + status);
        if (mStatusListener != null) {
            mStatusListener.StatusSync(1, null);
        }
    }


    /**
     * Shows the keyboard when status is 1 and hides it for any other value; it does nothing while
     * CyberPlayer.getInstances(null) returns null.
     */
    public void cyberInputMethod(int status) {
        CyberLogUtil.i(TAG, "cyberInputMethod() " + status);

        if (CyberPlayer.getInstances(null) == null) {
            return;
        }

        if (status == 1) {
            CyberPlayer.getInstances(null).Cyber_switchKeyboard(true);
        } else {
            CyberPlayer.getInstances(null).Cyber_switchKeyboard(false);
        }
    }

    public void setThirdDeviceCallBack(ThirdDeviceCallBack callBack) {
        this.mThirdDeviceCallBack = callBack;
    }

    /**
     * Joins two 16-bit halves into one channel id and routes the payload: channels whose hex text
     * contains "b2" drive the keyboard, and all others go to the third-device callback. An empty
     * payload is ignored.
     */
    public void cyberVirtualUSB(int high, int low, String jsonData) {

        CyberLogUtil.i(TAG, "high:" + high + ";low" + low + ":" + jsonData);
        // Example: high 0 and low 0xB2 give channelId 0xB2, hex text "b2"; high 1 and low 2 give
        // 0x10002.
        long channelId = 0;
        channelId |= high;
        channelId <<= 16;
        channelId |= low;

        try {
            String channelIdHex = Long.toHexString(channelId);

            CyberLogUtil.i(TAG, "channelID = " + channelIdHex + " jsonData = " + jsonData);

            if (!TextUtils.isEmpty(jsonData)) {
                byte[] value = jsonData.getBytes();
                CyberLogUtil.i(TAG, "value:" + CyberLogUtil.toHexString(value));
                //输入法事件
                //int isOpen = 0  输入法未打开   1：打开
                if (channelIdHex.toLowerCase().contains("b2")) {
                    // The test is a substring match on the hex text, so an id such as 0x1b20 is
                    // treated as a keyboard event as well.
                    CyberLogUtil.i(TAG, "输入法事件");
                    // The keyboard state is the second payload byte; a payload shorter than two
                    // bytes throws, and the catch below logs it.
                    cyberInputMethod(value[1]);
                } else {
                    CyberLogUtil.i(TAG, "其他事件");
                    //其他事件，onData其他设备数据
                    if (mThirdDeviceCallBack != null) {
                        // Receives the full 32-bit channel id and the payload bytes in the
                        // platform default charset.
                        mThirdDeviceCallBack.deviceOutData(channelId, value);
                    }
                }

            }

        } catch (Exception e) {
            CyberLogUtil.e(TAG, "cyberVirtualUSB Error:" + Log.getStackTraceString(e));
        }
    }


    /**
     * Calls InputDevice.isExternal through reflection, since it is not on the public SDK surface;
     * any reflection failure is printed and treated as not external.
     */
    public static boolean isExternal(InputDevice device) {
        boolean ret = false;
        Method method = null;
        try {
            method = InputDevice.class.getMethod("isExternal");
            ret = (boolean) method.invoke(device);
            return ret;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Sorts a newly reported device into a type, records it with deviceAdd and returns true; it
     * returns false only when the system no longer knows the id. Native connect calls are made
     * only when isReconnect is true.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onHotPlugAdd(Boolean isReconnect, int deviceId) {
        InputDevice device = InputDevice.getDevice(deviceId);
        if (device == null) {
            return false;
        }

        CyberLogUtil.i(TAG, "onHotPlugAdd " + device.getId() + "  name  = "
                + device.getName() + "  sources = " + device.getSources()
                + "; virtual:" + device.isVirtual()
                + ";keyboardType=" + device.getKeyboardType()
                + ";" + device.getDescriptor());

        // The type starts at -1 and is always replaced by deviceAdd before the bean is stored or
        // reported.
        DeviceBean info = new DeviceBean(device.getId(), device.getName(), device.getDescriptor(), -1);

        // Descriptor matches win over every later test, so a listed device is never treated as a
        // joystick, mouse or keyboard.
        if (specialRemoteList.contains(device.getDescriptor())) {
            CyberLogUtil.i(TAG, "special remote device");
            deviceAdd(info, CyberConstants.CYBER_DEVICE_TYPE_OTHER);
            return true;
        }

        //非外接设备，过滤
        if (!isExternal(device)) {
            // Built-in devices are still recorded, as OTHER, so they show in the device map but
            // are never sent to the device listener.
            deviceAdd(info, CyberConstants.CYBER_DEVICE_TYPE_OTHER);
            return true;
        }

        //是否为需要忽略的设备
        String deviceName = device.getName();
        // Checks names case-insensitively by substring; for example, an ignore entry "remote"
        // matches a device named "BT Remote Control".
        for (int i = 0; i < ignoreDeviceList.size(); i++) {
            if (deviceName.toLowerCase().contains(ignoreDeviceList.get(i).toLowerCase())) {
                deviceAdd(info, CyberConstants.CYBER_DEVICE_TYPE_OTHER);
                CyberLogUtil.e(TAG, ignoreDeviceList.get(i) + "此设备在忽略列表之内，忽略此设备:" + device.getName() + ";id:" + device.getId());
                return true;
            }
        }


        //对于设备信息按照type进行分类。分别处理。
        if (com.cloud.cyber.utils.DevicesUtils.isJoyStickDevice(device)) {
            CyberLogUtil.i(TAG, "onHotPlugAdd SOURCE_JOYSTICK: " + deviceId + "SourceCode: " + device.getSources() + "  device  boardType " + device.getKeyboardType());
            // Joystick connects go through JoyMapping, not the native deviceConnect; the type 0
            // passed here is not used by joyConnect.
            onJoyConnect(isReconnect, device.getId(), 0);

            deviceAdd(info, CyberConstants.CYBER_DEVICE_TYPE_STICK);
            return true;
        } else if (com.cloud.cyber.utils.DevicesUtils.isMouseDevice(device)) {
            CyberLogUtil.i(TAG, "onHotPlugAdd SOURCE_MOUSE " + deviceId + "SourceCode: " + device.getSources());
            // Mouse and keyboard reach the native deviceConnect only on reconnect, but they are
            // recorded and reported in either case.
            onDeviceConnect(isReconnect, deviceId, CyberConstants.CYBER_DEVICE_TYPE_MOUSE);
            deviceAdd(info, CyberConstants.CYBER_DEVICE_TYPE_MOUSE);
            return true;

        } else if (com.cloud.cyber.utils.DevicesUtils.isKeyBoard(device)) {
            CyberLogUtil.i(TAG, "onHotPlugAdd SOURCE_KEYBOARD " + deviceId + "SourceCode: " + device.getSources());
            onDeviceConnect(isReconnect, deviceId, CyberConstants.CYBER_DEVICE_TYPE_KEYBOARD);
            deviceAdd(info, CyberConstants.CYBER_DEVICE_TYPE_KEYBOARD);
            return true;

        }else{
            CyberLogUtil.i(TAG, "未知设备");
            deviceAdd(info, CyberConstants.CYBER_DEVICE_TYPE_OTHER);
            return true;
        }

    }

    /**
     * Entries take effect only for devices added afterwards; cyberExit clears the list.
     */
    public void addIgnoreDevice(String deviceName) {
        ignoreDeviceList.add(deviceName);
    }

    /**
     * Stamps the final type, stores the bean under its device id so that a repeated id replaces
     * the old entry, and notifies the listener unless the type is OTHER.
     */
    private synchronized void deviceAdd(DeviceBean info, int type) {
        if (info == null) {
            return;
        }
        info.setType(type);
        CyberLogUtil.i(TAG, "设备连接:id:" + info.getId() + ";type:" + info.getType() + ";name:" + info.getName());
        try{

            // Map and listener failures are caught and printed, so a hot-plug event never throws
            // out of this method.
            deviceInfoMap.put(info.getId(), info);
            if (mDeviceListener != null && type != CyberConstants.CYBER_DEVICE_TYPE_OTHER) {
                mDeviceListener.deviceConnect(type, info);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only ids present in the map are handled, so a repeated or unknown delete does nothing.
     */
    private synchronized void deviceDelete(int deviceId) {
        if (deviceInfoMap == null){
            return;
        }
        try{

            DeviceBean info = deviceInfoMap.get(deviceId);
            if (info != null) {
                // The native side is told first, then the listener is notified (except for OTHER),
                // and only then is the entry removed, so the listener still sees the stored type
                // and name.
                deviceDisConnect(deviceId);
                CyberLogUtil.i(TAG, "设备断开连接:id:" + deviceId + ";type:" + info.getType() + ";name:" + info.getName());
                if (mDeviceListener != null && info.getType() != CyberConstants.CYBER_DEVICE_TYPE_OTHER) {
                    mDeviceListener.deviceDisconnect(info.getType(), info);
                }
                deviceInfoMap.remove(deviceId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Returns the live map, not a copy, and it is null after cyberExit; callers share it with the
     * synchronized add and delete methods.
     */
    public Map<Integer,DeviceBean> cyberGetAddDeviceInfo() {
        return deviceInfoMap;
    }

    /**
     * A first connection calls nothing native here; only a reconnect informs the native layer with
     * the given type.
     */
    private void onDeviceConnect(Boolean isReconnect, int deviceId, int type) {
        if (isReconnect) {
            deviceConnect(deviceId, type);
        }
    }

    /**
     * Like onDeviceConnect, joystick mapping is informed only when isReconnect is true.
     */
    public void onJoyConnect(Boolean isReconnect, int deviceId, int type) {
        if (isReconnect)
            joyConnect(deviceId, type);
    }

    private void joyConnect(int deviceId, int type) {
        JoyMapping.getInstance().onJoyConnect(deviceId);
    }


    /**
     * JoyMapping always hears of the removal, but the device stays in the map during a reconnect
     * and is removed and reported only on a real unplug.
     */
    @Override
    public boolean onHotPlugDel(int deviceId, boolean isReconnect) {
        CyberLogUtil.i(TAG, "onHotPlugDel " + deviceId);
        JoyMapping.getInstance().onJoyDisconnect(deviceId);
        if (!isReconnect) {
            deviceDelete(deviceId);
        }
        return true;
    }


    /**
     * Teardown order: listeners are cleared before calteTixFinal so late callbacks find nothing
     * to notify. The native uninit runs before pending handler messages are dropped. sInstance is
     * reset, so the next getExistInstance builds a fresh instance and calls cyberInit again.
     */
    public void cyberExit() {

        CyberLogUtil.i(TAG, "cyberExit");

        // Setting the map to null makes deviceDelete return at once; cyberGetAddDeviceInfo then
        // returns null.
        if (deviceInfoMap != null) {
            deviceInfoMap.clear();
            deviceInfoMap = null;
        }

        if (ignoreDeviceList != null) {
            ignoreDeviceList.clear();
        }

        // This also drops the two built-in descriptors; a later getExistInstance restores them
        // through the constructor.
        if (specialRemoteList != null) {
            specialRemoteList.clear();
        }

        mDeviceListener = null;

        closeFlag = true;
        loginIsOK = false;
        acitonCallback = null;
        mStatusListener = null;
        calteTixFinal();
        messageCallback = null;
        cyberNativeUnInit();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        sInstance = null;
    }


    /**
     * Sends the HID connect to the native side before logging; in debug mode the log also includes
     * the raw report bytes.
     */
    public void hidConnect(Hid hid) {
        cloudHidConnect(hid);
        if (CyberConfig.DEBUG_MODE) {
            CyberLogUtil.i(TAG, "hidConnect:size:" + (int) hid.dataSize + ";data:" + CyberLogUtil.toHexString(hid.pdata), false);
        }
        CyberLogUtil.i(TAG, "hidConnect", false);
    }

    public void hidDisConnect(Hid hid) {
        cloudHidDisconnect(hid);
        CyberLogUtil.i(TAG, "hidDisConnect");
    }

    /**
     * Sends every HID report to the native side; the full byte dump is logged only in debug mode,
     * otherwise just the size.
     */
    public void hidOnReport(Hid hid) {
        cloudHidReport(hid);
        if (CyberConfig.DEBUG_MODE) {
            CyberLogUtil.i("CyberDeviceInfo", "hidOnReport:size:" + (int) hid.dataSize + ";data:" + CyberLogUtil.toHexString(hid.pdata), false);
        } else {
            CyberLogUtil.i("CyberDeviceInfo", "hidOnReport size:" + (int) hid.dataSize, false);
        }
    }

    /**
     * parserNotifyData reads this callback at dispatch time; cyberExit sets it to null after
     * calteTixFinal.
     */
    public void setMessageCallback(CyberPlayerMessageCallback messageCallback) {
        CyberLogUtil.i(TAG, "setMessageCallback");
        this.messageCallback = messageCallback;
    }

    public CyberPlayerMessageCallback getMessageCallback() {
        return messageCallback;
    }

    /**
     * Used by the 0xF001 and 0xF002 scenes; without it those notices are dropped.
     */
    public void setVirtualAcitonCallback(VirtualAcitonCallback callback) {
        this.acitonCallback = callback;
    }

    /**
     * Receives the mapped states from appExit and state 1 from cyberStatus; cyberExit clears it.
     */
    public void setPlayStatusListener(CyberPlayerStateCallBack statusListener) {
        mStatusListener = statusListener;
    }


    public void hidOnOutReport(Hid hid) {
    }

    public void connectCloud(String address, int port) {
    }

    public native void cyberNativeInit(Activity obj, SurfaceView view);

    public native void cyberNativeMainThreadCalled(int what, int arg);

    public native void cyberNativeUnInit();

    public native void cyberSetPackagePath(String zipPath);

    public native int cyberNativeLoadDecoder(String libpath, String filePath,  
            int width, int height);

    public native void getVpsSpspps(int streamType, byte[] vpsBuffer, byte[] spsBuffer, byte[] ppsBuffer,
            int[] psParamInts);

    public native void cyberStartDecoder();

    public native void calteTixStopDecoder();

    public native void cloudMouseMove(int deviceId,int mouseX,int mouseY);

    public native void cloudMouseWheel(int deviceId,int motionCode);

    public native void cloudMouseClick(int deviceId,int mouseX,int mouseY,int button,int isDown);

    public native void onKeyToCloud(int deviceId,int keyCode,int isDown);
    public native void onRCToCloud(int keyCode,int key_state);

    /**
     * Called once per instance by getExistInstance, right after setLogLevel.
     */
    public native void cyberInit();

    /**
     * Receives the level chosen in getExistInstance, for example 2 for verbose and 6 for error.
     */
    public native void setLogLevel(int androidLogLev);

    public native void cloudHidConnect(Hid hid);

    public native void cloudHidDisconnect(Hid hid);

    public native void cloudHidReport(Hid hid);

    public native void deviceConnect(int deviceId, int connectType);

    public native void deviceDisConnect(int deviceId);

    public native void cloudJoystickMotion(int deviceId, int x, int y, int z, int rz, int dpadX, int dpadY, int buttonStatus);

    public native void cloudJoystickKey(int deviceId, int keyCode, int isKeyEvent);
    
    public native void cloudJoystickMotionAndKey(int deviceId, int x, int y, int z, int rz, int dpadX, int dpadY, int keyCode, int keyEvent);

    public static native String getMacAddr(String IP_addr);
    
    /**
     * get cloud lib version
     * @return versionInfo
     */
    public static native String getCloudLibVersion();

    public native int Control(String jsonData);

    public native String getlibcybercloudversion();
    
    public native int cyberStart(int terminalType,String url);

    public native void cyberStopApp();
    
    public native int cyberStartApp(int width,String jsonData);
    
    public native void calteTixFinal();
    
    public native int calteTixInit();
    
    public native int calteTixPause();
    
    public native int calteTixResume();
    
    public native int calteTixLogin(int len, String token);
    
    public native int calteTixLogout();
    
    public native int  uploadCustomData(String jsonData);
    
    public native int getNetProtocolType();
    
    public native String getSRTStatisticalData();
    public native String getDetailStatisticalData();
    public native String getBaseStatisticalData();
    
    public native int getFrameIntervalIsLong();

    public native int setEncoderParameterStatus(int bitrate, int width, int height, int cpustatus);
    
    public native int setTerminalType(int terminalType);

    public native void setTimeOut(int timeout);

    public native void setEncryptMode(int type);

    public native void setIsWinsend(boolean isWinsend);

    public native void SetExitCallback();

    public native void setDecoderStatus(int pt);

    public native void setDecoderStreamType(int type);

    public native void setDecoderInterface(DecoderInterface decoderInterface);

    public native void setStartUSBHIDACQ();

    public native void setTSThreadStop();

    public native void cyberRegistLoginCallBack();

    public native void cloudPlayerSetAudio(int percentage);

    public native void calteTixStop();

    public native boolean syncVideo(double timesVol);

    public native void cloudButtonClick(int buttonStatu);
}
