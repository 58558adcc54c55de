package com.zenlalio.android.coolmall.model;

import android.content.Context;

import com.zenlalio.android.coolmall.data.CPreferenceManager;
import com.zenlalio.android.coolmall.data.CPreferenceManager.Enum_CPushPreference;

/**
 * The settings the newer classes read, kept in the "coolmall" preferences of data.CPreferenceManager
 * under the same keys, so a value the older classes store (the statistics URL InitDataInfo gets) is
 * the one read here.
 */
public class AppConfig {

    public enum ConfigKey {
        STATIS_URL(Enum_CPushPreference.STATIS_URL),
        GOODS_TO_PAY_DATA_INFO(Enum_CPushPreference.GOODS_TO_PAY_DATA_INFO);

        private final Enum_CPushPreference preference;

        ConfigKey(Enum_CPushPreference preference) {
            this.preference = preference;
        }
    }

    private static AppConfig sInstance;

    private final CPreferenceManager mPreferences;

    private AppConfig(Context context) {
        mPreferences = CPreferenceManager.getInstance(context);
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppConfig(context);
        }
        return sInstance;
    }

    public String getValue(ConfigKey key) {
        return mPreferences.getPreference(key.preference);
    }

    public String get(ConfigKey key) {
        return getValue(key);
    }

    public void put(ConfigKey key, String value) {
        mPreferences.setPreference(key.preference, value);
    }
}
