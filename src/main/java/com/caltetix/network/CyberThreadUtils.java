package com.caltetix.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Thread pools of the SDK. Both grow on demand, because several tasks (upload loop, edge updater,
 * data poller, stick drawing) never end while the SDK runs.
 */
public class CyberThreadUtils {
    private static final ExecutorService taskPool = Executors.newCachedThreadPool(factory("CyberTask"));
    private static final ExecutorService netPool = Executors.newCachedThreadPool(factory("CyberNet"));

    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Every thread of a pool has the same name, so all task threads are named
                // "CyberTask".
                Thread thread = new Thread(r, name);
                // Daemon threads do not keep the process alive.
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static void executeTask(Runnable runnable) {
        taskPool.execute(runnable);
    }

    public static void executeNetRequestTask(Runnable runnable) {
        netPool.execute(runnable);
    }
}
