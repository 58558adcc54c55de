package com.zalrelor.uac.android.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's network calls off the caller's thread.
 */
public class Executor {

	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable r) {
		pool.execute(r);
	}
}
