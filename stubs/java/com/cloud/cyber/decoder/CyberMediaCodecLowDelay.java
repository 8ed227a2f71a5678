package com.cloud.cyber.decoder;

import com.caltetix.CyberConfig;

/**
 * Stand-in for the Java side of the native decoder plugin (libCyberPlayer_mediacodec_lowdelay),
 * which is not part of this build. The native stand-in receives no stream, so there is never a
 * frame to hand out.
 */
public class CyberMediaCodecLowDelay {

    public int getVideoType() {
        return CyberConfig.VideoType;
    }

    /**
     * @return the size of the frame copied into frameBuffer; 0, as no frame arrives
     */
    public int getVideoBuf(byte[] frameBuffer) {
        return 0;
    }

    public void clearVideoBuffer() {
    }
}
