/*
 * Plain holder of the values a client registers and logs in with: app credentials, device
 * identity, SDK version and the XMPP resource. It does no checking of its own, so any field stays
 * null until its setter runs.
 */
package com.miraro.model.data;

/**
 * What the push server needs to register and log a client in.
 */
public class ClientBean {
	private String appId;
	private String appKey;
	private String appSecret;
	private String deviceId;
	private String deviceType;
	private String version;
	/**
	 * XMPPConnection.login puts its resource argument after the slash of the full address it
	 * builds, clientId@service/resource.
	 */
	private String resource;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}
}
