package com.miraro.sdk.update;

import android.os.Bundle;
import android.os.Message;

import com.miraro.logger.Logger;
import com.miraro.sdk.PushSdk;
import com.miraro.sdk.provider.App;
import com.miraro.sdk.provider.UpdateDao;

/**
 * The answer of SdkExtService's check. A newer version (not the one the user put off, unless
 * the user asked) sets state 203 and sends the check again, which shows the dialog. Otherwise
 * the service stops, after the "no new version" (102) or "connect failed" (105) toast when asked.
 */
final class CheckUpdateCallback implements UpgradeCallback {
	private final SdkExtService service;
	private final String pkgName;
	private final boolean showToast;

	CheckUpdateCallback(SdkExtService service, String pkgName, boolean showToast) {
		this.service = service;
		this.pkgName = pkgName;
		this.showToast = showToast;
	}

	@Override
	public void updateAppCallback(boolean success, UpgradeException exception) {
		if (success) {
			App app = UpdateDao.getInstance(service.getApplicationContext()).getAppByAlias(pkgName);
			if (app != null && app.isNeedsUpdate()
					&& (showToast || !app.getNewVersion().equals(service.getIgnoredVersion(pkgName)))) {
				service.removeIgnoredVersion(pkgName);
				service.state = 203;
				Bundle bundle = new Bundle();
				bundle.putString("method", "check");
				bundle.putString("packagename", pkgName);
				bundle.putBoolean("show_toast", showToast);
				PushSdk.startTargetService(service.getApplicationContext(), SdkExtService.class, bundle);
				return;
			}
		} else {
			Logger.info("CheckUpdateCallback updateAppCallback()-->" + exception.getCode() + " "
					+ exception.getMessage());
		}
		service.state = 210;
		if (showToast) {
			Message message = service.messageHandler.obtainMessage(success ? 102 : 105);
			Bundle bundle = new Bundle();
			bundle.putString("method", "finish");
			bundle.putString("packagename", pkgName);
			message.setData(bundle);
			service.messageHandler.sendMessage(message);
		} else {
			service.stopSelf();
		}
	}
}
