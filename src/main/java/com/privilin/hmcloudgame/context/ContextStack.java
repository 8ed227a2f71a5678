/*
 * Keeps a last-in, first-out list of Contexts shared through one lazily created instance; peek
 * returns the newest or null when empty.
 */
package com.privilin.hmcloudgame.context;

import android.content.Context;

import com.privilin.hmcloudgame.common.Logger;

import java.util.ArrayList;

public class ContextStack {

    private ArrayList<Context> contexts = new ArrayList<>();

    private ContextStack() {}

    private static ContextStack instance;

    public static ContextStack getInstance() {
        if (instance == null) {
            instance = new ContextStack();
        }
        return instance;
    }

    public void push(Context context) {
        contexts.add(context);
    }

    public Context peek() {
        if (contexts.isEmpty()) {
            return null;
        } else {
            return contexts.get(contexts.size() - 1);
        }
    }

    /**
     * Removes only when the argument is the very top entry by identity; otherwise it logs and
     * leaves the list unchanged. On an empty list get(-1) throws IndexOutOfBoundsException.
     */
    public void pop(Context context) {

        Context lastContext = contexts.get(contexts.size() - 1);

        if (lastContext != context) {
            Thread.dumpStack();
            Logger.error("不是最后一个Context");
        } else {
            contexts.remove(contexts.size() - 1);
        }
    }


}
