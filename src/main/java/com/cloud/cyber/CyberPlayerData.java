/*
 * Holds the player's shared state: screen and video-surface geometry, orientation, session
 * identifiers, input-device IDs and UI flags that the touch handling and other classes read and
 * write directly through public fields. A single process-wide instance is created lazily by
 * getInstances(0); any other flag only returns whatever instance currently exists, which is null
 * before the first creation and after release(). The constructor logs the device's Build
 * properties once and sets flag defaults.
 */
package com.cloud.cyber;

import android.os.Build;

import com.cloud.cyber.device.PhoneDevice;
import com.cloud.cyber.utils.CyberLogUtil;
import com.caltetix.keyboard.CyberInputKeyBoard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CyberPlayerData {
    private String       TAG               = "CyberSDK";
    public int           device_width;     //设备上的可用屏幕区域,全屏则为SurfaceView的宽高
    public int           device_height;
    public CyberInputKeyBoard cyberInputKeyBoard; //虚拟键盘
    public Map<String,String> cloudMap;
    public String        nowAppID;
    public String        nowZoneCode;
    public String        nowNetType;
    public String        gdsUrl;
    public PhoneDevice   phoneDevice;
    /**
     * Touch mapping compares this with CyberPlayer.CYBER_VERTICAL to decide whether touch
     * coordinates must be rotated.
     */
    public int           direction         = 1;  //屏幕方向
    public int           zone_index        = 0;  //当前分区下标
    public int           receiveFrameTimeOut; //超时等待时间
    public List<String>  remoteList; //需要连真实手柄的列表

    /**
     * Compared against MotionEvent raw (screen) coordinates for the out-of-area check, and used as
     * the scaling size when isFullWindow is false, so the four edges must be in screen pixels.
     */
    public int           surface_l; //视频Surface区域范围
    public int           surface_t;
    public int           surface_r;
    public int           surface_b;

    public boolean       isDevice2Touch;        //是否将设备视为触屏外设
    public int           virtualMouseID;        //安卓触屏虚拟出来的鼠标外设ID
    public int           virtualKeyBoardID;     //连接虚拟键盘对应的设备ID
    /**
     * Starts true so that the first virtual-mouse touch sends a one-time device-connect; a new
     * instance after release() resets it.
     */
    public boolean       isFirstVirtualMouse;

    public boolean       isShowStick;           //标致位,是否显示虚拟摇杆,定义于nDevice2Touch为true的应用上
    public boolean       isFullWindow;          //非全屏情况下标志是否小窗悬浮状态

    /**
     * Written only inside the synchronized getInstances and in release(); volatile makes a new or
     * cleared reference visible across threads.
     */
    private volatile static CyberPlayerData mInstances = null;

    private CyberPlayerData() {
        CyberLogUtil.i(TAG,"初始化CyberPlayerData数据类");
        CyberLogUtil.i(TAG,"SystemInfo:VERSION:" + Build.VERSION.SDK_INT);
        CyberLogUtil.i(TAG,"SystemInfo:BOARD:" + Build.BOARD);
        CyberLogUtil.i(TAG,"SystemInfo:BOOTLOADER:" + Build.BOOTLOADER);
        CyberLogUtil.i(TAG,"SystemInfo:BRAND:" + Build.BRAND);
        CyberLogUtil.i(TAG,"SystemInfo:CPU_ABI:" + Build.CPU_ABI);
        CyberLogUtil.i(TAG,"SystemInfo:CPU_ABI2:" + Build.CPU_ABI2);
        CyberLogUtil.i(TAG,"SystemInfo:DEVICE:" + Build.DEVICE);
        CyberLogUtil.i(TAG,"SystemInfo:DISPLAY:" + Build.DISPLAY);
        CyberLogUtil.i(TAG,"SystemInfo:FINGERPRINT:" + Build.FINGERPRINT);
        CyberLogUtil.i(TAG,"SystemInfo:HARDWARE:" + Build.HARDWARE);
        CyberLogUtil.i(TAG,"SystemInfo:HOST:" + Build.HOST);
        CyberLogUtil.i(TAG,"SystemInfo:ID:" + Build.ID);
        CyberLogUtil.i(TAG,"SystemInfo:MANUFACTURER:" + Build.MANUFACTURER);
        CyberLogUtil.i(TAG,"SystemInfo:MODEL:" + Build.MODEL);
        CyberLogUtil.i(TAG,"SystemInfo:PRODUCT:" + Build.PRODUCT);
        CyberLogUtil.i(TAG,"SystemInfo:RADIO:" + Build.RADIO);
        CyberLogUtil.i(TAG,"SystemInfo:SERIAL:" + Build.SERIAL);
        CyberLogUtil.i(TAG,"SystemInfo:TAGS:" + Build.TAGS);
        CyberLogUtil.i(TAG,"SystemInfo:TIME:" + Build.TIME);
        CyberLogUtil.i(TAG,"SystemInfo:TYPE:" + Build.TYPE);
        CyberLogUtil.i(TAG,"SystemInfo:UNKNOWN:" + Build.UNKNOWN);
        CyberLogUtil.i(TAG,"SystemInfo:USER:" + Build.USER);
        CyberLogUtil.i(TAG,"SystemInfo:getRadioVersion:" + Build.getRadioVersion());

        // isDevice2Touch and the integer fields are left at Java defaults (false and 0); callers
        // must fill in geometry before touches are mapped.
        isFirstVirtualMouse = true;
        isShowStick         = false;
        isFullWindow        = false;
        // The list starts with one entry, and release() empties it.
        remoteList          = new ArrayList<>();
        remoteList.add("Nano HBTN_AUDIO");
    }

    /**
     * With flag 0 the instance is created on first call; any other flag never creates one and may
     * return null.
     */
    public synchronized static CyberPlayerData getInstances(int flag) {

        if (flag == 0 ){
            if (null == mInstances){
                mInstances = new CyberPlayerData();
            }
            return mInstances;
        }else{
            return mInstances;
        }
    }

    /**
     * Clears the list and drops the static reference so the next getInstances(0) builds a fresh
     * instance; objects already holding the old reference still see it.
     */
    public void release(){
        remoteList.clear();
        mInstances = null;
    }
}
