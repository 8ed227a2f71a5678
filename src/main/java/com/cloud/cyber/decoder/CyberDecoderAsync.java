/*
 * Drives a MediaCodec decoder in asynchronous mode. On Lollipop and later, a callback records each
 * free input buffer index in a shared list and renders each output buffer through releaseOutPut as
 * the codec reports it. start runs init, installs that callback before configure and start as
 * asynchronous mode requires, resets the frame timing fields, marks the state running and hands
 * decodeRunnable to a worker thread. That thread pulls frame data with flushVideoBuffer and queues
 * it into the oldest free index until the state leaves STATE_RUNNING. stop changes the state,
 * waits briefly, then stops and releases the codec.
 */
package com.cloud.cyber.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.cloud.cyber.utils.CyberLogUtil;
import com.caltetix.CyberConfig;
import com.caltetix.network.CyberThreadUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CyberDecoderAsync extends CyberDecoder {

    /**
     * Free input buffer indices in the order the codec offered them; callbacks add and the decode
     * thread removes, each call under the synchronized list's lock.
     */
    private List<Integer> mFrameIndexList = Collections.synchronizedList(new LinkedList<Integer>());

    CyberDecoderAsync(CyberMediaCodecLowDelay mediaCodecLowDelay) {
        super(mediaCodecLowDelay);
    }
    @Override
    void start(Surface surface,int videoWidth,int videoHeight) {
        // A nonzero result from init returns before any callback is set or configure runs, so the
        // codec is never started and the state is left as it was.
        int result = init(videoWidth,videoHeight);
        if (result !=0){
            CyberLogUtil.e(TAG, "初始化失败,错误码:" + result);
            return;
        }
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
            mCodec.setCallback(new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec codec, int index) {
                    // Runs on the codec's callback thread; the index stays unused until the decode
                    // thread takes it from the front of the list.
                    mFrameIndexList.add(index);
                    if (CyberConfig.DEBUG_MODE) {
                        CyberLogUtil.i(TAG, "接受到可input的帧:" + index);
                    }
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                    if (index >= 0) {
                        releaseOutPut(info,index);
                    }else {
                        CyberLogUtil.e(TAG, "onOutputBufferAvailable 帧数错误:" + index) ;
                    }
                }

                @Override
                public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                    CyberLogUtil.e(TAG, "解码错误:" + Log.getStackTraceString(e));
                }

                @Override
                public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                    CyberLogUtil.e(TAG, "onOutputFormatChanged");
                }

            });
        }
        try {
            mCodec.configure(mFormat, surface, null, flag);
            CyberLogUtil.i(TAG, "当前视频状态:" + mVideoFlag);
            mCodec.start();
        } catch (Exception e) {
            // Any configure or start failure sets STATE_END before reStartDecoder, and the early
            // return means no decode thread is launched from this call.
            CyberLogUtil.i(TAG, "解码器启动出错 尝试从新启动解码:" + Log.getStackTraceString(e));
            mVideoFlag = STATE_END;
            CyberLogUtil.i(TAG, "media start  LEAVE");
            reStartDecoder();
            return;
        }
        /*初始化数据*/
        time_interval=5000;
        last_time_by_frame = System.currentTimeMillis();
        last_time_by_out_frame = System.currentTimeMillis();
        last_count_by_frame = 0;
        /*视频为正常运行*/
        mVideoFlag = STATE_RUNNING;
        CyberThreadUtils.executeTask(decodeRunnable);
        CyberLogUtil.i(TAG, "解码启动成功");
        // Reset only after a fully successful start, so failed attempts keep adding up in
        // restartCount.
        restartCount =0;
    }

    private Runnable decodeRunnable = new Runnable() {
        @Override
        public void run(){
            CyberLogUtil.i(TAG, "解码线程启动");
            // With no free index, the inner loop is skipped and the thread polls every 5 ms.
            while (mVideoFlag == STATE_RUNNING) {
                calcFrame();
                while (mFrameIndexList.size() > 0) {
                    if (mVideoFlag != STATE_RUNNING) {
                        //视频处于非正常播放状态
                        break;
                    }
                    calcFrame();
                    if (mFrameIndexList.get(0) == null) {
                        break;
                    }
                    int data_size = flushVideoBuffer();
                    // Frames under 12 bytes are skipped before an index is taken, so the same free
                    // index waits for the next flushed frame.
                    if (data_size < 12) {
                        CyberLogUtil.e(TAG, "数据异常");
                        continue;
                    }

                    // The oldest index is removed only once valid data is ready, keeping the
                    // codec's offering order.
                    int frame_index = mFrameIndexList.get(0);
                    mFrameIndexList.remove(0);
                    try {
                        queueInput(frame_index,data_size);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        CyberLogUtil.e(TAG, "视频注流错误:" + Log.getStackTraceString(e));
                    }
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            CyberLogUtil.i(TAG, "解码线程停止");
        }
    };

    @Override
    void stop() {
        // Stopping from another state only logs; the codec is still stopped and released below.
        if(mVideoFlag != STATE_RUNNING){
            CyberLogUtil.i(TAG, "此次停止视频不在运行状态:" + mVideoFlag);
        }
        mVideoFlag = STATE_STOP;
        CyberLogUtil.i(TAG, "当前视频状态:" + mVideoFlag);
        // The 5 ms pause gives the decode thread a chance to see STATE_STOP before the codec is
        // released; it does not wait for the thread to end.
        try {
            Thread.sleep(5);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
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
        // Cleared even when stop or release threw, so later calls see no codec.
        mCodec = null;
    }
}
