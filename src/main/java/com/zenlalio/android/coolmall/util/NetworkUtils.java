package com.zenlalio.android.coolmall.util;

import android.content.Context;

import com.zenlalio.android.coolmall.stat.StatisReporter;

/**
 * The network helpers of the newer classes: the network check, and opening a page in the app's
 * web page screen, which is reported as entering it (from: the screen it was opened from; tid:
 * the goods, if any).
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return Util.isNetworkConnected(context);
    }

    public static void openWebPage(Context context, String title, String url, String from, String source,
            String tid) {
        Util.openUrlChainByWebview(context, title, url);
        StatisReporter.reportWebEnter(title, url, from, tid);
    }

    /** A search result page, opened like any other page. */
    public static void openSearchPage(Context context, String title, String url, String from, String source,
            String tid) {
        openWebPage(context, title, url, from, source, tid);
    }

    /** A page opened from a channel's entry, like any other page. */
    public static void openUrl(Context context, String title, String url, String from, String source,
            String tid) {
        openWebPage(context, title, url, from, source, tid);
    }
}
