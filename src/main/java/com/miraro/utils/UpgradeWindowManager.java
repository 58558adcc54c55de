/*
 * Holds a process-wide map from a key to an upgrade window string, with add, remove, lookup and a
 * read-only view of the values. The single instance is built by a holder class on first access and
 * cached by the synchronized getInstance.
 */
package com.miraro.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UpgradeWindowManager {

	private static UpgradeWindowManager sUpgradeWindowManager = null;

	/**
	 * ConcurrentHashMap rejects null keys and values, so a null argument to put or remove throws
	 * NullPointerException.
	 */
	private Map<String, String> upgradeWindows = new ConcurrentHashMap<String, String>();

	private UpgradeWindowManager() {
	}

	private static class SingleClassModel {
		private static UpgradeWindowManager SINGLETON = new UpgradeWindowManager();
	}

	public static synchronized UpgradeWindowManager getInstance() {
		if (null == sUpgradeWindowManager) {
			sUpgradeWindowManager = SingleClassModel.SINGLETON;
		}
		return sUpgradeWindowManager;
	}

	public void addUpgradeWindow(String key, String upgradeWindow) {
		upgradeWindows.put(key, upgradeWindow);
	}

	public void removeUpgradeWindow(String key) {
		upgradeWindows.remove(key);
	}

	public String getUpgradeWindow(String key) {
		// A null or empty key yields "" instead of throwing. An unknown key yields null.
		return (TextUtils.isEmpty(key)) ? "" : upgradeWindows.get(key);
	}

	public Collection<String> getUpgradeWindows() {
		// The view is live, so later adds and removes show through it. Callers cannot modify it.
		return Collections.unmodifiableCollection(upgradeWindows.values());
	}
}
