/*
 * Schedules and cancels a repeating wakeup alarm that starts SdkMainService with the heartbeat
 * method. Both go through the same PendingIntent, which lets the cancel find the alarm that
 * setHeartBeatAlarm registered.
 */
package com.miraro.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.miraro.sdk.SdkMainService;

/**
 * The heartbeat alarm: it starts SdkMainService with the HEARTBEAT method every interval.
 */
public final class AlarmManagerUtil {
	public static final String METHOD_HEARTBEAT = "com.android.coolpush.action.HEARTBEAT";

	private AlarmManagerUtil() {
	}

	public static void setHeartBeatAlarm(Context context, long interval, long delay) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Elapsed time keeps counting through sleep, and the wakeup type wakes the device. For
		// example, delay 5000 and interval 60000 fire first 5 s from now, then once a minute.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay,
				interval, heartBeatIntent(context));
	}

	public static void cancelHeatBeatAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(heartBeatIntent(context));
	}

	private static PendingIntent heartBeatIntent(Context context) {
		Intent intent = new Intent(context, SdkMainService.class);
		intent.putExtra("method", METHOD_HEARTBEAT);
		// Request code 0 and an equal intent give every call the same PendingIntent.
		// FLAG_UPDATE_CURRENT refreshes its extras.
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
