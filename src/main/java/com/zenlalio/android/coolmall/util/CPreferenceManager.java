/*
 * Stores string settings in one private SharedPreferences file, using keys and fallback values
 * carried by the enum constants. A singleton, created on first use, holds the preferences and a
 * single editor. Callers read through getPreference and write through setPreference, and each
 * write is committed at once.
 */
package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Description: sharedPreferences管理 <BR>
 */
public class CPreferenceManager {
    /**
     * 
     * Description: Key枚举 <BR>
     */
    public static enum Enum_CPushPreference {

        /**
         * Each constant pairs its storage key with the value returned when nothing non-empty is
         * stored; every default here is the empty string.
         */
        RECOMMEND_CHANNEL_BANNER("banner", ""),
        RECOMMEND_CHANNEL_OPERATION("operation", ""),
        RECOMMEND_CHANNEL_SORT("sort", ""),
        PAYMENT_CHANNEL_INFO("payment", ""),
        CONTROL_CYCLE_INFO("controlInfo", ""),
        DAILY_BARGAIN_INFO("bargain", ""),
        DAILY_BARGAIN_SORT("bargainSort", "");
        private String name;

        private String defaultValue;

        /**
         * 构造函数
         * 
         * @param name
         * @param defaultValue
         */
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

    private static final String PREFERENCENAME = "coolmall";

    /**
     * Marked volatile so that a thread passing the unlocked check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile CPreferenceManager preferenceManager = null;

    private SharedPreferences preferences = null;

    /**
     * A single editor is reused for every write; setPreference commits after each put, so no edits
     * wait on a later call.
     */
    SharedPreferences.Editor editor = null;

    private Context mContext;

    private CPreferenceManager(Context context) {
        this.mContext = context;
        preferences = mContext.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * getSingleton
     * 
     * @param context
     * @return the shared instance
     */
    public static CPreferenceManager getInstance(Context context) {
        // Double-checked locking: the unlocked check is the fast path, and the second check under
        // the class lock makes only one instance when threads race; the context given on later
        // calls is ignored.
        if (preferenceManager != null) {
            return preferenceManager;
        } else {
            synchronized (CPreferenceManager.class) {
                if (preferenceManager == null) {
                    preferenceManager = new CPreferenceManager(context);
                }
            }
            return preferenceManager;
        }
    }

    public String getPreference(Enum_CPushPreference enumPreference) {
        String res = preferences.getString(enumPreference.getName(), enumPreference.getDefault());
        // The default replaces both a missing key and a stored empty string, so saving "" reads
        // back as the default.
        if (TextUtils.isEmpty(res)) {
            res = enumPreference.getDefault();
        }
        return res;
    }

    /**
     * 提交数据
     */
    public void setPreference(Enum_CPushPreference enumPreference, String value) {
        editor.putString(enumPreference.getName(), value);
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        editor.commit();
    }
}
