package com.zenlalio.android.coolmall.model;

import android.content.Context;

import com.zenlalio.android.coolmall.data.CPreferenceManager;
import com.zenlalio.android.coolmall.data.CPreferenceManager.Enum_CPushPreference;

/**
 * The settings of the newer classes: the same "coolmall" preferences the data classes keep (the
 * statistics URL of the init answer among them), under the keys these classes name.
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

    private final CPreferenceManager mPreferences;

    private AppConfig(Context context) {
        mPreferences = CPreferenceManager.getInstance(context);
    }

    public static AppConfig getInstance(Context context) {
        return new AppConfig(context);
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
