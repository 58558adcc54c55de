package com.miraro.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings (server addresses, intervals, time-outs), read once from the assets file
 * pushsdk.properties that the app ships; a key it lacks gives the caller's default.
 */
public final class AssetsUtil {
	private static final String FILE = "pushsdk.properties";
	private static final Properties settings = new Properties();
	private static boolean loaded = false;

	private AssetsUtil() {
	}

	/** Loads the file on the first call; the services call this when they are created. */
	public static synchronized void init(Context context) {
		if (loaded) {
			return;
		}
		try {
			InputStream in = context.getAssets().open(FILE);
			try {
				settings.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no settings file: every key takes its default
		}
		loaded = true;
	}

	public static synchronized String getString(String key, String defValue) {
		return settings.getProperty(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		try {
			return Integer.parseInt(getString(key, String.valueOf(defValue)).trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static long getLong(String key, long defValue) {
		try {
			return Long.parseLong(getString(key, String.valueOf(defValue)).trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return Boolean.parseBoolean(getString(key, String.valueOf(defValue)).trim());
	}
}
