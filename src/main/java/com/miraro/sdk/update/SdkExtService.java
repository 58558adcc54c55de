/*
 * Runs app-upgrade work for other packages, driven by intents whose "method" extra is "check",
 * "download", "cancel" or "finish". A check stores the app in UpdateDao and asks INetUpgradeImpl
 * for upgrade data through a CheckUpdateCallback. A download reuses an existing APK if its MD5
 * matches, or else starts UpgradeDownload and tracks progress with updateNotifyBar. When the
 * download finishes, installDownloadedApp checks the MD5 again and opens the package installer.
 * The volatile state field, the UpdateHandler in messageHandler and the "Upgrade_Ignore"
 * preferences are shared across these paths.
 */
package com.miraro.sdk.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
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
import com.miraro.sdk.activity.SdkExtActivity;
import com.miraro.sdk.download.FileInfo;
import com.miraro.sdk.download.UpgradeDownload;
import com.miraro.sdk.provider.App;
import com.miraro.sdk.provider.UpdateDao;
import com.miraro.utils.FileUtils;
import com.miraro.utils.L10NString;
import com.miraro.utils.MD5Util;
import com.miraro.utils.NetworkInfoManager;
import com.miraro.utils.NotifyManager;
import com.miraro.utils.ResourcesManager;
import com.miraro.utils.SystemUtils;

import download.DownloadConstants;
import download.beans.RequestBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class SdkExtService extends IntentService2 {
	/**
	 * Null until onCreate runs; each updateNotifyBar branch checks it before calling notify or
	 * cancel.
	 */
	private NotificationManager notificationManager;
	/**
	 * Starts at 210 and returns to 210 in onDestroy; a check sets it to 201 and an install sets it
	 * to 209. onHandleIntent acts on "check" only when it is 210 or 203, so a check that arrives
	 * in any other state does nothing. Volatile makes writes from one thread visible to the
	 * others.
	 */
	volatile int state;
	/**
	 * Receives codes 101, 103 and 104 from this class and is also handed to
	 * UpgradeDownload.asyncDownloadFile.
	 */
	Handler messageHandler;

	public SdkExtService() {
		super("SdkExtService");
		this.notificationManager = null;
		// 210 is the only value on which a "check" request starts a new upgrade query.
		this.state = 210;
		this.messageHandler = new UpdateHandler(this);
	}

	/**
	 * Copies the stored App record into a NotifyItem for NotifyManager. The package field takes
	 * the app's alias, the same key every UpdateDao lookup here uses.
	 */
	private NotifyItem buildNotifyItem(App app, int notifyId, NotifyItem.DownloadState state) {
		NotifyItem notify = new NotifyItem();
		notify.setAppName(app.getName());
		notify.setPkgName(app.getAppAlias());
		notify.setAppNewVersion(app.getNewVersion());
		notify.setAppPkgSize(app.getSize());
		notify.setAppIconURL(app.getIconUrl());
		notify.setAppIconDir(app.getIconDir());
		notify.setAppDownloadURL(app.getUrl());
		notify.setAppUpdateTime(app.getUpdateTime());
		notify.setAppDescription(app.getDescription());
		notify.setShowNotify(1);
		notify.setNotifyId(notifyId);
		notify.setDownloadState(state);
		return notify;
	}
	
	/**
	 * Rebuilds the APK path from the URL's last segment, leading slash included. Example: a URL
	 * ending ".../files/app.apk" gives "/app.apk", and a local dir "/sdcard/dl" gives
	 * "/sdcard/dl/app.apk".
	 */
	private void openDownloadedApk(Context context, FileInfo fileInfo) {
		String fileName = fileInfo.getFileUrl().substring(
				fileInfo.getFileUrl().lastIndexOf("/"));
		String apkDir = fileInfo.getLocalDir() + fileName;
		File file = new File(apkDir);
		if (file.exists() && file.isFile() && apkDir.endsWith(".apk")) {
			Intent intent = new Intent("android.intent.action.VIEW");
			// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
		// Stops the service whether or not the installer was opened.
		stopSelf();
	}

	/**
	 * Inserts a new App row if the alias is absent, or else refreshes the existing row's name,
	 * package and version. It then starts the upgrade query, whose result reaches
	 * CheckUpdateCallback together with pkgName and showToast.
	 */
	private void saveAndCheckUpdate(final String pkgName, final String appName,
			final String apkVersion, final boolean showToast) {
		App app;
		if (!UpdateDao.getInstance(getApplicationContext()).isExistApp(pkgName)) {
			app = new App();
			app.setAppAlias(pkgName);
			app.setName(appName);
			app.setPackageName(pkgName);
			app.setVersion(apkVersion);
			UpdateDao.getInstance(getApplicationContext()).insertApp(app);
		} else {
			app = UpdateDao.getInstance(getApplicationContext()).getAppByAlias(
					pkgName);
			app.setAppAlias(pkgName);
			app.setName(appName);
			app.setPackageName(pkgName);
			app.setVersion(apkVersion);
			UpdateDao.getInstance(getApplicationContext()).updateApp(app);
		}
		// check app upgrade info
		if (app != null) {
			INetUpgradeImpl.getInstance().userCheckUpdate(
					getApplicationContext(),
					app,
					new CheckUpdateCallback(this, pkgName, showToast),
					"checkUpdateAction?p=");
		}
	}

	/**
	 * Uses the same path rule as openDownloadedApk: save path 0 plus the URL's last segment with
	 * its slash. It checks only that the file exists; download checks the contents by MD5
	 * separately.
	 */
	private boolean isApkDownloaded(App app) {
		if (app == null || TextUtils.isEmpty(app.getUrl())) {
			return false;
		}
		String name;
		String url = app.getUrl();
		String dir = SystemUtils.getSavePath(getApplicationContext(), 0);
		String fileName = url.substring(url.lastIndexOf("/"));
		name = dir + fileName;
		// 判断文件是否存在
		File file = new File(name);
		return (file.exists() && file.isFile());
	}


	/**
	 * Stores the version the user declined, keyed by package name. getIgnoredVersion reads the
	 * value and removeIgnoredVersion clears it. commit writes synchronously.
	 */
	private void saveIgnoredVersion(String pkgName, String version) {
		SharedPreferences spf = getApplicationContext().getSharedPreferences(
				"Upgrade_Ignore", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(pkgName, version);
		editor.commit();
	}

	/**
	 * Marks the record as downloaded, then re-reads it and compares the file at apkDir with the
	 * stored MD5. On a mismatch it clears the flag, deletes the file and stops. On a match it
	 * builds a FileInfo for openDownloadedApk. If no record is found, it stops.
	 */
	private void installDownloadedApp(final String pkgName) {
		// Set before any checks, so every exit from here leaves state at 209 until onDestroy.
		state = 209;
		App app = UpdateDao.getInstance(getApplicationContext())
				.getAppByAlias(pkgName);
		app.setDownload(true);
		UpdateDao.getInstance(getApplicationContext()).updateApp(app);
		// Re-reads the row after the update, so the MD5 check and FileInfo use what the DAO
		// returns.
		App tapp = UpdateDao.getInstance(getApplicationContext())
				.getAppByAlias(pkgName);
		if (tapp != null && !isFileMd5Match(tapp.getApkDir(), tapp.getMD5())) {
			tapp.setDownload(false);
			UpdateDao.getInstance(getApplicationContext()).updateApp(tapp);
			FileUtils.deleteApk(getApplicationContext(), tapp.getApkDir());
			stopSelf();
		} else if (tapp != null) {
			FileInfo info = new FileInfo();
			info.setFileUrl(tapp.getUrl());
			// Uses the same save path that download stored the file under, so openDownloadedApk
			// can find it from the URL.
			info.setLocalDir(SystemUtils.getSavePath(getApplicationContext(), 0));
			info.setFilename(tapp.getName());
			info.setDesVersion(tapp.getNewVersion());
			info.setApp(tapp);
			info.setPackageName(pkgName);
			openDownloadedApk(getApplicationContext(), info);
		} else {
			stopSelf();
		}
	}

	/**
	 * Redraws the download notification for pkgName according to download_flag. Waiting creates
	 * and registers a notification. Ongoing updates the registered one. Finish cancels it and
	 * installs. Fail shows a retry button and failure text. Cancel removes the notification and
	 * sends "finish" to this service. If the layout or icon resource id is 0, it returns without
	 * showing anything.
	 */
	final void updateNotifyBar(final String pkgName, final String apkName,
			int download_flag, final int download_progress) {
		// Wraps an empty Intent and serves as the content intent in the waiting, ongoing and fail
		// branches, so tapping the notification body does nothing.
		PendingIntent pendingIntent = PendingIntent.getService(
				getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

		// Sends "download" with download_show set to true. It is wired to the click_continue
		// button, which only the fail branch makes visible, so tapping it retries the download.
		Intent serviceIntent = new Intent(getApplicationContext(),SdkExtService.class);

		Bundle bundle = new Bundle();
		bundle.putString("method", "download");
		bundle.putString("packagename", pkgName);
		bundle.putString("ApkName", apkName);
		bundle.putBoolean("download_show", true);
		serviceIntent.putExtras(bundle);
		int layout = ResourcesManager.getInstance().getIdentifier(
				getApplicationContext(), "app_download_notification_bar",
				"layout");
		if (layout == 0) {
			return;
		}
		int icon = ResourcesManager.getInstance().getIconId(
				getApplicationContext());
		if (icon == 0) {
			return;
		}
		RemoteViews contentView = new RemoteViews(getPackageName(), layout);
		PackageInfo packageInfo = PushSdk.getPackageInfo(
				getApplicationContext(), pkgName);
		Drawable drawable = null;
		if (packageInfo != null) {
			drawable = PushSdk.getAppIcon(getApplicationContext(),
					packageInfo.applicationInfo);
		}
		if (drawable != null) {
			contentView.setImageViewBitmap(ResourcesManager.getInstance()
					.getIdentifier(getApplicationContext(), "download_image",
							"id"), PushSdk.drawable2Bitmap(drawable));
		} else {
			contentView.setImageViewResource(ResourcesManager.getInstance()
					.getIdentifier(getApplicationContext(), "download_image",
							"id"), icon);
		}
		contentView.setOnClickPendingIntent(ResourcesManager.getInstance()
				.getIdentifier(getApplicationContext(), "click_continue", "id"),
				PendingIntent.getService(getApplicationContext(), pkgName.hashCode(),
						serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if (download_flag == DownloadConstants.DOWNLOAD_WATING_FLAG) {
			contentView.setViewVisibility(ResourcesManager.getInstance()
					.getIdentifier(getApplicationContext(), "click_continue",
							"id"), View.GONE);
			// The bar's maximum is 100, so download_progress is a percentage; for example, 40
			// shows the "ongoing" string followed by "40%".
			contentView
					.setProgressBar(ResourcesManager.getInstance()
							.getIdentifier(getApplicationContext(),
									"download_progress", "id"), 100,
							download_progress, false);
			contentView.setViewVisibility(ResourcesManager.getInstance()
					.getIdentifier(getApplicationContext(), "download_progress",
							"id"), View.VISIBLE);
			contentView.setTextViewText(
					ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_percent", "id"),
					L10NString.getInstance().getString(
							"update_download_ongoing")
							+ download_progress + "%");
			Notification notification = new Notification();
			notification.icon = icon;
			// FLAG_AUTO_CANCEL lets a tap dismiss the notification while the download waits.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentView = contentView;
			notification.contentIntent = pendingIntent;
			Logger.info("SdkExtService updateNotifyBar()-->download_wating_flag, mNotificationManager:"+notificationManager);
			if (notificationManager != null) {
				// Gets a fresh id and registers it under pkgName, so the later branches can find
				// this notification through getNotifyId.
				Integer notifyId = NotifyManager.getInstance()
						.generateNotificationId();
				App app = UpdateDao.getInstance(getApplicationContext()).getAppByAlias(pkgName);
				ArrayList<NotifyItem> items = new ArrayList<NotifyItem>();
				NotifyItem.DownloadState downloadState = new NotifyItem.DownloadState();
				// The item always starts at progress 0 and state 1, whatever download_progress was
				// passed.
				downloadState.setProgress(0);
				downloadState.setState(1);
				items.add(buildNotifyItem(app, notifyId, downloadState));
				
				// The id, Notification and items are registered before notify, so a quick ongoing
				// update can already find them.
				NotifyManager.getInstance().addNotifyId(pkgName, notifyId);
				NotifyManager.getInstance().addNotification(notifyId,
						notification);
				NotifyManager.getInstance().addNotifyItems(notifyId, items);
				Logger.info("SdkExtService updateNotifyBar()-->download_wating_flag, notifyId:"+notifyId+", pkgName:"+pkgName);
				notificationManager.notify(notifyId, notification);
			}
		} else if (download_flag == DownloadConstants.DOWNLOAD_ONGOING_FLAG) {
			contentView.setViewVisibility(ResourcesManager.getInstance()
					.getIdentifier(getApplicationContext(), "click_continue",
							"id"), View.GONE);
			contentView
					.setProgressBar(ResourcesManager.getInstance()
							.getIdentifier(getApplicationContext(),
									"download_progress", "id"), 100,
							download_progress, false);
			contentView.setViewVisibility(ResourcesManager.getInstance()
					.getIdentifier(getApplicationContext(), "download_progress",
							"id"), View.VISIBLE);
			contentView.setTextViewText(
					ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_percent", "id"),
					L10NString.getInstance().getString(
							"update_download_ongoing")
							+ download_progress + "%");

			Integer notifyId = NotifyManager.getInstance().getNotifyId(pkgName);
			Logger.info("SdkExtService updateNotifyBar()-->download_ongoing_flag, notifyId:"+notifyId+", pkgName:"+pkgName);
			// -1 means no notification is registered for pkgName, and the update is skipped.
			if (notifyId.intValue() != -1) {
				Object notification = NotifyManager.getInstance()
						.getNotification(notifyId);
				if (notification != null) {
					Notification notification2 = (Notification) notification;
					notification2.icon = icon;
					// FLAG_NO_CLEAR keeps the notification from being swiped away while the
					// download runs.
					notification2.flags = Notification.FLAG_NO_CLEAR;
					notification2.contentView = contentView;
					notification2.contentIntent = pendingIntent;
					if (notificationManager != null) {
						notificationManager.notify(notifyId, notification2);
					}
				}
			}
		} else if (download_flag == DownloadConstants.DOWNLOAD_FINISH_FLAG) {
			contentView.setViewVisibility(ResourcesManager.getInstance()
					.getIdentifier(getApplicationContext(), "click_continue",
							"id"), View.GONE);
			contentView
					.setProgressBar(ResourcesManager.getInstance()
							.getIdentifier(getApplicationContext(),
									"download_progress", "id"), 100,
							download_progress, false);
			contentView.setViewVisibility(ResourcesManager.getInstance()
					.getIdentifier(getApplicationContext(), "download_progress",
							"id"), View.VISIBLE);
			contentView.setTextViewText(
					ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_percent", "id"),
					L10NString.getInstance().getString(
							"update_download_ongoing")
							+ download_progress + "%");
			// Drops the pkgName mapping and the stored Notification, then cancels it on screen.
			Integer notifyId = NotifyManager.getInstance().getNotifyId(pkgName);
			Logger.info("SdkExtService updateNotifyBar()-->download_finish_flag, notifyId:"+notifyId+", pkgName:"+pkgName);
			if (notifyId.intValue() != -1) {
				Object notification = NotifyManager.getInstance()
						.getNotification(notifyId);
				if (notification != null && notificationManager != null) {
					if (notifyId.intValue() != -1) {
						NotifyManager.getInstance().removeNotifyId(pkgName);
						NotifyManager.getInstance().removeNotification(notifyId);
						notificationManager.cancel(notifyId);
					}
				}
			}
			// Runs even when no notification was registered, so a silent download still installs.
			installDownloadedApp(pkgName);
		} else if (download_flag == DownloadConstants.DOWNLOAD_FAIL_FALG) {
			// Loads the retry button image from assets; try-with-resources closes the stream. If
			// loading fails, the error is logged and the layout's own image stays.
			try (InputStream btnStream = getApplicationContext().getAssets().open(
					"default/notification_btn_download.png")) {
				contentView.setImageViewBitmap(ResourcesManager.getInstance()
						.getIdentifier(getApplicationContext(),
								"click_continue", "id"),
						BitmapFactory.decodeStream(btnStream));
			} catch (Exception e) {
				Logger.info("SdkExtService  updateNotifyBar()-->Exception:"+e.getMessage());
			}
			contentView.setViewVisibility(ResourcesManager.getInstance()
					.getIdentifier(getApplicationContext(), "click_continue",
							"id"), View.VISIBLE);
			contentView
					.setProgressBar(ResourcesManager.getInstance()
							.getIdentifier(getApplicationContext(),
									"download_progress", "id"), 100,
							download_progress, false);
			contentView.setViewVisibility(ResourcesManager.getInstance()
					.getIdentifier(getApplicationContext(), "download_progress",
							"id"), View.VISIBLE);
			contentView.setTextViewText(
					ResourcesManager.getInstance().getIdentifier(
							getApplicationContext(), "download_percent", "id"),
					L10NString.getInstance().getString(
							"update_update_download_failure"));

			Integer notifyId = NotifyManager.getInstance().getNotifyId(pkgName);
			Logger.info("SdkExtService updateNotifyBar()-->download_fail_falg, notifyId:"+notifyId+", pkgName:"+pkgName);
			if (notifyId.intValue() != -1) {
				Object notification = NotifyManager.getInstance()
						.getNotification(notifyId);
				if (notification != null && notificationManager != null) {
					Notification notification2 = (Notification) notification;
					// Tells this service to "finish" when the user dismisses the failed
					// notification, so the service stops.
					Intent serviceIntent1 = new Intent(getApplicationContext(),SdkExtService.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("method", "finish");
					bundle2.putString("packagename", pkgName);
					serviceIntent1.putExtras(bundle2);
					notification2.icon = icon;
					notification2.flags = Notification.FLAG_AUTO_CANCEL;
					notification2.contentView = contentView;
					notification2.contentIntent = pendingIntent;
					// Request code 1 with FLAG_ONE_SHOT makes this intent usable once.
					notification2.deleteIntent = PendingIntent.getService(getApplicationContext(), 1,
							serviceIntent1, PendingIntent.FLAG_ONE_SHOT);
					notificationManager.notify(notifyId, notification2);
				}
			}
		} else if (download_flag == DownloadConstants.DOWNLOAD_CANCEL_FLAG) {
			// Only the on-screen notification is cancelled here.
			Integer notifyId = NotifyManager.getInstance().getNotifyId(pkgName);
			Logger.info("SdkExtService updateNotifyBar()-->download_cancel_flag, notifyId:"+notifyId+", pkgName:"+pkgName);
			if (notifyId.intValue() != -1) {
				if (notificationManager != null) {
					notificationManager.cancel(notifyId);
				}
			}
			Bundle bundle3 = new Bundle();
			bundle3.putString("method", "finish");
			bundle3.putString("packagename", pkgName);
			// Starting this service with "finish" makes onHandleIntent call stopSelf.
			PushSdk.startTargetService(getApplicationContext(),
					SdkExtService.class, bundle3);
		}
	}
	/**
	 * First, if the record is flagged as downloaded and the file exists, a matching MD5 installs
	 * at once and a mismatch deletes the file and falls through to a new download. Without
	 * download permission, code 104 goes to the handler after 100 ms. Otherwise it records the
	 * target path, clears the flag and starts an async download.
	 */
	private void download(final String pkgName, final String apkName,
			final boolean downloadShow) {
		App app = UpdateDao.getInstance(getApplicationContext())
				.getAppByAlias(pkgName);
		if (app != null && app.isDownload()&& 
				isApkDownloaded(app)) {
			if(isFileMd5Match(app.getApkDir(), app.getMD5())){
			installDownloadedApp(pkgName);
			return;
			}else{
			FileUtils.deleteApk(getApplicationContext(), app.getApkDir());
			}
		}
		if(!SystemUtils.apkCanDownload()){
			Message message = messageHandler.obtainMessage();
			message.what = 104;
			messageHandler.sendMessageDelayed(message, 100);
		} else if (app != null && !TextUtils.isEmpty(app.getUrl())&& SystemUtils.apkCanDownload()) {
			String apkName2 = null;
			String url = app.getUrl();
			// Takes the text after the last slash: ".../files/app.apk" gives "app.apk". The slash
			// must be past index 0 for a name to be taken.
			int index = app.getUrl().lastIndexOf("/");
			if (index > 0) {
				apkName2 = url.substring(index + 1, app.getUrl().length());

			}
			String dir = SystemUtils.getSavePath(getApplicationContext(), 0);
			app.setApkDir(dir + apkName2);
			// Stays false until installDownloadedApp sets it after a finished download, so a
			// partial file is never treated as complete.
			app.setDownload(false);
			UpdateDao.getInstance(getApplicationContext()).updateApp(app);

			if (downloadShow) {
				Logger.info("SdkExtService download()-->downloadShow:"+downloadShow);
				// The waiting notification is registered before the download starts, so the
				// ongoing updates find its id.
				updateNotifyBar(pkgName, apkName, DownloadConstants.DOWNLOAD_WATING_FLAG, 0);
			}
			FileInfo info = new FileInfo();
			info.setFileUrl(app.getUrl());
			info.setLocalDir(dir);
			info.setFilename(apkName2);
			info.setPackageName(app.getPackageName());
			info.setDesVersion(app.getNewVersion());
			info.setApp(app);
			UpgradeDownload.asyncDownloadFile(getApplicationContext(), info,
					new DownloadCallback2(this), messageHandler, downloadShow,
					RequestBean.NotifyStyle.about, "");
		}
	}

	/**
	 * Compares MD5Util's string with the stored value by case-sensitive equals, so a null stored
	 * MD5 gives false. An IOException while reading also gives false, the same as a mismatch.
	 */
	private boolean isFileMd5Match(String path, String md5) {
		try {
			String targetFileMD5String = MD5Util.getFileMD5String(path);
			if (targetFileMD5String.equals(md5)) {
				// 如果文件存在，md5相等，没必要进行下载，直接安装
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Fetched here rather than in the constructor, because a Service's context is only
		// attached by the time onCreate runs.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sets the same value the constructor uses.
		state = 210;
	}
	
	/**
	 * Returns "" when no version was declined for pkgName.
	 */
	final String getIgnoredVersion(String pkgName) {
		SharedPreferences spf = getApplicationContext().getSharedPreferences(
				"Upgrade_Ignore", Context.MODE_PRIVATE);
		return spf.getString(pkgName, "");
	}
	
	final void removeIgnoredVersion(String pkgName) {
		SharedPreferences spf = getApplicationContext().getSharedPreferences(
				"Upgrade_Ignore", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.remove(pkgName);
		editor.commit();
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		String methodString = bundle.getString("method");
		if ("check".equals(methodString)) {
			String pkgName = bundle.getString("packagename");
			String apkName = bundle.getString("ApkName");
			String apkVersion = bundle.getString("VersionName");
			boolean showToast = bundle.getBoolean("show_toast");
			// Only state 210 starts a new query. With no network, it either sends code 101
			// carrying a "finish" bundle when showToast is set, or stops quietly.
			if (state == 210) {
				if (!NetworkInfoManager.getInstance(getApplicationContext())
						.isNetworkEnabled()) {
					if (showToast) {
						Message message = messageHandler.obtainMessage();
						message.what = 101;
						Bundle bundle2 = new Bundle();
						bundle2.putString("method", "finish");
						bundle2.putString("packagename", pkgName);
						message.setData(bundle2);
						messageHandler.sendMessage(message);
					} else {
						stopSelf();
					}
				} else {
					// Set before the query, so a repeated check while state stays 201 is ignored.
					state = 201;
					saveAndCheckUpdate(pkgName, apkName, apkVersion, showToast);
				}
			} else if (state == 203) {
				if (NetworkInfoManager.getInstance(getApplicationContext())
						.isNetworkEnabled()) {
					App app = UpdateDao.getInstance(getApplicationContext())
							.getAppByAlias(pkgName);
					Intent dialogIntent = new Intent(getApplicationContext(),
							SdkExtActivity.class);
					dialogIntent.putExtra("new_version", app.getNewVersion());
					dialogIntent.putExtra("pkg_size", app.getSize());
					dialogIntent
							.putExtra("pkg_description", app.getDescription());
					dialogIntent.putExtra("packagename", app.getAppAlias());
					dialogIntent.putExtra("ApkName", app.getName());
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(dialogIntent);
				} else if (showToast) {
					Message message = messageHandler.obtainMessage();
					message.what = 103;
					messageHandler.sendMessage(message);
				}
			}
		} else if ("download".equals(methodString)) {
			String pkgname = bundle.getString("packagename");
			String apkname = bundle.getString("ApkName");
			boolean showNotify = bundle.getBoolean("download_show");
			download(pkgname, apkname,showNotify);
		} else if ("cancel".equals(methodString)) {
			String pkgname = bundle.getString("packagename");
			String version = bundle.getString("version");
			// Saves the declined version before stopping, so getIgnoredVersion can return it
			// later.
			saveIgnoredVersion(pkgname, version);
			stopSelf();
		} else if ("finish".equals(methodString)) {
			stopSelf();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only delegates; the returned start mode comes from IntentService2.
		return super.onStartCommand(intent, flags, startId);
	}
}
