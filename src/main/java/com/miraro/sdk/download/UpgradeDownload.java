package com.miraro.sdk.download;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.miraro.logger.Logger;
import com.miraro.utils.SystemUtils;

import download.DownLoadManager;
import download.beans.RequestBean;
import download.beans.ResponseBodyBean;
import download.exceptions.NFSException;

/**
 * The update SDK's downloads through the download library (DownLoadManager): an update's APK in
 * the queue, resumable, and small files (icons, pictures) at once.
 */
public final class UpgradeDownload {
	private UpgradeDownload() {
	}

	/**
	 * Queues the file: the handler gets the library's messages (3 progress, 4 done, 5 failed,
	 * 6 cancelled), the listener its states, and statusAction, when set, their broadcasts.
	 */
	public static void asyncDownloadFile(Context context, FileInfo info,
			DownLoadManager.DownloadListener listener, Handler handler, boolean show,
			RequestBean.NotifyStyle notifyStyle, String statusAction) {
		RequestBean request = new RequestBean();
		request.setURI(info.getFileUrl());
		request.setType("Get");
		request.setFilePath(info.getLocalDir());
		request.setAliasName(info.getApp().getName());
		request.setPackageName(info.getPackageName());
		request.setShow(show);
		request.setNotifyStyle(notifyStyle);
		request.setDownloadStatusAction(statusAction);
		try {
			DownLoadManager manager = DownLoadManager.getInstance(context);
			manager.setRequestHandler(manager.downloadFile(request, listener), handler);
		} catch (NFSException e) {
			Logger.info("UpgradeDownload asyncDownloadFile()-->NFSException: " + e.getMessage());
		}
	}

	/** Fetches the file into the save directory, under the alias; its path, or null. */
	public static String downloadSmallFile(Context context, String url, String alias) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String dir = SystemUtils.getSavePath(context, 0) + alias + "/";
		RequestBean request = new RequestBean();
		request.setURI(url);
		request.setType("Get");
		request.setFilePath(dir);
		try {
			ResponseBodyBean body = DownLoadManager.getInstance(context).downloadFile(request);
			if (body != null && body.getErrCode() == 0) {
				return dir + url.substring(url.lastIndexOf('/') + 1);
			}
		} catch (NFSException e) {
			Logger.info("UpgradeDownload downloadSmallFile()-->NFSException: " + e.getMessage());
		}
		return null;
	}
}
