/*
 * Starts or stops a repeating heartbeat alarm in response to two action strings. The start path
 * runs on the service's task submitter: it reads the interval and first delay from assets, with
 * defaults of 180000 and 15000, and then arms the alarm. The stop path cancels the alarm directly
 * on the calling thread.
 */
package com.miraro.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miraro.sdk.DelayedRunnable;
import com.miraro.sdk.SdkMainService;
import com.miraro.utils.AlarmManagerUtil;
import com.miraro.utils.AssetsUtil;

public class HeartBeatReceiver extends BroadcastReceiver {
	private SdkMainService sdkMainService = null;

	public HeartBeatReceiver(SdkMainService sdkMainService) {
		super();
		this.sdkMainService = sdkMainService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		String action = intent.getAction();

		if ("com.android.coolpush.action.START_SEND_HEARTBEAT".equals(action)) {
			sdkMainService.getTaskSubmitter().submit(new DelayedRunnable() {

				@Override
				public void run() {
					// Missing asset keys fall back to the defaults given here.
					long heartBeatInterval = AssetsUtil.getLong(
							"PUSH_KEEP_ALIVE_INTERVAL",
							180000L);
					long startPushDelay = AssetsUtil.getLong(
							"START_PUSH_ALARM_DELAY",
							15000L);

					AlarmManagerUtil.setHeartBeatAlarm(
							sdkMainService.getApplicationContext(),
							heartBeatInterval, startPushDelay);
				}
			});
		} else if ("com.android.coolpush.action.STOP_SEND_HEARTBEAT".equals(action)) {
			AlarmManagerUtil.cancelHeatBeatAlarm(context);
		}
	}

}
