/*
 * Click handler for the update dialog's update-now button: it asks SdkExtService to download the
 * package named by pkgName, with a visible progress notification, and then closes the parent
 * activity.
 */
package com.miraro.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.miraro.sdk.PushSdk;
import com.miraro.sdk.update.SdkExtService;

/**
 * The dialog's "update now": SdkExtService downloads the package with its progress
 * notification, and the dialog closes.
 */
final class UpgradeNowClickListener implements View.OnClickListener {
	private final Activity activity;
	private final View button;
	private final String pkgName;
	private final String appName;
	private final Activity parentActivity;

	UpgradeNowClickListener(Activity activity, View button, String pkgName, String appName,
			Activity parentActivity) {
		this.activity = activity;
		this.button = button;
		this.pkgName = pkgName;
		this.appName = appName;
		this.parentActivity = parentActivity;
	}

	@Override
	public void onClick(View v) {
		// Disabled first, so a second tap before the activity closes cannot send a second download
		// request.
		button.setEnabled(false);
		Bundle bundle = new Bundle();
		bundle.putString("method", "download");
		bundle.putString("packagename", pkgName);
		bundle.putString("ApkName", appName);
		// download_show true asks for the progress notification.
		bundle.putBoolean("download_show", true);
		PushSdk.startTargetService(activity.getApplicationContext(), SdkExtService.class, bundle);
		parentActivity.finish();
	}
}
