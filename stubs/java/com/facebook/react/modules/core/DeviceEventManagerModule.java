package com.facebook.react.modules.core;

/** Stand-in for React Native's DeviceEventManagerModule: native events sent to JS listeners. */
public class DeviceEventManagerModule {
    /** The JS module whose emit reaches DeviceEventEmitter listeners on the JS side. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
