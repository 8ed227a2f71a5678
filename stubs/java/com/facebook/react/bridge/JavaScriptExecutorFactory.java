package com.facebook.react.bridge;

/** Stand-in for React Native's JavaScriptExecutorFactory; there is no JS engine on this host. */
public interface JavaScriptExecutorFactory {
}
