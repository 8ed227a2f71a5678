package com.caltetix.network;

/**
 * Callbacks of UrlHttpUtil. They are called on the main thread.
 */
public class CallBackUtil {

    /**
     * UrlHttpUtil calls exactly one of these two methods for each asynchronous request.
     */
    public static abstract class CallBackString {
        /**
         * @param code HTTP status, or -1 when no answer arrived
         */
        public abstract void onFailure(int code, String errorMessage);

        public abstract void onResponse(String response);
    }
}
