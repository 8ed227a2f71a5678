/*
 * Runs submitted tasks one at a time, in order, on one background thread that is created when the
 * class's static instance is initialised.
 */
package com.cloud.cyber.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

	private static ExecutorService mEventService;
	private static ThreadUtils mInstances = new ThreadUtils();

	private ThreadUtils() {
		mEventService = Executors.newSingleThreadExecutor();

	}

	
	public static void executeEvent(Runnable runnable){
		mEventService.execute(runnable);
	}
}
