package com.facebook.react.bridge;

import android.content.Context;

/** Stand-in for React Native's ReactApplicationContext: the context of one running React instance. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
