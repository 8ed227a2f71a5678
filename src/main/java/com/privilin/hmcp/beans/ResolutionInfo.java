package com.privilin.hmcp.beans;

/**
 * One resolution the service offers; peakBitRate in kbit/s.
 */
public class ResolutionInfo {
    public String id;
    /**
     * This is kept as text and must be parsed before comparing with an int bit rate.
     */
    public String peakBitRate;
    public String resolution;
}
