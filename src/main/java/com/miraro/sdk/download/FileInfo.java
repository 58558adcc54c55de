package com.miraro.sdk.download;

import com.miraro.sdk.provider.App;

/**
 * The file of one update download: where it comes from, where it goes and the App row it
 * belongs to.
 */
public class FileInfo {
	private String fileUrl;
	private String localDir;
	private String filename;
	private String desVersion;
	private String packageName;
	private App app;

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getLocalDir() {
		return localDir;
	}

	public void setLocalDir(String localDir) {
		this.localDir = localDir;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setDesVersion(String desVersion) {
		this.desVersion = desVersion;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public App getApp() {
		return app;
	}

	public void setApp(App app) {
		this.app = app;
	}
}
