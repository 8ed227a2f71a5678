package com.privilin.hmcp.beans;

import java.util.List;

/**
 * Queue operations: position, waiting-time text and the queues the server offers.
 */
public class CommonPayload {
    public Data data;

    public static class Data {
        public int index;
        public String timeStr;
        /**
         * Entries are untyped, so readers must cast or reparse them.
         */
        public List<Object> queues;
    }
}
