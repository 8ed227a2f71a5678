package com.facebook.react.bridge;

/** Stand-in for React Native's JSApplicationIllegalArgumentException: a bad call from JS. */
public class JSApplicationIllegalArgumentException extends RuntimeException {
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
