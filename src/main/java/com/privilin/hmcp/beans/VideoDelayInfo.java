package com.privilin.hmcp.beans;

/**
 * One latency sample: the frame timing, the clock difference to the instance and the round trip
 * of the last clock ping (ms), with the player's fps and bit rate when they are collected.
 */
public class VideoDelayInfo {
    private final FrameDelayInfo frameDelayInfo;
    private final long clockDiff;
    private final int frameDelay;
    private int videoFps;
    private int bitRate;

    public VideoDelayInfo(FrameDelayInfo frameDelayInfo, long clockDiff, int frameDelay) {
        // This must not be null, because toString reads its capture time.
        this.frameDelayInfo = frameDelayInfo;
        this.clockDiff = clockDiff;
        this.frameDelay = frameDelay;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    @Override
    public String toString() {
        // The field order is fixed: capture time, clock diff, delay, fps, bit rate. Fps and bit
        // rate print 0 unless set.
        return frameDelayInfo.captureTime + "," + clockDiff + "," + frameDelay + "," + videoFps + "," + bitRate;
    }
}
