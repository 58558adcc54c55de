/*
 * Thin wrappers over android.util.Log that write every message under one shared app tag, putting
 * the caller's tag in front of the message text.
 */
package com.zenlalio.android.coolmall.helper;

import android.util.Log;

public class LogHelper {

    private static final String GLOBAL_TAG = "COOL_MALL";
    /**
     * Separate tag for temp(), so those messages can be filtered apart from the main ones.
     */
    private static final String TEMP_TAG = GLOBAL_TAG + "_TEMP";

    public static void sd(String tag, String msg) {
        Log.d(GLOBAL_TAG, tag + " " + msg);
    }

    public static void se(String tag, String msg) {
        Log.e(GLOBAL_TAG, tag + " " + msg);
    }

    public static void temp(String tag, String msg) {
        Log.d(TEMP_TAG, tag + " " + msg);
    }

    public static void sv(String tag, String msg) {
        Log.v(GLOBAL_TAG, tag + " " + msg);
    }

    public static void si(String tag, String msg) {
        Log.i(GLOBAL_TAG, tag + " " + msg);
    }
}
