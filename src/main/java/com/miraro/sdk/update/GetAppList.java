/*
 * Syncs the local update database with the server's app list. doPost builds a header from the page
 * value and a body listing each stored app's alias and version, posts both through getResponse and
 * parses the reply. Each returned app is then classified as needing an update or as new. Apps
 * needing an update are reported and get their icon and picture files. Each app is then written
 * back as an update or an insert. The result goes to the callback's updateAppCallback, with code
 * 1314 on failure.
 */
package com.miraro.sdk.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.miraro.logger.Logger;
import com.miraro.model.data.UpdateItem;
import com.miraro.model.data.UpdateGetAppListBean;
import com.miraro.model.data.UpdateWrapperUtils;
import com.miraro.sdk.download.UpgradeDownload;
import com.miraro.sdk.provider.App;
import com.miraro.sdk.provider.UpdateDao;
import com.miraro.utils.AssetsUtil;
import com.miraro.utils.L10NString;
import com.miraro.utils.NetworkInfoManager;
import com.miraro.utils.SystemUtils;

import download.exceptions.NFSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class GetAppList extends UpdateBase {
	public GetAppList(Context context) {
		super(context);
	}

	/**
	 * Merges the server's fields onto the stored record, so stored-only data such as the apk path
	 * and the downloaded flag survive. The version is overwritten only when the server gave one.
	 * The record must already exist, which doPost checks with isExistApp first.
	 */
	private App filterAppData(App app) {
		App cloudApp = UpdateDao.getInstance(mContext).getAppByAlias(
				app.getAppAlias());
		cloudApp.setAppAlias(app.getAppAlias());
		cloudApp.setAuthor(app.getAuthor());
		cloudApp.setDescription(app.getDescription());
		cloudApp.setFroce(app.isFroce());
		cloudApp.setIconUrl(app.getIconUrl());
		cloudApp.setIconDir(app.getIconDir());
		cloudApp.setIsNew(app.isIsNew());
		cloudApp.setName(app.getName());
		cloudApp.setNeedsUpdate(app.isNeedsUpdate());
		cloudApp.setPicUrl(app.getPicUrl());
		cloudApp.setPicDir(app.getPicDir());
		cloudApp.setSize(app.getSize());
		cloudApp.setUrl(app.getUrl());
		cloudApp.setUpdateTime(app.getUpdateTime());
		cloudApp.setNewVersion(app.getNewVersion());
		if (!TextUtils.isEmpty(app.getVersion())) {
			cloudApp.setVersion(app.getVersion());
		}
		cloudApp.setMD5(app.getMD5());
		cloudApp.setDownType(app.getDownType());
		cloudApp.setWifiType(app.getWifiType());
		return cloudApp;
	}

	@Override
	public void doPost(Object pageValue, UpgradeCallback callback, String path) {
		// pageValue must be a String, since it is cast when building the header.
		if (pageValue == null) {
			callback.updateAppCallback(false, new UpgradeException(
					1314,
					L10NString.getInstance().getString(
							"update_no_effective_param")));
			return;
		}
		// The base URL comes from the assets key UPDATE_URL, with a built-in default, and the
		// given path is appended.
		String updateUrl = AssetsUtil.getString(
				"UPDATE_URL", "http://upgrade.vendor.example/AppUpdateServer/") + path;
		String headerFirstCode = "0701";
		String headerSecondCode = "0004";
		String header = UpdateWrapperUtils.wrapperUpdateHeader(mContext, headerFirstCode, headerSecondCode,
				"", "", "page", (String) pageValue);
		// An empty or missing stored list leaves requestBody null, which makes the check below
		// fail with code 1314 before any request is sent.
		List<App> installedApps = UpdateDao.getInstance(mContext).getAllAppList(
				"");
		String requestBody = null;
		if (installedApps != null && !installedApps.isEmpty()) {
			List<UpdateItem> arrayList = new ArrayList<UpdateItem>();
			Iterator<App> iterator = installedApps.iterator();

			while (iterator.hasNext()) {
				App app = iterator.next();
				UpdateItem item = new UpdateItem();
				item.setAppAlias(app.getAppAlias());
				item.setSrcVersion(app.getVersion());
				arrayList.add(item);
			}
			requestBody = UpdateWrapperUtils.wrapperUpdateBody(mContext, arrayList);
		}

		try {
			if (TextUtils.isEmpty(header) || TextUtils.isEmpty(requestBody)) {
				throw new UpgradeException(1314,
						"IllegalArgumentException");
			}
			UpdateGetAppListBean appListBean = new UpdateGetAppListBean(mContext);
			List<App> onlineAppList = appListBean.parse(getResponse(updateUrl, header, requestBody))
					? appListBean.getAppList() : null;
			if (onlineAppList != null) {
				Iterator<App> iterator = onlineAppList.iterator();

				while (iterator.hasNext()) {
					App onlineApp = iterator.next();
					String networkType = NetworkInfoManager.getInstance(mContext)
							.getNetworkType();
					// On Wi-Fi, an app whose wifi type is set is marked as forced.
					if ("wifi".equalsIgnoreCase(networkType)) {
						if (onlineApp.getWifiType()) {
							onlineApp.setFroce(true);
						}
					}

					// Installed with a stored record: needs an update per compareVersion of stored
					// against new. Installed without one: per checkNeedUpgrade. Not installed:
					// needs an update and is marked new.
					if (SystemUtils.checkInstalledByPackageName(mContext,
							onlineApp.getAppAlias())) {
						App installedApp = UpdateDao.getInstance(mContext)
								.getAppByAlias(onlineApp.getAppAlias());
						if (installedApp != null) {
							if (SystemUtils.compareVersion(
									installedApp.getVersion(),
									onlineApp.getNewVersion())) {
								onlineApp.setNeedsUpdate(true);
							} else {
								onlineApp.setNeedsUpdate(false);
							}
							// A stored version of "0" is replaced by the installed package's
							// versionName; a package that cannot be found keeps the server value.
							if ("0".equalsIgnoreCase(installedApp.getVersion())) {
								try {
									PackageInfo packageInfo = mContext
											.getPackageManager()
											.getPackageInfo(
													onlineApp.getAppAlias(),
													PackageManager.GET_ACTIVITIES);
									onlineApp.setVersion(packageInfo.versionName);
								} catch (PackageManager.NameNotFoundException e) {
								}
							}

						} else {
							if (SystemUtils.checkNeedUpgrade(mContext, onlineApp
									.getAppAlias(), onlineApp.getNewVersion())) {
								onlineApp.setNeedsUpdate(true);
							}
						}
					} else {
						onlineApp.setNeedsUpdate(true);
						onlineApp.setIsNew(true);
					}

					// When the parsed isInstall is false, both flags are cleared whatever was
					// decided above.
					if (!onlineApp.isInstall()) {
						onlineApp.setNeedsUpdate(false);
						onlineApp.setIsNew(false);
					}

					// Only apps needing an update are reported and get their images; an empty
					// download path leaves the parsed dir value in place.
					if (onlineApp.isNeedsUpdate()) {
						HashMap<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("PN", onlineApp.getAppAlias());
						dataMap.put("DIS", onlineApp.getNewVersion());
						dataMap.put("K", "201");
						dataMap.put("V", "");
						dataMap.put("D", "");
						INetUpgradeImpl.getInstance().reportAction(mContext,
								dataMap, null, "clientStateAction?p=");

						String onlineAppIconPath = UpgradeDownload
								.downloadSmallFile(mContext, onlineApp
										.getIconUrl(), onlineApp.getAppAlias());
						if (!TextUtils.isEmpty(onlineAppIconPath)) {
							onlineApp.setIconDir(onlineAppIconPath);
						}
						String onlineAppImagePath = UpgradeDownload
								.downloadSmallFile(mContext, onlineApp
										.getPicUrl(), onlineApp.getAppAlias());
						if (!TextUtils.isEmpty(onlineAppImagePath)) {
							onlineApp.setPicDir(onlineAppImagePath);
						}
					}

					// Known aliases go through filterAppData so stored-only fields are kept; new
					// ones are inserted as parsed.
					if (UpdateDao.getInstance(mContext).isExistApp(
							onlineApp.getAppAlias())) {
						UpdateDao.getInstance(mContext).updateApp(
								filterAppData(onlineApp));

					} else {
						UpdateDao.getInstance(mContext).insertApp(onlineApp);
					}
				}
				callback.updateAppCallback(true, new UpgradeException(
						0, null));

			} else {
				// A reply that fails to parse ends here as a network failure, after nothing has
				// been written.
				callback.updateAppCallback(false,
						new UpgradeException(1314,
								L10NString.getInstance().getString(
										"update_net_operation_failed")));
			}

		} catch (NFSException e) {
			// Network errors map to 1314, UpgradeException is passed through as is, and any other
			// exception is logged and reported with a null exception, so the callback must accept
			// null.
			callback.updateAppCallback(false, new UpgradeException(
					1314, L10NString.getInstance()
							.getString("update_net_operation_failed")));
			return;
		} catch (UpgradeException e) {
			callback.updateAppCallback(false, e);
			return;
		} catch (Exception exception) {
			Logger.info((new StringBuilder(
					"GetAppList operate()-->Exception: ")).append(exception
					.getMessage()).toString());
			callback.updateAppCallback(false, null);
			return;
		}
	}
}
