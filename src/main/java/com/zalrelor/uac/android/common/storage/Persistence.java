/*
 * Storage contract for one saved login record (read, replace, change password or user, clear),
 * plus boolean meta flags, string items per user and a Bundle of info per user.
 */
package com.zalrelor.uac.android.common.storage;

import android.os.Bundle;

public interface Persistence
{
	LoginInfo getLoginInfo();
	LoginInfo getDefaultLoginInfo();
	LoginInfo syncLoginInfo();
	boolean   putLoginInfo(LoginInfo loginInfo);
	boolean   updatePwd(String user, String pwd);
	boolean   updateUser(String oldUser, String user);
	boolean   clearLoginInfo();
	
	boolean getMetaBoolean(String key, boolean defValue);
	boolean putMetaBoolean(String key, boolean value);
	boolean removeMetaBoolean(String key);
	
	String  getUserItem(String user, String key);
	boolean putUserItem(String user, String key, String value);
	boolean removeUserItem(String user, String key);
	
	Bundle  getUserInfo(String user);
	boolean putUserInfo(String user, Bundle userInfo);
	boolean removeUserInfo(String user);
}
