/*
 * Wraps MediaCodec for video decoding. init picks an HEVC or AVC codec and resets statistics.
 * flushVideoBuffer pulls one framed packet from CyberMediaCodecLowDelay into the shared
 * frameBuffer. queueInput then copies that packet's payload into a codec input buffer.
 * releaseOutPut measures decode delay and decides whether each output frame is rendered. Buffer
 * delay, decode delay, frame interval and output rate are kept as sliding-window figures and
 * published through static CyberConfig fields. The state lives in the static volatile mVideoFlag;
 * queueInput, releaseOutPut and requestIFrame act only in STATE_RUNNING, which init does not set
 * itself.
 */
package com.cloud.cyber.decoder;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.utils.CyberLogUtil;
import com.cloud.cyber.utils.DecoderUtils;
import com.cloud.cyber.utils.FileUtils;
import com.caltetix.CyberConfig;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

public abstract class CyberDecoder {
    String TAG = "CyberMediaCodec";

    ByteBuffer[]  mInputBuffers;
    ByteBuffer[] mOutputBuffers;
    long last_time_by_out_frame;
    /**
     * releaseOutPut recomputes this for every frame, first from decode delay and then, when
     * isReleaseHalf is set, from output parity.
     */
    boolean isRender = true;

    MediaCodec mCodec;
    MediaFormat mFormat;

    ///////////////////////////////////帧数相关/////////////////////
    long last_count_by_frame;
    long last_time_by_frame;
    ///////////////////////////////////帧数相关结束//////////////////
    long startGetFrameTime;
    long last_changeframe_time=0;
    long time_interval;
    //////////////////////时间戳///////////////////////////////////
    long start_time;
    ////////////////////////////////////////////////////////////////
    ////////////////////flag////////////////////////////////////////
    int flag;
    int inject_timeout_count = 0;
    int error_count = 0;
    /**
     * Only the constructor resets this, so the reStartDecoder limit holds for the life of the
     * instance.
     */
    int restartCount;
    int inject_error_count;

    /**
     * Set as the inverse of DecoderUtils.isUseEndFrame(); when true, queueInput trims a trailing
     * marker from HEVC frames.
     */
    boolean isRemoveEndFrame;
    /**
     * The layout as read here is 8 check bytes, a 4-byte little-endian buffer delay at offset 8,
     * an 8-byte pts at offset 12 and the codec payload from offset 20. queueInput reads whatever
     * flushVideoBuffer last loaded, so call them in that order and pass the same size.
     */
    byte[] frameBuffer = new byte[1024 * 1024];
    CyberMediaCodecLowDelay mediaCodecLowDelay;
    /**
     * Milliseconds of waiting before flushVideoBuffer requests an I-frame; init sets 5000, and
     * each request adds 5000.
     */
    int default_time_getdata;

    static final int STATE_START = 0;
    static final int STATE_RUNNING = 1;
    static final int STATE_PAUSE = 2;
    static final int STATE_STOP = 3;
    static final int STATE_END = -1;
    /**
     * Static, so all instances and threads share one state; each constructor resets it to
     * STATE_END.
     */
    static volatile int mVideoFlag = STATE_END;
    /**
     * flag becomes 2 on low-delay devices and 0 otherwise; in this class it is only logged.
     */
    CyberDecoder(CyberMediaCodecLowDelay cyberMediaCodecLowDelay){
        mediaCodecLowDelay = cyberMediaCodecLowDelay;
        mVideoFlag = STATE_END;
        restartCount = 0;
        if (DecoderUtils.isUseLowDelay()){
            flag = 2;
        }else {
            flag = 0;
        }
        isRemoveEndFrame = !DecoderUtils.isUseEndFrame();
        CyberLogUtil.i(TAG,"当前设备是否去除帧结束符:"+isRemoveEndFrame);
    }
    int decode_up_count;
    /**
     * bufferQueue, decoderQueue and frameIntervalQueue each keep the last 20 samples, with a
     * running sum beside each so the mean needs no rescan. frameIntervalQueue has room for 30 but
     * is trimmed at 20.
     */
    private ArrayBlockingQueue<Integer> bufferQueue;
    private int bufferAllDelay;

    /**
     * True while times come from System.nanoTime in microseconds. releaseOutPut clears it until
     * the next init when a delay is far off, and times are then in milliseconds.
     */
    private boolean isUseNaNoTime;
    private ArrayBlockingQueue<Integer> decoderQueue;
    private int decoderAllDelay;
    private ArrayBlockingQueue<Double> ptsQueue;

    private long last_get_frame_time;

    private ArrayBlockingQueue<Float> frameIntervalQueue;
    private float frameIntervalAll;
    private float lastPts;
    private double newPts;

    /**
     * Returns -1 if the state is neither STATE_END nor STATE_STOP, or if the codec cannot be
     * created, -2 if no MediaFormat is produced, and 0 otherwise. The size is adjusted by
     * DecoderUtils.getRealWH. The codec is created but not configured or started here, and
     * mVideoFlag is left at STATE_START.
     */
    int init(int width,int height){
        // These are cleared before the state check, so a rejected call still zeroes the published
        // statistics.
        CyberConfig.DECODER_FRAME = 0;
        CyberConfig.BUFFER_DELAY = 0;
        CyberConfig.DECODER_DELAY = 0;
        CyberConfig.RENDER_DELAY = 0;
        CyberConfig.FRAME_INTERVAL = 0;
        isUseNaNoTime = true;
        if (mVideoFlag != STATE_END && mVideoFlag != STATE_STOP){
            CyberLogUtil.e(TAG,"不在停止状态不再运行视频");
            return -1;
        }
        start_time = System.currentTimeMillis();
        error_count = 0;
        inject_timeout_count = 0;
        inject_error_count = 0;
        default_time_getdata = 5000;
        Point point = DecoderUtils.getRealWH(width, height);
        width = point.x;
        height = point.y;
        CyberLogUtil.i(TAG,"最终使用宽高 width:"+width+";height:"+height);
        last_changeframe_time = System.currentTimeMillis();
        mVideoFlag = STATE_START;
        input_index = 0;
        output_index = 0;
        CyberLogUtil.i(TAG,"当前视频状态:"+mVideoFlag);
        decoderQueue = new ArrayBlockingQueue<>(20);
        bufferQueue = new ArrayBlockingQueue<>(20);
        frameIntervalQueue = new ArrayBlockingQueue<>(30);
        ptsQueue = new ArrayBlockingQueue<>(60);
        isRender = true;
        frameIntervalAll = 0;
        decoderAllDelay = 0;
        bufferAllDelay = 0;
        last_get_frame_time = 0;

        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // If the video type cannot be read, 2 is used, which takes the AVC branch below.
        try {
            CyberConfig.VideoType = mediaCodecLowDelay.getVideoType();
        }catch (Exception e){
            e.printStackTrace();
            CyberLogUtil.e(TAG,"捕获到异常:"+e.getMessage());
            CyberConfig.VideoType = 2;
        }
        CyberLogUtil.i(TAG,"本次解码视频类型:"+CyberConfig.VideoType);
        try {
            mFormat = DecoderUtils.getVideoFormat(width, height);
            if (mFormat == null) {
                CyberLogUtil.e(TAG,"生成解码配置失败");
                return -2;
            } else {
                // Type 3 selects HEVC, forced to the named Google decoder on devices DecoderUtils
                // flags; any other type gets AVC.
                if (CyberConfig.VideoType == 3){
                    if (DecoderUtils.isUseGoogleHevcDecoder()){
                        CyberLogUtil.e(TAG,"该设备强制走google hevc解码");
                        mCodec = MediaCodec.createByCodecName("OMX.google.hevc.decoder");
                    }else {
                        mCodec = MediaCodec.createDecoderByType("video/hevc");
                    }
                }else {
                    mCodec = MediaCodec.createDecoderByType("video/avc");
                }
            }
        }catch (Exception ex) {
            CyberLogUtil.e(TAG,"创建解码器失败:"+Log.getStackTraceString(ex));
            return -1;
        }
        // When set, releaseOutPut skips every other output frame and calcFrame halves the reported
        // rate.
        isReleaseHalf = DecoderUtils.isReleaseFrameHalf(width,height);
        if (isReleaseHalf){
            CyberLogUtil.e(TAG,"当前设备此种模式下需解码减半");
        }
        CyberLogUtil.i(TAG,"解码flag:"+flag);
        return 0;
    }


    /**
     * restartCount starts at 0 and the guard is > 10, so up to eleven restarts go through per
     * instance.
     */
    void reStartDecoder(){
        CyberLogUtil.e(TAG,"重启解码器");
        if (restartCount >10){
            CyberLogUtil.e(TAG,"已尝试重启10次  不再进行重启操作");
            return;
        }
        restartCount ++;
        mVideoFlag = STATE_STOP;
        CyberPlayer.getInstances(null).Cyber_restartDecoder();
    }

    int getVideoBuf() {
        return mediaCodecLowDelay.getVideoBuf(frameBuffer);
    }
    /**
     * Polls every 1 ms until getVideoBuf returns more than 12 bytes or the state leaves RUNNING,
     * publishing the wait as GETDATE_TIME. Returns 0 if the state leaves RUNNING with fewer than
     * 12 bytes, or if DecoderUtils.checkIsNormalStream rejects the first 8 bytes. Otherwise it
     * returns the full size, header included.
     */
    int flushVideoBuffer(){
        if (CyberConfig.DEBUG_MODE){
            CyberLogUtil.i(TAG,"flushVideoBuffer()",false);
        }

        startGetFrameTime = System.currentTimeMillis();
        int size = getVideoBuf();
        while (size <= 12 && mVideoFlag == STATE_RUNNING) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            size = getVideoBuf();
            CyberConfig.GETDATE_TIME = (int)(System.currentTimeMillis()-startGetFrameTime);
            // With the threshold at 5000, requests fall after about 5000 ms and 10000 ms of
            // waiting. Only init resets the threshold, so later calls start from the raised value.
            if (CyberConfig.GETDATE_TIME > default_time_getdata){
                requestIFrame();
                default_time_getdata += 5000;
            }
        }
        if (size < 12) {
            CyberLogUtil.e(TAG,"视频停止，返回0数据");
            return 0;
        }
        CyberConfig.GETDATE_TIME = (int)(System.currentTimeMillis()-startGetFrameTime);
        byte[] timeCheck = new byte[8];
        System.arraycopy(frameBuffer,0,timeCheck,0,8);
        if (!DecoderUtils.checkIsNormalStream(timeCheck)){
            CyberLogUtil.e(TAG,"此帧数据未经过转换");
            return 0;
        }
        // Bytes 8 to 11 hold the buffer delay, decoded little-endian via the shared time array.
        time[0] = frameBuffer[8];
        time[1] = frameBuffer[9];
        time[2] = frameBuffer[10];
        time[3] = frameBuffer[11];
        int bufferTime = byteArrayToInt(time);
        calcBufferDelay(bufferTime);
        // Debug only: the sample is the gap between fetch-time spacing and pts spacing. Frames
        // fetched 40 ms apart whose pts differ by 33.3 give 6.7; the first frame after init gives
        // 0.
        if (CyberConfig.DEBUG_MODE){
            byte[] ptds = new byte[8];
            System.arraycopy(frameBuffer,12,ptds,0,8);
            float pts = (float)(DecoderUtils.byte2double(ptds) * 1000);
            int frameInterval = 0;
            float pts_interval = 0;
            if (last_get_frame_time == 0){
                pts_interval = 0;
                frameInterval = 0;
            }else {
                frameInterval = (int)(System.currentTimeMillis()-last_get_frame_time);
                pts_interval = Math.abs(pts - lastPts);
            }
            last_get_frame_time = System.currentTimeMillis();
            lastPts = pts;
            float diffPts = Math.abs(frameInterval - pts_interval);
            calcFrameInterval(diffPts);
            CyberLogUtil.i(TAG,"get frame :size ="+size+";" +
                            "frame diff="+diffPts+";"+"ptsInterval=" +
                            ""+pts_interval+"; frameInterval = "+frameInterval+";bufferDelay = "+bufferTime+"",
                    false);
        }
        return size;
    }
    /**
     * Samples at or above 1073741823 are ignored; the mean of the kept window is published as
     * FRAME_INTERVAL.
     */
    private void calcFrameInterval(float pts){
        if (pts >= 1073741823){
            CyberLogUtil.e(TAG,"calcBufferDelay Error");
            return;
        }
        if (frameIntervalQueue.size() >= 20){
            float rmoveInterval = frameIntervalQueue.remove();
            frameIntervalAll -= rmoveInterval;
            frameIntervalQueue.add(pts);
            frameIntervalAll += pts;
        }else {
            frameIntervalQueue.add(pts);
            frameIntervalAll += pts;
        }
        CyberConfig.FRAME_INTERVAL = frameIntervalAll/frameIntervalQueue.size();
    }

    /**
     * Integer mean of the last 20 buffer delays. If 20 stored samples sum to 400 and 30 arrives
     * while the oldest is 10, the sum becomes 420 and BUFFER_DELAY becomes 21. Samples at or above
     * 1073741823 are logged and skipped.
     */
    private void calcBufferDelay(int delay){
        if (delay >= 1073741823){
            CyberLogUtil.e(TAG,"calcBufferDelay Error");
            return;
        }
        if (bufferQueue.size() >= 20){
            int rmoveDelay = bufferQueue.remove();
            bufferAllDelay -= rmoveDelay;
            bufferQueue.add(delay);
            bufferAllDelay += delay;
        }else {
            bufferQueue.add(delay);
            bufferAllDelay += delay;
        }
        CyberConfig.BUFFER_DELAY = bufferAllDelay/bufferQueue.size();
    }
    /**
     * Same 20-sample integer mean, published as DECODER_DELAY; releaseOutPut feeds only positive
     * delays of rendered frames.
     */
    private void calcDecoderDelay(int delay){
        if (delay >= 1073741823){
            CyberLogUtil.e(TAG,"calcDelay Error");
            return;
        }
        if (decoderQueue.size() >= 20){
            int rmoveDelay = decoderQueue.remove();
            decoderAllDelay -= rmoveDelay;
            decoderQueue.add(delay);
            decoderAllDelay += delay;
        }else {
            decoderQueue.add(delay);
            decoderAllDelay += delay;
        }
        CyberConfig.DECODER_DELAY = decoderAllDelay/decoderQueue.size();
    }



    /**
     * Copies the payload after the 20-byte header and queues it with the current time as
     * presentationTimeUs, which releaseOutPut later subtracts to get decode delay. It returns
     * without queueing if the size is under 24, the state is not RUNNING or mCodec is null.
     */
    void queueInput(int index,int size) throws IllegalStateException {
        if (size < 24){
            CyberLogUtil.e(TAG,"Inject数据异常");
            return;
        }
        if (mVideoFlag != STATE_RUNNING) {
            CyberLogUtil.e(TAG,"解码已停止");
            return;
        }
        int injectSize = size - 20;
        if (file !=null){
            byte[] injectBytes = new byte[injectSize];
            System.arraycopy(frameBuffer,20,injectBytes,0,injectSize);
            FileUtils.saveTs2Local(injectBytes,file,0,injectSize);
        }
        // The last 18 bytes go to DecoderUtils.checkSpecialTailLen, and the length it returns is
        // cut from the payload's end.
        if(isRemoveEndFrame && CyberConfig.VideoType == 3){
            byte[] endBytes = new byte[18];
            System.arraycopy(frameBuffer,size-18,endBytes,0,endBytes.length);
            int needRemve = DecoderUtils.checkSpecialTailLen(endBytes,endBytes.length);
            injectSize = injectSize - needRemve;
        }

        if (mCodec == null) {
            CyberLogUtil.e(TAG,"解码已停止");
            return;
        }
        ByteBuffer dstBuf = null;
        // Below API 21, mInputBuffers must already hold the codec's input buffers.
        if (Build.VERSION.SDK_INT >= 21) {
            dstBuf = mCodec.getInputBuffer(index);
        }else  {
            dstBuf = mInputBuffers[index];
        }
        // clear() resets position and limit, so remaining() below is the full capacity.
        dstBuf.clear();
        // An oversized frame is dropped, and this input index is handed back to the codec empty.
        if (dstBuf.remaining() < injectSize) {
            CyberLogUtil.e(TAG,"当前byteBuffer空间不足以支持put此帧数据");
            mCodec.queueInputBuffer(index, 0, 0, 0, 0);
            return;
        }
        long input_time = 0;
        dstBuf.put(frameBuffer, 20, injectSize);
        input_time = getNowMicroTime();
        if (CyberConfig.DEBUG_MODE){
            CyberLogUtil.i(TAG,"input index:"+input_index+" ;input_time:"+input_time+";" +
                            "injectData:"+injectSize+"",false);
        }

        input_index++;
        mCodec.queueInputBuffer(index, 0, injectSize, input_time, 0);
    }

    /**
     * Decode delay in ms is now minus presentationTimeUs; the buffer is released and shown only if
     * isRender ends up true.
     */
    void releaseOutPut(MediaCodec.BufferInfo bufferInfo,int bufferIndex){
        if (mVideoFlag != STATE_RUNNING) {
            CyberLogUtil.e(TAG,"解码已结束");
            return;
        }
        int decodeTime = 0;
        long input_time = bufferInfo.presentationTimeUs;
        long output_time = getNowMicroTime() ;


        if (input_time <= 0){
            CyberLogUtil.e(TAG,"未获取到正确的注入时间:"+input_time);
            decodeTime = 0;
        }else {
            // With nano timing both values are microseconds, so /1000 gives ms; otherwise both are
            // already uptime ms.
            if (isUseNaNoTime){
                decodeTime = (int)((output_time-input_time)/1000);
            }else {
                decodeTime = (int)(output_time-input_time);
            }
        }
        if (CyberConfig.DEBUG_MODE){
            CyberLogUtil.i(TAG,"outPut  outputindex :"+output_index
                            +";outputTime:"+output_time+"" +
                            " ;inputtime:"+input_time+";本次解码时延:"
                            +decodeTime+" ; 平均帧率:"
                            +CyberConfig.DECODER_FRAME
                    ,false);
        }
        // Delays below 0 or above 100000 count as 0. A gap beyond 100000 either way also turns
        // nano timing off.
        if (decodeTime < 0 || decodeTime > 100000){
            CyberLogUtil.e(TAG,"计算解码时延出错:"+decodeTime);
            if (decodeTime > 100000 || decodeTime < -100000){
                if (isUseNaNoTime){
                    CyberLogUtil.e(TAG,"calc delay error use ms input frame");
                    isUseNaNoTime = false;
                }
            }
            decodeTime = 0;
        }
        // A frame taking over 400 ms is not shown and extends a run that any faster frame resets;
        // a 450 ms frame is dropped, and a following 30 ms frame renders and clears the run.
        if (decodeTime > 400){
            CyberLogUtil.e(TAG,"本次解码时延大："+decodeTime+"ms");
            decode_up_count++;
            isRender = false;


        }else {
            decode_up_count = 0;
            isRender = true;
        }
        output_index++;
        // Parity overrides the delay decision, so of outputs 1, 2, 3 and 4 only 1 and 3 are shown.
        if (isReleaseHalf){
            if (output_index % 2 == 0){
                isRender = false;
            }else {
                isRender = true;
            }
        }
        // After more than 500 consecutive slow frames it restarts and returns before releasing
        // this output buffer.
        if (decode_up_count > 500){
            CyberLogUtil.e(TAG,"解码时延连续500帧大于400ms,重启解码器");
            reStartDecoder();
            return;
        }
        last_time_by_out_frame = System.currentTimeMillis();
        time_interval = 5000;
        // Only positive delays of rendered frames enter the average, so dropped or zeroed frames
        // leave DECODER_DELAY unchanged.
        if (decodeTime >0 && isRender){
            calcDecoderDelay(decodeTime);
        }
        mCodec.releaseOutputBuffer(bufferIndex, isRender);
    }
    boolean isReleaseHalf;

    byte[] time = new byte[4];

    void requestIFrame(){
        if (CyberPlayer.getInstances(null) != null && mVideoFlag == STATE_RUNNING){
            CyberLogUtil.e(TAG,"请求i帧");
            CyberPlayer.getInstances(null).Cyber_SetDecodeState(2);
        }
    }
    /**
     * output_index counts frames that pass releaseOutPut's state check, and it drives both the
     * halving parity and calcFrame.
     */
    long input_index;
    long output_index;

    /**
     * Current time in microseconds from System.nanoTime(), or in milliseconds
     * from SystemClock.uptimeMillis() once nano timing has been disabled.
     */
    long getNowMicroTime() {
        long time = 0;
        if (isUseNaNoTime){
            time = System.nanoTime();
            // A reading under 1000 ns would become 0 µs, which releaseOutPut treats as a missing
            // input time, so it is read once more.
            if (time < 1000){
                time = System.nanoTime();
            }
            time = time / 1000;
        }else {
            time = SystemClock.uptimeMillis();
        }
        return time;
    }
    abstract void start(Surface surface, int videoWidth, int videoHeight);
    /**
     * Byte 0 is the lowest, so {0x10, 0x01, 0, 0} gives 272.
     */
    private int byteArrayToInt(byte[] buf) {
        return (buf[0] & 0XFF) | (buf[1] & 0XFF) << 8 | (buf[2] & 0XFF) << 16 | (buf[3] & 0XFF) << 24;
    }

    /**
     * Once at least 1000 ms have passed, it publishes the outputs counted since the last window as
     * DECODER_FRAME. For example, 60 outputs give 60, or 30 with isReleaseHalf. Between windows it
     * does nothing, so it must be called repeatedly.
     */
    void calcFrame(){
        long time = System.currentTimeMillis();
        if (time - last_time_by_frame >= 1000) {
            if (isReleaseHalf){
                CyberConfig.DECODER_FRAME = (int)((output_index- last_count_by_frame)/2);
            }else {
                CyberConfig.DECODER_FRAME = (int) (output_index - last_count_by_frame);
            }

            last_count_by_frame = output_index;
            last_time_by_frame = System.currentTimeMillis();
        }
    }
    private File file;
    
    abstract  void stop();

}
