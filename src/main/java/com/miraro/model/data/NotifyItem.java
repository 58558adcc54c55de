/*
 * Mutable record of one application's update notification: what the user is shown (name, new
 * version, size, icon, description, update time), where the package is downloaded from, and the
 * live download state. Setters fill every field, but only pkgName and downloadState have getters
 * in this class, so the package name and the DownloadState are the only parts that can be read
 * back.
 */
package com.miraro.model.data;

/**
 * What the update service keeps about one download notification (NotifyManager holds a list per
 * notification id): the application shown and the state of its download.
 */
public class NotifyItem {
	private String appName;
	private String pkgName;
	private String appNewVersion;
	/**
	 * Kept as a long, so sizes past the int range still fit; this class does not fix the unit.
	 */
	private long appPkgSize;
	private String appIconURL;
	private String appIconDir;
	private String appDownloadURL;
	private String appUpdateTime;
	private String appDescription;
	private int showNotify;
	private int notifyId;
	/**
	 * Stays null until setDownloadState runs; the object is held by reference, so changing its
	 * state or progress changes it for every holder of this item.
	 */
	private DownloadState downloadState;

	/** The download's state (the download library's download_state) and its percent. */
	public static class DownloadState {
		private int state;
		private int progress;

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setAppNewVersion(String appNewVersion) {
		this.appNewVersion = appNewVersion;
	}

	public void setAppPkgSize(long appPkgSize) {
		this.appPkgSize = appPkgSize;
	}

	public void setAppIconURL(String appIconURL) {
		this.appIconURL = appIconURL;
	}

	public void setAppIconDir(String appIconDir) {
		this.appIconDir = appIconDir;
	}

	public void setAppDownloadURL(String appDownloadURL) {
		this.appDownloadURL = appDownloadURL;
	}

	public void setAppUpdateTime(String appUpdateTime) {
		this.appUpdateTime = appUpdateTime;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public void setShowNotify(int showNotify) {
		this.showNotify = showNotify;
	}

	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}
}
