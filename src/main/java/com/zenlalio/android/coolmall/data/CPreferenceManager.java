/*
 * Process-wide singleton over the private SharedPreferences file "coolmall". String values are
 * keyed by enum entries that carry their own defaults, and there are generic boolean and long
 * helpers keyed by free strings. Every write goes through one shared editor and commits
 * synchronously.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class CPreferenceManager {
	private static final String PREFERENCENAME = "coolmall";
	private Context mContext;
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile CPreferenceManager preferenceManager = null;
	private SharedPreferences preferences = null;
	SharedPreferences.Editor editor = null;

	/**
	 * Only the first context passed is kept, and later callers get that instance whatever context
	 * they pass.
	 */
	public static CPreferenceManager getInstance(Context context) {
		if (preferenceManager != null) {
			return preferenceManager;
		} else {
			synchronized (CPreferenceManager.class) {
				if (preferenceManager == null) {
					preferenceManager = new CPreferenceManager(context);
				}
			}
		}
		return preferenceManager;
	}

	private CPreferenceManager(Context context) {
		mContext = context;
		preferences = mContext.getSharedPreferences(
				PREFERENCENAME, Context.MODE_PRIVATE);
		// One editor is created here and reused for every write below.
		editor = preferences.edit();
	}

	/**
	 * Each entry pairs a preference key with the fallback value returned when nothing usable is
	 * stored. RECEIVE_MSG_TIME has an empty key.
	 */
	public enum Enum_CPushPreference {
        INIT_DATA_INFO("initDataInfo", ""),
        INDEX_DATA_INFO("indextDataInfo",""),
		COMMON_LIST_ITEM_INFO("commonListItemInfo", ""),
		PARENT_CATEGORY_DATA_INFO("parentCategoryDataInfo", ""),
		CHILD_CATEGORY_DATA_INFO("childCategoryDataInfo", ""),
		TEAM_BUYING_DATA_INFO("teamBuyingDataInfo", ""),
		MORE_DATA_INFO("moreDataInfo", ""),
		GOODS_TO_PAY_DATA_INFO("goodsTopayDataInfo",""),

		RECEIVE_MSG_TIME("", ""),
		HOST_URL("HostUrl", "http://host.example"),
		BACKUP_URL("BackupUrl", "http://backup.example"),
		STATIS_URL("StatisUrl", ""),
		KEY_SPLASH_IMAGE_URL("key_splash_image_url", "");

		private String name;
		private String defaultValue;

		private Enum_CPushPreference(String name, String defaultValue) {
			this.name = name;
			this.defaultValue = defaultValue;
		}

		protected String getName() {
			return name;
		}
		protected String getDefault() {
			return defaultValue;
		}
	}

	/** CPushPreference */
	public String getPreference(Enum_CPushPreference enumPreference) {
		String value = preferences.getString(enumPreference.getName(),enumPreference.getDefault());
		if(TextUtils.isEmpty(value)){
		    value = enumPreference.getDefault();
		}
        return value;
	}
	public void setPreference(Enum_CPushPreference enumPreference, String value) {
		editor.putString(enumPreference.getName(), value);
		// commit blocks until the value is written, so a read straight after this sees the new
		// value.
		editor.commit();
	}
	/** common boolean */
	public void putBoolean(String key, boolean value) {
		// A null or empty key is ignored silently on writes. The matching getters return the
		// caller's default instead.
		if (key != null && !TextUtils.isEmpty(key)) {
			editor.putBoolean(key, value);
			editor.commit();
		}
	}
	public boolean getBoolean(String key, boolean value) {
		if (key != null && !TextUtils.isEmpty(key)) {
			return preferences.getBoolean(key, value);
		}
		return value;
	}
	/** common long */
	public void putLong(String key, long value) {
		if (key != null && !TextUtils.isEmpty(key)) {
			editor.putLong(key, value);
			editor.commit();
		}
	}
	public long getLong(String key, long value) {
		if (key != null && !TextUtils.isEmpty(key)) {
			return preferences.getLong(key, value);
		}
		return value;
	}
}
