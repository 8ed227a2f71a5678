package com.facebook.react.bridge;

/** Stand-in for React Native's Promise: how a native method answers a JS await. */
public interface Promise {
    void resolve(Object value);

    /**
     * Only these two methods; React Native's Promise also has reject overloads that take a
     * Throwable.
     */
    void reject(String code, String message);
}
