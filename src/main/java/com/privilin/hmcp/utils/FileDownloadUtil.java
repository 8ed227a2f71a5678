/*
 * speedTest records itself as the latest test, raises the global testing flag and starts a thread.
 * That thread reads the URL in 8 KB chunks and adds a kbit/s sample whenever at least 50 ms have
 * passed since the last one. The mean over the whole read becomes the result, and the listener is
 * called on that thread.
 */
package com.privilin.hmcp.utils;

import com.privilin.hmcp.HmcpManager;

import java.io.InputStream;
import java.net.URL;

/**
 * Bandwidth test: downloads a file on its own thread, samples the speed every 50 ms and reports
 * the mean speed (kbit/s; 0 when the download failed). Setting stopSpeedTest ends it without a
 * report.
 */
public class FileDownloadUtil {
    private static final long SAMPLE_NANOS = 50_000_000L;
    /**
     * Holds the latest test started; only that test clears HmcpManager.IsSpeedTesting, so an older
     * test finishing does not clear the flag of a newer one.
     */
    public static FileDownloadUtil running;
    public boolean stopSpeedTest;

    public interface OnSpeedTestCompletionListener {
        void onCompletion(float speed, SpeedGather speedGather);
    }

    /**
     * maxSeconds above 0 ends the download early and measures what arrived by then.
     */
    public void speedTest(final String url, final int maxSeconds, final OnSpeedTestCompletionListener listener) {
        running = this;
        HmcpManager.IsSpeedTesting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SpeedGather gather = new SpeedGather();
                float speed = 0;
                try (InputStream in = new URL(url).openStream()) {
                    byte[] buffer = new byte[8192];
                    long start = System.nanoTime();
                    long sampleStart = start;
                    long total = 0;
                    long sample = 0;
                    int n;
                    // Checked before each read, so a stop takes effect after the current read
                    // returns; read returns -1 at the end of the stream.
                    while (!stopSpeedTest && (n = in.read(buffer)) > 0) {
                        total += n;
                        sample += n;
                        long now = System.nanoTime();
                        if (now - sampleStart >= SAMPLE_NANOS) {
                            // A last stretch shorter than 50 ms is left out of the samples but
                            // still counts in the mean.
                            gather.add(kbps(sample, now - sampleStart));
                            sample = 0;
                            sampleStart = now;
                        }
                        if (maxSeconds > 0 && now - start > maxSeconds * 1_000_000_000L) break;
                    }
                    // The clock starts after the stream opens, so connecting is not timed. An
                    // exception leaves speed at 0, while samples taken before it stay in the
                    // gather.
                    speed = kbps(total, System.nanoTime() - start);
                } catch (Exception e) {
                    LogUtils.e("FileDownloadUtil", "speed test failed " + e);
                }
                if (running == FileDownloadUtil.this) HmcpManager.IsSpeedTesting = false;
                if (!stopSpeedTest) listener.onCompletion(speed, gather);
            }
        }, "hmcp-speed-test").start();
    }

    private static float kbps(long bytes, long nanos) {
        // Gives bits per second divided by 1000: 125000 bytes in 1 s (1e9 ns) give 1000 kbit/s. A
        // zero or negative span gives 0 instead of dividing by it.
        return nanos <= 0 ? 0 : bytes * 8f * 1_000_000f / nanos;
    }
}
