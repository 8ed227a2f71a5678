/*
 * Polls stream statistics once per second on a background task and keeps the latest parsed result
 * for getStreamInfo. startServer sets the running flag and submits the loop, and stopServer clears
 * the flag. The loop also ends as soon as no player instance is available. A null response or any
 * parsing failure clears the stored result, so readers see null rather than stale data.
 */
package com.cloud.cyber.utils;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.bean.CyberStreamInfo;
import com.caltetix.CyberConfig;
import com.caltetix.network.CyberThreadUtils;
import com.google.gson.Gson;

public class CyberDataThread {
    private String TAG = "CyberSDK";
    private CyberStreamInfo streamInfo;//获取码流信息
    /**
     * Shared between the caller's thread and the loop, which reads it before each pass.
     */
    private boolean isRunning = false;

    public CyberStreamInfo getStreamInfo() {
        return streamInfo;
    }

    Runnable run = new Runnable() {
        @Override
        public void run() {
            CyberLogUtil.i(TAG, "start cyberdata Thread ：" + Thread.currentThread().getName());
            // A cleared isRunning is noticed only here, so after stopServer the loop can still
            // finish its current pass and one-second sleep.
            while (isRunning && CyberPlayer.getInstances(null) != null) {
                CyberPlayer cyberPlayer = CyberPlayer.getInstances(null);
                try {
                    String json = cyberPlayer.Cyber_getRateDataMore();//获取json格式的码流数据
                    if (json != null) {
                        Gson gson = new Gson();
                        CyberStreamInfo streamInfo = gson.fromJson(json, CyberStreamInfo.class);//解析成bean对象
                        // Timing values from CyberConfig overwrite the parsed fields as strings,
                        // e.g. a buffer delay of 40 becomes "40".
                        streamInfo.setBuffertime("" + CyberConfig.BUFFER_DELAY);
                        streamInfo.setDecodetime("" + CyberConfig.DECODER_DELAY);
                        streamInfo.setGetdatatime("" + CyberConfig.GETDATE_TIME);
                        streamInfo.setDecodefrate("" + CyberConfig.DECODER_FRAME);
                        CyberLogUtil.i("CyberData", streamInfo.toString());
                        CyberDataThread.this.streamInfo = streamInfo;
                    } else {
                        // This streamInfo is the field, since the local one exists only inside the
                        // if block.
                        streamInfo = null;
                    }
                } catch (Exception e) {
                    streamInfo = null;
                    CyberLogUtil.e(TAG, "StreamInfo parse error:" + e.getMessage());
                }
                try {
                    // An interrupt only prints the stack trace; the loop keeps going while
                    // isRunning is true.
                    Thread.sleep(1000);//休眠一秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            CyberLogUtil.i(TAG, "stop cyberdata Thread ：" + Thread.currentThread().getName());
        }
    };

    public void startServer() {
        CyberLogUtil.i(TAG, "Cyber data startServer");
        // Keeps a second loop from starting on the same instance.
        if (isRunning) {
            CyberLogUtil.i(TAG, "线程已开启，不重复开启");
            return;
        }
        isRunning = true;
        CyberThreadUtils.executeTask(run);
    }

    public void stopServer() {
        CyberLogUtil.i(TAG, "Cyber data stopServer");
        isRunning = false;
    }

}
