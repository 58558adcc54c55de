package com.zenlalio.android.coolmall.util;

import android.content.Context;

public class AppUtil {

    /**
     * The log file lies in the app's external cache dir, where the feedback upload looks for
     * coolmall.txt.
     */
    public static String getLogDir(Context context) {
        return CDataDefine.getExternalCacheDir(context);
    }
}
