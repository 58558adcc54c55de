/*
 * On boot completed, user present or connectivity change, calls PushManager's initialize with the
 * received context. Any other action, or a null context or intent, does nothing. Each matching
 * branch records a method name in a local bundle before triggering the same initialization.
 */
package com.miraro.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.miraro.slavesdk.PushManager;

public final class SdkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (context == null || intent == null) {
			return;
		}

		String action = intent.getAction();
		Bundle metaData = new Bundle();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			metaData.putString("method", "com.android.coolpush.action.BOOT_COMPLETED");
				PushManager.getInstance().initialize(context);
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			metaData.putString("method", "com.android.coolpush.action.USER_PRESENT");
					PushManager.getInstance().initialize(context);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			metaData.putString("method", "com.android.coolpush.action.CONNECTIVITY_CHANGE");
				PushManager.getInstance().initialize(context);
		}
	}

}
