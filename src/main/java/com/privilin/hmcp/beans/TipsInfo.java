package com.privilin.hmcp.beans;

/**
 * A tip the service shows while a game loads.
 */
public class TipsInfo {
    /**
     * This is read from the "tips" array of the instance reply.
     */
    public String tip;
}
