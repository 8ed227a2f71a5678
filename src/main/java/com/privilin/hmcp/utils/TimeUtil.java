package com.privilin.hmcp.utils;

/**
 * Time marks of the play flow (ms).
 */
public class TimeUtil {
    /** When the stream addresses last arrived. */
    public static long StreamUrl;
}
