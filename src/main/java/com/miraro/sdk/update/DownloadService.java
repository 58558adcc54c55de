/*
 * Runs update downloads for apps recorded in the update database, driven by intents whose "method"
 * extra is either "download" or "finish". onHandleIntent sends "download" to download2, which
 * reuses an already-downloaded apk whose MD5 matches and otherwise records the target path,
 * optionally posts a waiting notification and hands the transfer to UpgradeDownload with a
 * DownloadCallback and the shared handler. updateNotifyBar2 draws the notification for each state
 * code (2 waiting, 3 ongoing, 4 finished, 5 failed, 6 cancelled). It keeps the notification id and
 * Notification object in the NotifyManager singleton, keyed by package name, so later states can
 * find what the waiting state registered. finishDownload marks the app as downloaded, opens the
 * installer and stops the service.
 */
package com.miraro.sdk.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.miraro.logger.Logger;
import com.miraro.model.data.NotifyItem;
import com.miraro.sdk.IntentService2;
import com.miraro.sdk.PushSdk;
import com.miraro.sdk.download.FileInfo;
import com.miraro.sdk.download.UpgradeDownload;
import com.miraro.sdk.provider.App;
import com.miraro.sdk.provider.UpdateDao;
import com.miraro.utils.FileUtils;
import com.miraro.utils.L10NString;
import com.miraro.utils.MD5Util;
import com.miraro.utils.NotifyManager;
import com.miraro.utils.ResourcesManager;
import com.miraro.utils.SystemUtils;

import download.beans.RequestBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class DownloadService extends IntentService2 {
	/**
	 * Stays null until onCreate runs; every notify or cancel path below checks it, so without
	 * onCreate notifications are silently skipped.
	 */
	private NotificationManager notificationManager = null;
	/**
	 * Receives the delayed message 104 posted when downloads are not allowed, and is also passed
	 * to UpgradeDownload for the transfer itself.
	 */
	private Handler handler;

	public DownloadService() {
		super("DownloadService");
		this.notificationManager = null;
		this.handler = new DownloadHandler(this);
	}

	// Asks the host weather app, via reflection, whether it runs on Cool UI 6.0.
	private boolean isCoolUI602() {
		// Stays false on any failure to find or call the method, so a host without that utility
		// class falls back to the standard layout.
		boolean flag = false;
		try {
			Class utilsClass = Class
					.forName("com.icoolme.android.weather.utils.SystemUtils");
			// The Class object is passed as the receiver; a static method ignores it, and any
			// other case throws and is caught below, leaving false.
			flag = ((Boolean) utilsClass.getMethod("isUI60", new Class[0])
					.invoke(utilsClass, new Object[0])).booleanValue();
		} catch (ClassNotFoundException classnotfoundexception) {
			Logger.info((new StringBuilder(
					"DownloadService isCoolUI60()-->ClassNotFoundException: "))
					.append(classnotfoundexception.getMessage()).toString());
		} catch (NoClassDefFoundError noclassdeffounderror) {
			Logger.info((new StringBuilder(
					"DownloadService isCoolUI60()-->NoClassDefFoundError: "))
					.append(noclassdeffounderror.getMessage()).toString());
		} catch (Throwable throwable) {
			Logger.info((new StringBuilder(
					"DownloadService isCoolUI60()-->Throwable: "))
					.append(throwable.getMessage()).toString());
		}
		return flag;
	}

	/**
	 * Copies the App's display fields into a NotifyItem; the package name slot gets the alias,
	 * which is the key used throughout the update database.
	 */
	private NotifyItem buildNotifyItem(App app, int notifyId,
			NotifyItem.DownloadState state) {
		NotifyItem notifyItem = new NotifyItem();
		notifyItem.setAppName(app.getName());
		notifyItem.setPkgName(app.getAppAlias());
		notifyItem.setAppNewVersion(app.getNewVersion());
		notifyItem.setAppPkgSize(app.getSize());
		notifyItem.setAppIconURL(app.getIconUrl());
		notifyItem.setAppIconDir(app.getIconDir());
		notifyItem.setAppDownloadURL(app.getUrl());
		notifyItem.setAppUpdateTime(app.getUpdateTime());
		notifyItem.setAppDescription(app.getDescription());
		notifyItem.setShowNotify(1);
		notifyItem.setNotifyId(notifyId);
		notifyItem.setDownloadState(state);
		return notifyItem;
	}

	/**
	 * Takes the URL from its last "/" inclusive and appends it to the local dir, e.g.
	 * ".../files/app-2.apk" with local dir "/sdcard/x" gives "/sdcard/x/app-2.apk". The file name
	 * set on fileInfo is not used here. The installer is started only for an existing regular file
	 * ending in ".apk".
	 */
	private void openApkFile(Context context, FileInfo fileInfo) {
		String fileName = fileInfo.getFileUrl().substring(
				fileInfo.getFileUrl().lastIndexOf("/"));
		String filePath = (new StringBuilder(
				String.valueOf(fileInfo.getLocalDir()))).append(fileName).toString();
		File file = new File(filePath);
		if (file.exists() && file.isFile() && filePath.endsWith(".apk")) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * Builds the same URL-derived path as openApkFile and checks only that the file exists;
	 * neither MD5 nor extension is checked here.
	 */
	private boolean isApkDownloaded(App app) {
		boolean flag = false;
		if (app != null && !TextUtils.isEmpty(app.getUrl())) {
			String dirPath = SystemUtils.getFilePath(getApplicationContext());
			String url = app.getUrl();
			String filePath = (new StringBuilder(String.valueOf(dirPath)))
					.append(url.substring(url.lastIndexOf("/"))).toString();
			File file = new File(filePath);
			if (file.exists() && file.isFile())
				flag = true;
		}
		return flag;
	}

	/**
	 * flag is a state code from 2 to 6 and progress a percentage from 0 to 100; nothing is drawn
	 * when the layout or icon resource cannot be found.
	 */
	final void updateNotifyBar2(String pkgName, String apkName, int flag,
			int progress) {
		// Wraps an empty Intent and serves as the content intent for every state below.
		PendingIntent pendingintent = PendingIntent.getService(
				getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		// Re-issues a "download" request for the same package with download_show set; it is bound
		// to the click_continue button, so a retry goes back through download2.
		Intent intent = new Intent(getApplicationContext(), DownloadService.class);
		Bundle bundle = new Bundle();
		bundle.putString("method", "download");
		bundle.putString("packagename", pkgName);
		bundle.putString("ApkName", apkName);
		bundle.putBoolean("download_show", true);
		intent.putExtras(bundle);

		// Resource ids are looked up by name at runtime, and 0 means not found.
		int layoutId;
		if (isCoolUI602())
			layoutId = ResourcesManager.getInstance().getIdentifier(
					getApplicationContext(),
					"app_download_notification_bar_ui60", "layout");
		else
			layoutId = ResourcesManager.getInstance().getIdentifier(
					getApplicationContext(), "app_download_notification_bar",
					"layout");

		if (layoutId != 0) {
			int iconId = ResourcesManager.getInstance().getIconId(
					getApplicationContext());
			if (iconId != 0) {
				RemoteViews remoteviews = new RemoteViews(getPackageName(), layoutId);
				PackageInfo packageinfo = PushSdk.getPackageInfo(
						getApplicationContext(), pkgName);
				Drawable drawable = null;
				// Uses the installed package's own icon when it can be loaded, otherwise the app's
				// notification icon resource.
				if (packageinfo != null)
					drawable = PushSdk.getAppIcon(getApplicationContext(),
							packageinfo.applicationInfo);
				if (drawable != null) {
					Bitmap bitmap = PushSdk.drawable2Bitmap(drawable);
					int imageId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_image", "id");
					remoteviews.setImageViewBitmap(imageId, bitmap);
				} else {
					int imageId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_image", "id");
					remoteviews.setImageViewResource(imageId, iconId);
				}
				// Using pkgName.hashCode() as request code gives each package its own
				// PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras on reuse.
				remoteviews.setOnClickPendingIntent(ResourcesManager
						.getInstance().getIdentifier(getApplicationContext(),
								"click_continue", "id"), PendingIntent
						.getService(getApplicationContext(), pkgName.hashCode(), intent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

				// Text is the localized "ongoing" string plus the percent, e.g. progress 0 gives
				// that string followed by "0%".
				if (flag == 2) {
					// waiting: create and register a new notification
					String percentText = new StringBuilder(String.valueOf(
							L10NString.getInstance().getString(
									"update_download_ongoing"))).append(
							progress).append("%").toString();
					// 8 is View.GONE, hiding the retry button while the download is pending or
					// running.
					remoteviews.setViewVisibility(ResourcesManager
							.getInstance().getIdentifier(
									getApplicationContext(),
									"click_continue", "id"), 8);
					int progressId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_progress", "id");
					remoteviews.setProgressBar(progressId, 100, progress, false);

					int progressViewId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_progress", "id");
					remoteviews.setViewVisibility(progressViewId, View.VISIBLE);
					int percentId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_percent", "id");
					remoteviews.setTextViewText(percentId, percentText);

					// Auto-cancel lets the waiting notification be dismissed by tapping, unlike
					// the ongoing one.
					Notification notification = new Notification();
					notification.icon = iconId;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.contentView = remoteviews;
					notification.contentIntent = pendingintent;
					Logger.info(new StringBuilder(
							"DownloadService updateNotifyBar()-->download_wating_flag, mNotificationManager:")
							.append(notificationManager).toString());
					if (notificationManager != null) {
						// A fresh id is registered under pkgName together with the Notification
						// and item list, which is what flags 3, 4 and 5 look up later.
						Integer notifyId = NotifyManager.getInstance()
								.generateNotificationId();
						App app = UpdateDao.getInstance(
								getApplicationContext()).getAppByAlias(pkgName);
						ArrayList<NotifyItem> list = new ArrayList<NotifyItem>();
						// The item starts at progress 0 with state 1.
						NotifyItem.DownloadState state = new NotifyItem.DownloadState();
						state.setProgress(0);
						state.setState(1);
						list.add(buildNotifyItem(app, notifyId.intValue(), state));
						NotifyManager.getInstance().addNotifyId(pkgName,
								notifyId);
						NotifyManager.getInstance().addNotification(notifyId,
								notification);
						NotifyManager.getInstance().addNotifyItems(notifyId,
								list);
						Logger.info((new StringBuilder(
								"DownloadService updateNotifyBar()-->download_wating_flag, notifyId:"))
								.append(notifyId).append(", pkgName:")
								.append(pkgName).toString());
						notificationManager.notify(notifyId.intValue(),
								notification);
					}

				} else if (flag == 3) {
					// ongoing: refresh the registered notification
					String percentText = new StringBuilder(String.valueOf(
							L10NString.getInstance().getString(
									"update_download_ongoing"))).append(
							progress).append("%").toString();
					remoteviews.setViewVisibility(ResourcesManager
							.getInstance().getIdentifier(
									getApplicationContext(),
									"click_continue", "id"), 8);
					int progressId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_progress", "id");
					remoteviews.setProgressBar(progressId, 100, progress, false);

					int progressViewId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_progress", "id");
					remoteviews.setViewVisibility(progressViewId, View.VISIBLE);
					int percentId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_percent", "id");
					remoteviews.setTextViewText(percentId, percentText);

					// getNotifyId gives -1 when nothing is registered for the package, in which
					// case no update is shown.
					Integer notifyId = NotifyManager.getInstance()
							.getNotifyId(pkgName);
					Logger.info((new StringBuilder(
							"DownloadService updateNotifyBar()-->download_ongoing_flag, notifyId:"))
							.append(notifyId).append(", pkgName:")
							.append(pkgName).toString());
					if (notifyId.intValue() != -1) {
						Object cached = NotifyManager.getInstance()
								.getNotification(notifyId);
						if (cached != null) {
							Notification ongoingNotification = (Notification) cached;
							ongoingNotification.icon = iconId;
							// FLAG_NO_CLEAR keeps the running download from being swiped away.
							ongoingNotification.flags = Notification.FLAG_NO_CLEAR;
							ongoingNotification.contentView = remoteviews;
							ongoingNotification.contentIntent = pendingintent;
							if (notificationManager != null)
								notificationManager.notify(
										notifyId.intValue(), ongoingNotification);
						}
					}

				} else if (flag == 4) {
					// finished: drop the notification and open the apk
					String percentText = new StringBuilder(String.valueOf(
							L10NString.getInstance().getString(
									"update_download_ongoing"))).append(
							progress).append("%").toString();
					remoteviews.setViewVisibility(ResourcesManager
							.getInstance().getIdentifier(
									getApplicationContext(),
									"click_continue", "id"), 8);
					int progressId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_progress", "id");
					remoteviews.setProgressBar(progressId, 100, progress, false);

					int progressViewId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_progress", "id");
					remoteviews.setViewVisibility(progressViewId, View.VISIBLE);
					int percentId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_percent", "id");
					remoteviews.setTextViewText(percentId, percentText);

					Integer notifyId = NotifyManager.getInstance()
							.getNotifyId(pkgName);
					Logger.info((new StringBuilder(
							"DownloadService updateNotifyBar()-->download_finish_flag, notifyId:"))
							.append(notifyId).append(", pkgName:")
							.append(pkgName).toString());
					// Drops the registration and cancels the notification only when a cached
					// Notification exists.
					if (notifyId.intValue() != -1) {
						Object cached = NotifyManager.getInstance().getNotification(notifyId);
						if (cached != null)
							if (notificationManager != null
									&& notifyId.intValue() != -1) {
								NotifyManager.getInstance().removeNotifyId(
										pkgName);
								NotifyManager.getInstance().removeNotification(
										notifyId);
								notificationManager.cancel(notifyId.intValue());
							}
					}
					// Runs whether or not a notification was found, so a finished download always
					// opens the installer and stops the service.
					finishDownload(pkgName);

				} else if (flag == 5) {
					// failed: show the retry button
					try {
						int continueId = ResourcesManager.getInstance().getIdentifier(
								getApplicationContext(), "click_continue", "id");
						InputStream btnStream = getApplicationContext().getAssets()
								.open("default/notification_btn_download.png");
						try {
							remoteviews.setImageViewBitmap(continueId,
									BitmapFactory.decodeStream(btnStream));
						} finally {
							btnStream.close();
						}

					} catch (Exception exception) {
						Logger.info((new StringBuilder(
								"DownloadService  updateNotifyBar()-->Exception:"))
								.append(exception.getMessage()).toString());
					}
					String failureText = L10NString.getInstance().getString("update_update_download_failure");
					// 0 is View.VISIBLE, showing the retry button that re-issues the download
					// intent built above.
					remoteviews.setViewVisibility(ResourcesManager
							.getInstance().getIdentifier(
									getApplicationContext(),
									"click_continue", "id"), 0);
					int progressId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_progress", "id");
					remoteviews.setProgressBar(progressId, 100, progress, false);

					int progressViewId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_progress", "id");
					remoteviews.setViewVisibility(progressViewId, View.VISIBLE);
					int percentId = ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_percent", "id");
					remoteviews.setTextViewText(percentId, failureText);

					Integer notifyId = NotifyManager.getInstance().getNotifyId(
							pkgName);
					Logger.info((new StringBuilder(
							"DownloadService updateNotifyBar()-->download_fail_falg, notifyId:"))
							.append(notifyId).append(", pkgName:")
							.append(pkgName).toString());
					if (notifyId.intValue() != -1) {
						Object cached = NotifyManager.getInstance()
								.getNotification(notifyId);
						if (cached != null && notificationManager != null) {
							Notification failNotification = (Notification) cached;
							// Dismissing the failed notification sends a "finish" request through
							// the delete intent, which stops the service; FLAG_ONE_SHOT lets it
							// fire once.
							Intent finishIntent = new Intent(
									getApplicationContext(),
									DownloadService.class);
							Bundle finishBundle = new Bundle();
							finishBundle.putString("method", "finish");
							finishBundle.putString("packagename", pkgName);
							finishIntent.putExtras(finishBundle);
							failNotification.icon = iconId;
							failNotification.flags = Notification.FLAG_AUTO_CANCEL;
							failNotification.contentView = remoteviews;
							failNotification.contentIntent = pendingintent;
							failNotification.deleteIntent = PendingIntent
									.getService(getApplicationContext(), 1,
											finishIntent,
											PendingIntent.FLAG_ONE_SHOT);
							notificationManager.notify(notifyId.intValue(),
									failNotification);
						}
					}
				} else if (flag == 6) {
					// cancelled: remove the notification and stop the service
					Integer notifyId = NotifyManager.getInstance()
							.getNotifyId(pkgName);
					Logger.info((new StringBuilder(
							"DownloadService updateNotifyBar()-->download_cancel_flag, notifyId:"))
							.append(notifyId).append(", pkgName:")
							.append(pkgName).toString());
					if (notifyId.intValue() != -1 && notificationManager != null)
						notificationManager.cancel(notifyId.intValue());
					Bundle finishBundle = new Bundle();
					finishBundle.putString("method", "finish");
					finishBundle.putString("packagename", pkgName);
					PushSdk.startTargetService(getApplicationContext(),
							DownloadService.class, finishBundle);
				}
			}
		}
	}

	/**
	 * pkgName is the alias used to look up the App, name is the apk label passed to the
	 * notification, and downloadShow decides whether the notification is shown.
	 */
	private void download2(String pkgName, String name, boolean downloadShow) {
		App app = UpdateDao.getInstance(getApplicationContext())
				.getAppByAlias(pkgName);
		// An apk already flagged as downloaded and present on disk is reused when its MD5 matches;
		// on a mismatch it is deleted before downloading again.
		if (app != null && app.isDownload() && isApkDownloaded(app)) {
			if (isFileMd5Matched(app.getApkDir(), app.getMD5())) {
				finishDownload(pkgName);
				return;
			}
			FileUtils.deleteApk(getApplicationContext(), app.getApkDir());
		}

		// When downloads are not allowed, message 104 goes to the handler after 100 ms and nothing
		// is downloaded.
		if (!SystemUtils.apkCanDownload()) {
			Message msg = handler.obtainMessage();
			msg.what = 104;
			handler.sendMessageDelayed(msg, 100L);

		} else if (app != null && !TextUtils.isEmpty(app.getUrl())
				&& SystemUtils.apkCanDownload()) {
			String afterSlash = null;
			int slash = app.getUrl().lastIndexOf("/");
			if (slash > 0)
				afterSlash = app.getUrl().substring(slash + 1,
						app.getUrl().length());
			String localDir = SystemUtils
					.getFilePath(getApplicationContext());
			app.setApkDir((new StringBuilder(String.valueOf(localDir)))
					.append(afterSlash).toString());
			// Clearing the downloaded flag before the transfer keeps a partial file from passing
			// the reuse check above after an interruption.
			app.setDownload(false);
			UpdateDao.getInstance(getApplicationContext()).updateApp(app);

			if (downloadShow) {
				Logger.info((new StringBuilder(
						"DownloadService download()-->downloadShow:"))
						.append(downloadShow).toString());
				// The waiting notification at 0% registers the id that later ongoing, finished and
				// failed updates look up.
				updateNotifyBar2(pkgName, name, 2, 0);
			}

			FileInfo fileInfo = new FileInfo();
			fileInfo.setFileUrl(app.getUrl());
			fileInfo.setLocalDir(localDir);
			fileInfo.setFilename(afterSlash);
			fileInfo.setPackageName(app.getPackageName());
			fileInfo.setDesVersion(app.getNewVersion());
			fileInfo.setApp(app);
			// The transfer runs asynchronously and this method returns without waiting for it.
			UpgradeDownload.asyncDownloadFile(getApplicationContext(),
					fileInfo, new DownloadCallback(this), handler,
					downloadShow, RequestBean.NotifyStyle.about, "");
		}
	}

	/**
	 * Returns false on a read failure or any mismatch; the comparison is exact and case-sensitive,
	 * and a null expected value never matches.
	 */
	private boolean isFileMd5Matched(String filePath, String expectedMd5) {
		try {
			String md5 = MD5Util.getFileMD5String(filePath);
			if (md5.equals(expectedMd5))
				return true;
		} catch (IOException _ex) {
		}

		return false;
	}

	/**
	 * Persists the downloaded flag, then re-reads the stored record to build the FileInfo for the
	 * installer.
	 */
	private void finishDownload(String pkgName) {
		App app = UpdateDao.getInstance(getApplicationContext())
				.getAppByAlias(pkgName);
		app.setDownload(true);
		UpdateDao.getInstance(getApplicationContext()).updateApp(app);
		App storedApp = UpdateDao.getInstance(getApplicationContext())
				.getAppByAlias(pkgName);
		if (storedApp != null) {
			FileInfo fileInfo = new FileInfo();
			fileInfo.setFileUrl(storedApp.getUrl());
			fileInfo.setLocalDir(SystemUtils
					.getFilePath(getApplicationContext()));
			fileInfo.setFilename(storedApp.getName());
			fileInfo.setDesVersion(storedApp.getNewVersion());
			fileInfo.setApp(storedApp);
			fileInfo.setPackageName(pkgName);
			openApkFile(getApplicationContext(), fileInfo);
		}
		// Stops the service whether or not the installer was started.
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// "notification" is the value of Context.NOTIFICATION_SERVICE.
		notificationManager = (NotificationManager) getSystemService("notification");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the registration keyed by this service's own package name, not by any downloaded
		// package.
		NotifyManager.getInstance().removeNotifyId(this.getPackageName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String method = "";
			Bundle bundle = intent.getExtras();
			// Any method other than "download" or "finish" is ignored.
			method = bundle.getString("method");
			if ("download".equals(method)) {
				String pkgName = bundle.getString("packagename");
				String apkName = bundle.getString("ApkName");
				// getBoolean returns false when download_show is absent, so no notification is
				// shown by default.
				boolean downloadShow = bundle.getBoolean("download_show");
				download2(pkgName, apkName, downloadShow);
			} else if ("finish".equals(method))
				stopSelf();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
}
