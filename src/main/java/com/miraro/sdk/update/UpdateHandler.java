package com.miraro.sdk.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.miraro.sdk.PushSdk;
import com.miraro.utils.L10NString;

import download.DownloadConstants;

/**
 * SdkExtService's messages on the main thread: the download library's progress, done, failed
 * and cancelled states redraw the download notification; 101 to 105 are toasts (no
 * network, no new version, no network for the dialog, no space, connect failed), and those that
 * carry method "finish" then stop the service.
 */
final class UpdateHandler extends Handler {
	private final SdkExtService service;

	UpdateHandler(SdkExtService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		case DownloadConstants.DOWNLOAD_ONGOING_FLAG:
		case DownloadConstants.DOWNLOAD_FINISH_FLAG:
		case DownloadConstants.DOWNLOAD_FAIL_FALG:
		case DownloadConstants.DOWNLOAD_CANCEL_FLAG:
			service.updateNotifyBar(data.getString("packagename"), data.getString("ApkName"),
					msg.what, data.getInt("Progress"));
			return;
		case 101:
		case 103:
			toast("update_no_effective_networks");
			break;
		case 102:
			toast("update_no_new_version");
			break;
		case 104:
			toast("update_please_insert_sdcard");
			break;
		case 105:
			toast("update_update_connect_failer");
			break;
		default:
			return;
		}
		if ("finish".equals(data.getString("method"))) {
			PushSdk.startTargetService(service.getApplicationContext(), SdkExtService.class, data);
		}
	}

	private void toast(String key) {
		Toast.makeText(service.getApplicationContext(), L10NString.getInstance().getString(key),
				Toast.LENGTH_SHORT).show();
	}
}
