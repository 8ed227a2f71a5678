package com.facebook.react.modules.core;

/** Stand-in for React Native's DefaultHardwareBackBtnHandler: what back does when JS lets it go. */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
