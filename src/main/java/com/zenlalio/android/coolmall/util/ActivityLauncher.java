package com.zenlalio.android.coolmall.util;

import android.app.Activity;

import com.zenlalio.android.coolmall.bean.ListItemInfoBean;

/**
 * Opens the screens of the newer classes. The goods detail is the goods' own page.
 */
public class ActivityLauncher {

    public static void startGoodsDetail(Activity activity, ListItemInfoBean goods, String from) {
        NetworkUtils.openWebPage(activity, goods.title, goods.url, from, goods.source, goods.tid);
    }

    /** The same for goods known by their detail page's address (data) and their title, id and source. */
    public static void launchGoodsDetail(Activity activity, String data, String title, String tid, String source,
            String from) {
        NetworkUtils.openWebPage(activity, title, data, from, source, tid);
    }
}
