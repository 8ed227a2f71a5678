/*
 * Runs one self-rearming Runnable on the main looper that reads the view's clock-difference
 * latency and logs it through CountlyUtil. Starting again replaces any running schedule, and
 * stopping ends it.
 */
package com.privilin.hmcp.business;

import android.os.Handler;
import android.os.Looper;

import com.privilin.hmcp.beans.VideoDelayInfo;
import com.privilin.hmcp.utils.CountlyUtil;
import com.privilin.hmcp.widgets.HmcpVideoView;

/**
 * Reports the view's latency (event 12090) every interval seconds; an interval of 0 or less
 * reports nothing.
 */
public class VideoViewDelayReportManager {
    private final HmcpVideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long intervalMs;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            VideoDelayInfo info = videoView.getClockDiffVideoLatencyInfo();
            // A null reading skips this one report, but the schedule keeps going.
            if (info != null) CountlyUtil.recordEvent("12090", info.toString());
            handler.postDelayed(this, intervalMs);
        }
    };

    public VideoViewDelayReportManager(HmcpVideoView videoView) {
        this.videoView = videoView;
    }

    public void startCollectionReport(int intervalSeconds) {
        handler.removeCallbacks(report);
        // Multiplies as a long, so 5 s becomes 5000 ms; calling start again with 0 stops a running
        // report.
        intervalMs = intervalSeconds * 1000L;
        if (intervalMs > 0) handler.postDelayed(report, intervalMs);
    }

    public void stopCollectionReport() {
        handler.removeCallbacks(report);
    }
}
