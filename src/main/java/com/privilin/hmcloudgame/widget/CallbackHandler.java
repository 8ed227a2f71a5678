/*
 * Forwards each message delivered to this Handler to a weakly held Handler.Callback, so the
 * handler does not keep the callback alive; once the callback has been garbage-collected, messages
 * are silently dropped.
 */
package com.privilin.hmcloudgame.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CallbackHandler extends Handler {
        private WeakReference<Callback> weakReference;

        public CallbackHandler(Callback callback) {
                // The no-argument Handler constructor binds to the Looper of the constructing
                // thread, so that thread must have one and all messages are handled there.
                super();
                weakReference = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
                if (weakReference != null && weakReference.get() != null) {
                        weakReference.get().handleMessage(msg);
                }
        }
}
