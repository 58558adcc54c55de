package com.miraro.logger;

import android.util.Log;

/**
 * The SDK's log: lines go to logcat under one tag while the log is enabled (setLogEnable).
 */
public final class Logger {
	private static final String TAG = "PushSdk";
	private static final Logger INSTANCE = new Logger();
	private static volatile boolean enabled = true;

	private Logger() {
	}

	public static Logger getInstance() {
		return INSTANCE;
	}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void info(String message) {
		if (enabled) {
			Log.i(TAG, message);
		}
	}

	public static void error(String message) {
		if (enabled) {
			Log.e(TAG, message);
		}
	}
}
