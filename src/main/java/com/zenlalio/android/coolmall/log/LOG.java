package com.zenlalio.android.coolmall.log;

/**
 * The short logging front of the older classes; it hands each line on to CoolMallLog.
 */
public class LOG {

    public static void d(String tag, String msg) {
        CoolMallLog.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        CoolMallLog.info(tag, msg);
    }

    public static void e(String tag, String msg) {
        CoolMallLog.error(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        CoolMallLog.error(tag, msg, tr);
    }
}
