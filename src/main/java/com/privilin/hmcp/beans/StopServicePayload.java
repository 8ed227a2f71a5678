package com.privilin.hmcp.beans;

/**
 * Notice that the service has stopped; endTimeText is when it comes back.
 */
public class StopServicePayload {
    public Data data;

    public static class Data {
        /**
         * This is display text of the time the service returns.
         */
        public String endTimeText;
    }
}
