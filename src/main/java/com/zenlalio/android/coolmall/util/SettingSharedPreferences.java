/*
 * Keeps the notification switch and the do-not-disturb begin and end times as ints in the private
 * "nomal_config" preferences file, through one private read helper and one private write helper.
 * Switches are stored as 1 for on and 0 for off. Each getter supplies its own default for a
 * missing key: notifications on, begin 22:00, end 9:00.
 */
package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingSharedPreferences {
    /**
     * One file holds every key below; renaming a key string leaves values saved under the old name
     * unread.
     */
    public static String NOMAL_CONFIGFILE  = "nomal_config";
    public static String NOMAL_NOTICE_SWITCH_FLAG    = "noticewitch";//通知栏开关状态标记
    /** 只提醒我开关 **/
    public static String NOMAL_NOTICE_ONLY_ME_FLAG    = "noticeonlymewitch";
    
    public static String NOMAL_NO_DISTURB_SWITCH_FLAG = "nodisturbwitch";//免打扰开关状态标记
    public static String NOMAL_NO_DISTURB_BEGIN_TIME_HOUR = "no_disturb_begin_time_hour";//免打扰开始时间小时标记
    public static String NOMAL_NO_DISTURB_BEGIN_TIME_MINUTES = "no_disturb_begin_time_minutes";//免打扰开始时间分钟标记
    public static String NOMAL_NO_DISTURB_END_TIME_HOUR = "no_disturb_end_time_hour";//免打扰结束时间小时标记
    public static String NOMAL_NO_DISTURB_END_TIME_MINUTES = "no_disturb_end_time_minutes";//免打扰结束时间分钟标记
    
    /**
     * Stored encoding for switches; getNoticeState treats any stored int other than 1 as off.
     */
    private static int SWITCH_ON = 1;
    private static int SWITCH_OFF = 0;
    
	/**
     * Method name：getNomalSettingInfo
     * <p>
     * description:获取常规设置信息
     * 
     * @param context
     *            上下文
     * @param key
     *            关键字
     * @param defValue
     *            默认值
     * @return 返回获取的值
     */
    private static int getNomalSettingInfo(Context context, String key,
            int defValue) {
        // Returns defValue only when key is absent; a key stored with a non-int value makes getInt
        // throw ClassCastException.
        SharedPreferences set = context.getSharedPreferences(
                NOMAL_CONFIGFILE, Context.MODE_PRIVATE);
        return set.getInt(key, defValue);
    }

    /**
     * Method name：saveNomalSettingInfo
     * <p>
     * description:保存常规设置信息
     * 
     * @param context
     *            上下文
     * @param key
     *            关键字
     * @param defValue
     *            保存的值
     */
    private static void saveNomalSettingInfo(Context context, String key,
            int defValue) {
        SharedPreferences set = context.getSharedPreferences(
                NOMAL_CONFIGFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = set.edit();
        edit.putInt(key, defValue);
        // commit writes synchronously on the calling thread.
        edit.commit();
    }
    
    public static boolean getNoticeState(Context context) {
        // Defaulting to SWITCH_ON makes notifications read as enabled until the user turns them
        // off.
        return (SWITCH_ON == getNomalSettingInfo(context, NOMAL_NOTICE_SWITCH_FLAG,
                SWITCH_ON));
    }
    
    public static void setNoticeState(Context context, boolean isOpen) {
        saveNomalSettingInfo(context, NOMAL_NOTICE_SWITCH_FLAG,
                isOpen ? SWITCH_ON : SWITCH_OFF);
    }
    
    /**
     * Values are stored exactly as given, with no conversion, so the getters return whatever hour
     * or minute was last saved.
     */
    public static void setNoDisturbEndTimeHour(Context context, int end_time) {
        saveNomalSettingInfo(context, NOMAL_NO_DISTURB_END_TIME_HOUR,
                end_time);
    }
    
	/**
	 * 免打扰结束时间--小时
	 */
	public static int  getNoDisturbEndTimeHour(Context context){
	    return getNomalSettingInfo(context, NOMAL_NO_DISTURB_END_TIME_HOUR,
	            9);
	}
	
	public static void setNoDisturbEndTimeMinutes(Context context, int end_time) {
	    saveNomalSettingInfo(context, NOMAL_NO_DISTURB_END_TIME_MINUTES,
	            end_time);
	}
	
	/**
	 * 免打扰结束时间--分钟
	 */
	public static int  getNoDisturbEndTimeMinutes(Context context){
	    return getNomalSettingInfo(context, NOMAL_NO_DISTURB_END_TIME_MINUTES,
	            0);
	}
	
	public static void setNoDisturbBeginTimeHour(Context context, int start_time) {
	    saveNomalSettingInfo(context, NOMAL_NO_DISTURB_BEGIN_TIME_HOUR,
	            start_time);
	}
    
	/**
	 * 免打扰开始时间--小时
	 */
	public static int  getNoDisturbBeginTimeHour(Context context){
	    // Default begin hour 22 pairs with end hour 9 and minutes 0 for a 22:00 to 9:00 window.
	    return getNomalSettingInfo(context, NOMAL_NO_DISTURB_BEGIN_TIME_HOUR,
	            22);
	}
	
	public static void setNoDisturbBeginTimeMinutes(Context context, int start_time) {
	    saveNomalSettingInfo(context, NOMAL_NO_DISTURB_BEGIN_TIME_MINUTES,
	            start_time);
	}
	
	/**
	 * 免打扰开始时间--分钟
	 */
	public static int  getNoDisturbBeginTimeMinutes(Context context){
	    return getNomalSettingInfo(context, NOMAL_NO_DISTURB_BEGIN_TIME_MINUTES,
	            0);
	}

}
