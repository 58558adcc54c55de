/*
 * Receives the download library's callbacks for an update download. The response body is only
 * logged. Each state bundle is copied into the NotifyItems that NotifyManager keeps under the
 * notification id of the bundle's package, from which the notification is drawn.
 */
package com.miraro.sdk.update;

import android.os.Bundle;

import com.miraro.logger.Logger;
import com.miraro.model.data.NotifyItem;
import com.miraro.utils.NotifyManager;

import download.DownLoadManager;
import download.beans.ResponseBodyBean;

import java.util.List;

/**
 * SdkExtService's listener of an update download: it keeps the state (download_state) and the
 * percent of the download in the items of its notification (NotifyManager).
 */
final class DownloadCallback2 implements DownLoadManager.DownloadListener {
	private final SdkExtService service;

	DownloadCallback2(SdkExtService service) {
		this.service = service;
	}

	@Override
	public void setResponseBody(ResponseBodyBean responseBody) {
		Logger.info("DownloadCallback2 setResponseBody()-->" + service.getPackageName() + " errCode: "
				+ responseBody.getErrCode());
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setDownloadState(Bundle statusexBundle) {
		String pkgName = statusexBundle.getString("packagename");
		Integer notifyId = NotifyManager.getInstance().getNotifyId(pkgName);
		List<NotifyItem> items = (List<NotifyItem>) NotifyManager.getInstance().getNotifyItems(notifyId);
		// A package with no notification items is not tracked, so its state is dropped.
		if (items == null) {
			return;
		}
		// The list is filtered by package name, so other items under the same id keep their own
		// state and progress.
		for (NotifyItem item : items) {
			if (pkgName.equals(item.getPkgName())) {
				item.getDownloadState().setState(statusexBundle.getInt("download_state"));
				item.getDownloadState().setProgress(statusexBundle.getInt("Progress"));
			}
		}
	}
}
