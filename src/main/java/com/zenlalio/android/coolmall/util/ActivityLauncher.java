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
}
