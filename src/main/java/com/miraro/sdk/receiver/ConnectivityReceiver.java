/*
 * Reacts to broadcasts for the SdkMainService it was built with, and only while that service
 * reports work mode "push". If the network is up and the XMPP session is not authenticated, it
 * asks for a connect and then a login. If the network is down, it asks for a disconnect.
 */
package com.miraro.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miraro.logger.Logger;
import com.miraro.sdk.SdkMainService;
import com.miraro.utils.NetworkInfoManager;

public class ConnectivityReceiver extends BroadcastReceiver {
	private SdkMainService sdkMainService = null;

	public ConnectivityReceiver(SdkMainService sdkMainService) {
		super();
		this.sdkMainService = sdkMainService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		Logger.info("ConnectivityReceiver  onReceive()-->action = "
				+ intent.getAction());

		if (null != sdkMainService) {
			if ("push".equals(sdkMainService.getWorkMode())) {
				NetworkInfoManager networkManager = NetworkInfoManager
						.getInstance(context.getApplicationContext());
				// When the network is up but the session is already authenticated, neither branch
				// runs, so no reconnect happens.
				if (sdkMainService != null
						&& networkManager != null
						&& networkManager.isNetworkEnabled()
						&& !sdkMainService.getXmppManager().isAuthenticated()) {
					sdkMainService.connect(3000L);
					sdkMainService.login(1000L);
				} else if (networkManager == null
						|| !networkManager.isNetworkEnabled()) {
					sdkMainService.disconnect(3L);
				}
			}
		}
	}

}
