/*
 * Filters incoming broadcasts by action and hands accepted ones to CollmallPushService by starting
 * it with a copy of the intent. Push SDK broadcasts with action code 10001 or 10002 first store
 * any client id they carry. Activation broadcasts are forwarded only when their sender tag
 * matches. Other actions are only logged.
 */
package com.zenlalio.android.coolmall.push;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zenlalio.android.coolmall.log.LOG;

public class CollmallPushMsgReceiver extends BroadcastReceiver {
	private static final String TAG = "CoolMallPushMsgReceiver";

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Defaulting to "unknown" keeps the equals checks below from failing on a null intent or
		// null action.
		String action = "unknown";
		if (intent == null) {
			action = "unknown";
		} else {
			action = intent.getAction() != null ? intent.getAction() : "unknown";
		}
		LOG.i(TAG, "receiver the action is " + action);
		if (action.equals("com.android.coolpush.sdk.action.2031113")) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			int pushsdkAction = bundle.getInt("action");
			switch (pushsdkAction) {
			case 10001:
			case 10002: {
				// 保存SDK返回的clientId，再交给推送服务处理
				String clientId = bundle.getString("clientid");
				if (clientId != null) {
					SharedPreferences mPrefs = context
							.getSharedPreferences("coolpush_preferences", 0);
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("clientId", clientId);
					editor.commit();
				}
				// The copy keeps the action and extras, so the service switches on the same action
				// string and code.
				Intent i = new Intent(intent);
				i.setClass(context, CollmallPushService.class);
				context.startService(i);
				break;
			}
			default:
				break;
			}
		} else if (action.equals("com.zenlalio.android.coolmall.action.ACTIVE")) {
			if (intent.getExtras() != null && intent.getExtras().getString("from", "")
					.equals("com.icoolme.android.upgrade")) {
				Intent i = new Intent(intent);
				i.setClass(context, CollmallPushService.class);
				context.startService(i);
			}
		}

	}
}
