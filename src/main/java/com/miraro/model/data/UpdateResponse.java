/*
 * Holds the details of one available update (app name, description, package name, version and
 * size) through plain getters and setters.
 */
package com.miraro.model.data;

public final class UpdateResponse {
	private String appName;
	private String description;
	private String packageName;
	private long size;
	private String version;

	public String getAppName() {
		return this.appName;
	}

	public String getDescription() {
		return this.description;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public long getSize() {
		return this.size;
	}

	public String getVersion() {
		return this.version;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Unboxes the argument into the primitive field, so passing null throws NullPointerException
	 * rather than storing zero.
	 */
	public void setSize(Long size) {
		this.size = size.longValue();
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
