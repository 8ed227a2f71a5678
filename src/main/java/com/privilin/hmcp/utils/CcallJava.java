package com.privilin.hmcp.utils;

import com.privilin.hmcp.beans.FrameDelayInfo;

/**
 * Frame timing for the latency report, taken when it is asked for.
 */
public class CcallJava {
    public FrameDelayInfo getFrameDelayInfoNow() {
        // Holds only the wall-clock time read at this call.
        return new FrameDelayInfo(System.currentTimeMillis());
    }
}
