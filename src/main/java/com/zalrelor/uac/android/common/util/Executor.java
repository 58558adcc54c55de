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

	/** A task whose failure is logged, under its prefix, instead of ending its thread. */
	public abstract static class RunNoThrowable implements Runnable {
		private final String prefix;

		public RunNoThrowable(String prefix) {
			this.prefix = prefix;
		}

		public abstract void rundo();

		@Override
		public void run() {
			try {
				rundo();
			} catch (Throwable t) {
				LOG.e("Executor", prefix + " run failed(Throwable)", t);
			}
		}
	}
}
