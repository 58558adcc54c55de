package com.zenlalio.android.coolmall.util;

import android.content.Context;

import com.zenlalio.android.coolmall.data.InitDataInfo;

/**
 * The start-up work the Application hands on: fetching the server's init data (bottom tabs and
 * the URLs the screens read).
 */
public class AppInitializer {

    private static final AppInitializer sInstance = new AppInitializer();

    public static AppInitializer getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        InitDataInfo.getInstance(context).init();
    }
}
