/*
 * Uploads delay statistics to CyberDelayService on a repeating timer while a stream runs. start()
 * builds a device-info prefix ending in "&nettype=", sends startUpload on the network task pool,
 * sets isStart and the interval from CyberDelayService.getDelay(), then submits this object to the
 * same pool. run() sleeps one interval and uploads, repeating until stop() clears isStart or no
 * CyberPlayer instance exists. stop() sends stopUpload with the same prefix plus the current
 * network type.
 */
package com.cloud.cyber.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cloud.cyber.CyberPlayer;
import com.cyber.cyberdelay.CyberDelayService;
import com.caltetix.CyberConfig;
import com.caltetix.network.CyberThreadUtils;

//第三方时延上报
public class DelayUpLoadThread implements Runnable {
    /**
     * Set by start() and cleared by stop(); run() reads it both as the loop condition and again
     * after each sleep, so a stop during the sleep skips that round's upload.
     */
    private boolean isStart = false;
    private long delay;
    private CyberDelayService cyberDelayService;
    private Context context;
    private String ext;

    @Override
    public void run() {
        CyberLogUtil.i("CyberSDK", "第三方时延上报线程开始运行 线程名：" + Thread.currentThread().getName());
        while (isStart) {
            if (CyberPlayer.getInstances(null) == null)
                break;
            try {
                // An interrupt is only logged, so the loop goes on to the upload check instead of
                // ending.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            CyberPlayer cyberPlayer = CyberPlayer.getInstances(null);
            if (cyberPlayer != null && isStart && cyberDelayService != null) {
                // ext ends with "&nettype=", so the network type becomes its value, for example
                // "...&nettype=WIFI&noframe=" followed by the player's no-frame value.
                String upText = ext + getNetType(context) + "&noframe=" + cyberPlayer.Cyber_GetNoFrame();
                cyberDelayService.uploadContent(cyberPlayer.Cyber_getRateDataMore(), upText, CyberConfig.DECODER_DELAY + "");
            } else {
                CyberLogUtil.d("CyberSDK", "DelayUpLoadThread Error:流化已退出，本次时延不上报");
            }
        }
        CyberLogUtil.i("CyberSDK", "第三方时延上报线程结束运行 线程名：" + Thread.currentThread().getName());
    }

    public void start() {
        try {
            // Catching Throwable also catches class-loading errors from this constructor; in that
            // case isStart stays false, so stop() later sends nothing.
            cyberDelayService = new CyberDelayService();

            context = CyberPlayer.getInstances(null).Cyber_getContext();
            ext = "&model=" + Build.MODEL + "&product=" + Build.PRODUCT + "&device=" + Build.DEVICE +
                    "&hardware=" + Build.HARDWARE + "&nettype=";
            CyberThreadUtils.executeNetRequestTask(new Runnable() {
                @Override
                public void run() {
                    cyberDelayService.startUpload(ext + getNetType(context));
                }
            });

            // Must be true before this runnable is submitted, or run() would leave its loop at
            // once.
            isStart = true;
            delay = CyberDelayService.getDelay();
            CyberThreadUtils.executeNetRequestTask(this);
        } catch (Throwable e) {
            CyberLogUtil.e("CyberSDK", "CyberDelayService 未集成");
            e.printStackTrace();
        }
    }

    public void stop() {
        if (isStart) {
            // The text is built on the caller's thread; only the stopUpload call runs on the task
            // pool.
            final String upText = ext + getNetType(context);
            CyberThreadUtils.executeNetRequestTask(new Runnable() {
                @Override
                public void run() {
                    cyberDelayService.stopUpload(upText);
                }
            });
        }
        // Cleared after the stop request is queued; run() ends once its current sleep finishes.
        isStart = false;
    }

    /**
     * 是否为WIFI网络
     */
    private boolean isWifiNet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getActiveNetworkInfo();
        if (wifiInfo != null && wifiInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return true;
        return false;
    }

    /**
     * Returns "获取失败" for a null context, "WIFI" when the active network is Wi-Fi, otherwise a
     * generation label taken from the telephony network type.
     */
    private String getNetType(Context context) {
        if (context == null) {
            return "获取失败";
        }
        if (isWifiNet(context))
            return "WIFI";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = manager.getNetworkType();
        String type = "";
        switch (networkType) {
            /**2g*/
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                type = "2G";
                break;
            /**3g*/
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                type = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                type = "4G";
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                type = "5G";
                break;
            // Any type not listed above, including an unknown type, is reported as "未知网络".
            default:
                type = "未知网络";
                break;
        }
        return type;
    }
}
