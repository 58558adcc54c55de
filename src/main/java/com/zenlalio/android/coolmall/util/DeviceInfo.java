package com.zenlalio.android.coolmall.util;

import android.content.Context;

/**
 * The device's id (DeviceInfoUtil.getImei), or the given default where the app may not read it.
 */
public class DeviceInfo {

    public static String getDeviceId(Context context, String defaultId) {
        try {
            return DeviceInfoUtil.getImei(context);
        } catch (SecurityException e) {
            return defaultId;
        }
    }
}
