package com.miraro.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.miraro.sdk.PushSdk;
import com.miraro.sdk.update.SdkExtService;

/**
 * The dialog's "later": SdkExtService keeps the offered version as put off (a check without
 * toasts does not offer it again) and stops, and the dialog closes.
 */
final class UpdateLaterClickListener implements View.OnClickListener {
	private final Activity activity;
	private final String pkgName;
	private final String version;

	UpdateLaterClickListener(Activity activity, String pkgName, String appName, String version) {
		this.activity = activity;
		this.pkgName = pkgName;
		this.version = version;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("method", "cancel");
		bundle.putString("packagename", pkgName);
		bundle.putString("version", version);
		PushSdk.startTargetService(activity.getApplicationContext(), SdkExtService.class, bundle);
		activity.finish();
	}
}
