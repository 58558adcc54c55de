package com.zenlalio.android.coolmall.util;

import android.content.Context;

import com.zenlalio.android.coolmall.stat.StatisReporter;

/**
 * The network check and page opening of the newer classes, on top of Util. A page is opened in
 * the app's web view and its entry reported as the statistics event "enterWeb", with the screen it
 * was opened from and the goods id when there is one.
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

    public static void openUrl(Context context, String title, String url, String from, String source,
            String tid) {
        openWebPage(context, title, url, from, source, tid);
    }
}
