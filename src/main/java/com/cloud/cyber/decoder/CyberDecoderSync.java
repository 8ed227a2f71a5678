/*
 * Drives MediaCodec in synchronous polling mode with two worker runnables that share the running
 * state: one feeds input and one drains output. start runs init, configures and starts the codec,
 * caches its buffer arrays and marks the state running. It then calls initDecodeThread, which
 * clears the video buffer, requests a key frame and launches both loops. The inject loop reads
 * frames with flushVideoBuffer and retries inject until each frame is queued or abandoned. The
 * release loop polls output without blocking, renders through releaseOutPut and asks for a key
 * frame when output stalls. stop sets STATE_STOP, waits 8 ms, then stops and releases the codec.
 */
package com.cloud.cyber.decoder;

import android.media.MediaCodec;
import android.util.Log;
import android.view.Surface;

import com.cloud.cyber.utils.CyberLogUtil;
import com.caltetix.CyberConfig;
import com.caltetix.network.CyberThreadUtils;

public class CyberDecoderSync extends CyberDecoder {

    /**
     * Runnables submitted to CyberThreadUtils by initDecodeThread; clearing these fields in stop
     * does not end them, only the state change does.
     */
    Runnable mCodecInjectThread;
    Runnable mCodecReleaseThread;
    /**
     * Reused for every dequeueOutputBuffer call of the release loop and recreated each time that
     * loop starts.
     */
    MediaCodec.BufferInfo bufferInfo;

    private CyberDeocderBack mDecoderBack;
    private CyberEncoder mEncoder;

    CyberDecoderSync(CyberMediaCodecLowDelay mediaCodecLowDelay) {
        super(mediaCodecLowDelay);
    }

    @Override
    void start(Surface surface, int videoWidth, int videoHeight) {
        int result = init(videoWidth, videoHeight);
        if (result != 0){
            CyberLogUtil.e(TAG, "初始化失败,错误码:" + result);
            return;
        }
        try {
            // Once restartCount exceeds 2, meaning three or more restarts without a successful
            // start, configure uses flag 0 instead of the current flag.
            if(restartCount>2){
                CyberLogUtil.i(TAG, "reStartDecoder size more 2,so use 0 flag");
                flag = 0;
            }
            mCodec.configure(mFormat, surface, null, flag);
            CyberLogUtil.i(TAG, "当前视频状态:" + mVideoFlag);
            mCodec.start();
            // The buffer arrays are fetched only after start, since the codec provides them only
            // once it is running.
            mInputBuffers = mCodec.getInputBuffers();
            mOutputBuffers = mCodec.getOutputBuffers();
        } catch (Exception e) {
            e.printStackTrace();
            CyberLogUtil.e(TAG, "解码器启动出错 尝试从新启动解码");
            // STATE_END is set before reStartDecoder, and the return skips initDecodeThread, so no
            // worker loops start from this attempt.
            mVideoFlag = STATE_END;
            CyberLogUtil.e(TAG, "media start  LEAVE");
            reStartDecoder();
            return;
        }
        time_interval=5000;
        /*初始化数据*/
        last_time_by_frame = System.currentTimeMillis();
        last_time_by_out_frame = System.currentTimeMillis();
        last_count_by_frame = 0;
        /*视频为正常运行*/
        mVideoFlag = STATE_RUNNING;
        initDecodeThread();
        CyberLogUtil.i(TAG, "解码启动成功");
        // Reset only on success, so the flag-0 fallback above stays in effect while restarts keep
        // failing.
        restartCount =0;
    }

    @Override
    void stop() {
        if(mVideoFlag != STATE_RUNNING){
            CyberLogUtil.i(TAG, "此次停止视频不在运行状态:" + mVideoFlag);
        }
        mVideoFlag = STATE_STOP;
        CyberLogUtil.i(TAG, "当前视频状态:" + mVideoFlag);
        try {
            // The 8 ms pause lets the release loop, which sleeps at most 1 ms per pass, see
            // STATE_STOP before the codec is stopped; it is not a join.
            Thread.sleep(8);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        mCodecInjectThread = null;
        mCodecReleaseThread = null;
        if (mCodec != null) {
            try {
                mCodec.stop();
                mCodec.release();
                mInputBuffers = null;
                CyberLogUtil.e(TAG, "mCodec Release Success");
            } catch (Exception ex) {
                ex.printStackTrace();
                CyberLogUtil.e(TAG, "MediaCodec StopError:" + Log.getStackTraceString(ex));
            }
        }
        mCodec = null;
    }


    private void initDecodeThread(){
        mCodecInjectThread = new Runnable() {
            private long start_time;
            @Override
            public void run(){
                CyberLogUtil.i(TAG, "当前注入数据线程开始运行 线程名：" + Thread.currentThread().getName());
                // start_time is used only for the debug timing log below.
                start_time = 0;
                while (mVideoFlag == STATE_RUNNING) {
                    int data_size = flushVideoBuffer();
                    // Frames under 12 bytes are skipped and the loop reads the next one.
                    if (data_size < 12) {
                        CyberLogUtil.e(TAG, "Flush数据异常");
                        continue;
                    }
                    start_time = System.currentTimeMillis();
                    // inject returns false only while no input buffer is free, so this retries in
                    // 1 ms steps. On the 501st miss inject drops the frame and returns true, which
                    // is roughly half a second of retrying.
                    while (!inject(frameBuffer, data_size)) {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (CyberConfig.DEBUG_MODE) {
                        CyberLogUtil.i(TAG, "本帧注入时间:" + (System.currentTimeMillis() - start_time) +
                                "；取帧时间:" + CyberConfig.GETDATE_TIME, false);
                    }

                }
                CyberLogUtil.i(TAG, "当前注入数据线程结束运行 线程名：" + Thread.currentThread().getName());
            }
        };

        mCodecReleaseThread = new Runnable() {
            @Override
            public void run() {
                CyberLogUtil.i(TAG, "当前解码渲染线程开始运行 线程名：" + Thread.currentThread().getName());
                bufferInfo = new MediaCodec.BufferInfo();
                while (mVideoFlag == STATE_RUNNING) {
                    try {
                        // A timeout of 0 makes this a non-blocking poll that returns at once when
                        // no output is ready.
                        int index = mCodec.dequeueOutputBuffer(bufferInfo, 0);
                        // Runs on every pass, whatever the dequeue result.
                        calcFrame();
                        if (index >= 0) {
                            //渲染
                            releaseOutPut(bufferInfo,index);
                            // continue skips the sleep and the stall check, so output that is
                            // ready in a row drains without delay.
                            continue;
                        } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            CyberLogUtil.e(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // The returned format is discarded; this branch only logs.
                            mCodec.getOutputFormat();
                            CyberLogUtil.e(TAG, "INFO_OUTPUT_FORMAT_CHANGED:");
                        } else {
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        CyberLogUtil.e(TAG, "视频播流错误:" + Log.getStackTraceString(e));
                        // error_count is not reset in this file, so after the eleventh exception
                        // every later one also calls reStartDecoder.
                        error_count++;
                        if(error_count>10){
                            reStartDecoder();
                        }
                    }
                    // Stall check: time_interval starts at 5000 and grows by 5000 each time it
                    // fires. If no output arrives, it fires once the gap passes 5 s, then 10 s,
                    // then 15 s, and so on.
                    if (mVideoFlag == STATE_RUNNING && (System.currentTimeMillis() - last_time_by_out_frame) > time_interval) {
                        time_interval += 5000;
                        long unout_time = System.currentTimeMillis()-last_time_by_out_frame;
                        CyberLogUtil.e(TAG, "长时间未获取到渲染帧,从新请求i帧：距离上一次获取到渲染帧的时间:" + unout_time);
                        // A key frame is requested only when inputs lead outputs by more than 10,
                        // for example input_index 25 and output_index 12 giving 13, or when
                        // GETDATE_TIME exceeds 2000.
                        if(input_index - output_index >10||CyberConfig.GETDATE_TIME>2000) {
                            requestIFrame();
                        }
                    }
                }
                CyberLogUtil.i(TAG, "当前解码渲染线程结束运行 线程名：" + Thread.currentThread().getName());
            }
        };
        // Runs before either loop is launched, so the inject loop starts after the clear and the
        // key-frame request.
        mediaCodecLowDelay.clearVideoBuffer();
        requestIFrame();
        CyberThreadUtils.executeTask(mCodecInjectThread);
        CyberThreadUtils.executeTask(mCodecReleaseThread);
    }



    /**
     * Returns false only when no input buffer was free and the frame is still within its retry
     * budget. A stopped codec, an exception, a queued frame and an abandoned frame all return
     * true, and the caller treats the frame as finished.
     */
    private boolean inject(byte[] data, int size) {
        if (mVideoFlag != STATE_RUNNING || mCodec == null) {
            CyberLogUtil.e(TAG, "视频已停止解码:" + mVideoFlag);
            return true;
        }

        try {
            int index;
            index = mCodec.dequeueInputBuffer(0);

            if (index >= 0) {
                // A successful dequeue resets both counters, so only consecutive failures count
                // toward the limits below.
                inject_timeout_count = 0;
                inject_error_count = 0;
                queueInput(index,size);
            }else {
                // inject_error_count counts misses for the current frame; past 500, the frame is
                // dropped and inject_timeout_count rises. Twenty dropped frames in a row trigger
                // reStartDecoder.
                if(inject_error_count >500){
                    CyberLogUtil.e(TAG, "超500ms注入失败，不再注入当前帧，注入数:" + inject_error_count);
                    inject_timeout_count++;
                    inject_error_count = 0;
                    if(inject_timeout_count>=20){
                        CyberLogUtil.e(TAG, "连续20帧注入失败,重启解码器");
                        reStartDecoder();
                    }
                    return true;
                }
                inject_error_count++;
                return false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            CyberLogUtil.e(TAG, "视频注流错误:" + Log.getStackTraceString(e));
            return true;
        } catch (NullPointerException e){
            e.printStackTrace();
            CyberLogUtil.e(TAG, "视频已停止解码:" + Log.getStackTraceString(e));
            return true;
        }
        return true;
    }



}
