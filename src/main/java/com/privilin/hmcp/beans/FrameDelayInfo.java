package com.privilin.hmcp.beans;

/**
 * Timing of the frame on screen when the latency was sampled.
 */
public class FrameDelayInfo {
    /**
     * VideoDelayInfo prints this as the first comma-separated field.
     */
    public long captureTime;

    public FrameDelayInfo(long captureTime) {
        this.captureTime = captureTime;
    }
}
