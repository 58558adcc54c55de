package com.zalrelor.uac.android.common.util;

import android.content.Context;

/**
 * The SDK's own settings, kept in one private preferences file.
 */
public class SettingsUtils {

	private static final String NAME = "zalrelor_uac_settings";

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static boolean putString(Context context, String key, String value) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
