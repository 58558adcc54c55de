package com.miraro.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device's id and model as the push server registers them.
 */
public final class DeviceUtil {
	private DeviceUtil() {
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}
}
