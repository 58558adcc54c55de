/*
 * Stores the user name and user id as strings in the private "coolmall_user_Info" preferences
 * file; each getter returns the caller's default when its key is absent.
 */
package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoPreference {
	
	private static final String USER_NAME_KEY  = "user_name";
	private static final String USER_ID_KEY    = "user_id";
	/**
	 * Public and non-final, so code outside this class can read or reassign the file name that all
	 * four methods open.
	 */
	public static String COOL_MALL_USER_INFO        = "coolmall_user_Info";
	
	@SuppressWarnings("unused")
	private String mUserId;

	
	public static void setUserName(Context context, String userName) {
		SharedPreferences set = context.getSharedPreferences(COOL_MALL_USER_INFO,
		        Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = set.edit();
		edit.putString(USER_NAME_KEY, userName);
		// commit writes synchronously; passing null as userName removes the key, so getUserName
		// then returns its default.
		edit.commit();
	}
	
	public static String getUserName(Context context, String defaultName){
		SharedPreferences set = context.getSharedPreferences(COOL_MALL_USER_INFO,
		        Context.MODE_PRIVATE);
		return set.getString(USER_NAME_KEY, defaultName);
	}	
	
	public static void setUserId(Context context, String uid) {
		SharedPreferences set = context.getSharedPreferences(COOL_MALL_USER_INFO,
		                    Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = set.edit();
		edit.putString(USER_ID_KEY, uid);
		edit.commit();
	}
	
	public static String	getUserId(Context context, String defaultId){
		SharedPreferences set = context.getSharedPreferences(COOL_MALL_USER_INFO,
		        Context.MODE_PRIVATE);
		return set.getString(USER_ID_KEY, defaultId);
	}
}
