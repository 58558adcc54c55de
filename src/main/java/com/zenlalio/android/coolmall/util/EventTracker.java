/*
 * Forwards events to MobclickAgent through a static application context that init sets and release
 * clears. Any event outside that window is silently skipped, and track is the same as trackEvent.
 */
package com.zenlalio.android.coolmall.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.zenlalio.android.coolmall.app.CoolShoppingApplication;

import java.util.Map;

/**
 * Hands the app's events on to umeng's MobclickAgent. Events before init, or after release, are
 * dropped.
 */
public class EventTracker {

    private static Context sContext;

    public static void init() {
        sContext = CoolShoppingApplication.getInstance();
    }

    public static void release() {
        // A release before init, or a second release, skips onKillProcess.
        if (sContext != null) {
            MobclickAgent.onKillProcess(sContext);
        }
        sContext = null;
    }

    public static void trackEvent(String eventId, Map<String, String> params) {
        if (sContext != null) {
            MobclickAgent.onEvent(sContext, eventId, params);
        }
    }

    public static void track(String eventId, Map<String, String> params) {
        trackEvent(eventId, params);
    }
}
