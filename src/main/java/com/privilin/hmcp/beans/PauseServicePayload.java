package com.privilin.hmcp.beans;

/**
 * Notice that the service is about to pause; timeStr is when.
 */
public class PauseServicePayload {
    public Data data;

    public static class Data {
        /**
         * This is display text for the pause time as the server sends it.
         */
        public String timeStr;
    }
}
