package com.zalrelor.uac.android.common.util;

import android.content.Context;

/**
 * Keeps the application context that the SDK's entry point was created with.
 */
public class ContextUtils {

	private static Context context = null;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}
}
