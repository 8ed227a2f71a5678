package com.facebook.react.bridge;

/** Stand-in for React Native's ReadableArray: arguments of a view command. */
public interface ReadableArray {
    int size();

    int getInt(int index);
}
