/*
 * Defines a fixed set of named keys, each a shared constant that wraps the text it prints as, so
 * callers pass a typed key and get its plain name back through toString.
 */
package com.miraro.model.data;

public class PushAppInfoKey {

	public static final PushAppInfoKey appId = new PushAppInfoKey("appId");

	public static final PushAppInfoKey appKey = new PushAppInfoKey("appKey");

	public static final PushAppInfoKey appSecret = new PushAppInfoKey("appSecret");

	public static final PushAppInfoKey masterSecret = new PushAppInfoKey("masterSecret");

	public static final PushAppInfoKey clientId = new PushAppInfoKey("clientId");

	public static final PushAppInfoKey packageName = new PushAppInfoKey("packageName");

	public static final PushAppInfoKey appName = new PushAppInfoKey("appName");

	public static final PushAppInfoKey versionCode = new PushAppInfoKey("versionCode");

	public static final PushAppInfoKey versionName = new PushAppInfoKey("versionName");

	public static final PushAppInfoKey deviceId = new PushAppInfoKey("deviceId");

	public static final PushAppInfoKey deviceType = new PushAppInfoKey("deviceType");

	public static final PushAppInfoKey intergratedPushVersion = new PushAppInfoKey("intergratedPushVersion");

	private String value;

	/**
	 * The constructor is public, so keys beyond the listed constants can be made. Because equals
	 * is not overridden, two keys built from the same text are still different objects.
	 */
	public PushAppInfoKey(String s) {
		value = s;
	}

	@Override
	public String toString() {
		// Returns null if the key was built from null.
		return value;
	}
}
