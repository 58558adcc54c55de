/*
 * Stores the login record as an Android system account of type "com.zalrelor.uac" through
 * AccountManager, with one lazily created instance per process. The account name is the user, the
 * password is the DESEncoder.encB64 output made with that name, and uid, rtkt, a "sid" copy of the
 * token and a "preferred" flag go into the account's user data. Saving first removes every account
 * of that type and then adds a new one, and a rename takes the same path. Only the login methods
 * do real work; the others log a warning and return a fixed value.
 */
package com.zalrelor.uac.android.common.storage;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.zalrelor.uac.android.common.util.DESEncoder;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;

public class SystemAccountPersistence implements Persistence
{
	private static final String TAG = "SystemAccountPersistence";
	
	private static Persistence persistence = null;

	private static final String COLUMN_UID = "uid";
    private static final String COLUMN_RTKT = "rtkt";
	private static final String COLUMN_PREFERRED = "preferred";
	
	private AccountManager accountManager = null;
	
	private SystemAccountPersistence(Context context)
	{
		accountManager = AccountManager.get(context);
	}
	
	public static synchronized Persistence get(Context context)
	{
		if (null == persistence)
		{
			Context appContext = context.getApplicationContext();
			persistence = new SystemAccountPersistence(appContext);
		}
		return persistence;
	}

	@Override
	public LoginInfo getLoginInfo()
	{
		LoginInfo loginInfo = null;
		try
		{
			// When several accounts of the type exist, the first one returned is used and the
			// count is logged.
			Account[] accounts = accountManager.getAccountsByType("com.zalrelor.uac");
			if (null == accounts || accounts.length <= 0)
			{
				loginInfo = null;
			}
			else
			{
				if (accounts.length > 1)
				{
					LOG.w(TAG, "there're " + accounts.length + " login infos");
				}
				
				final String user = accounts[0].name;
				// The stored password is decoded with the account name, the same name passed when
				// it was encoded.
				final String pwd = DESEncoder.decB64(accountManager.getPassword(accounts[0]), user);
				final String uid = accountManager.getUserData(accounts[0], COLUMN_UID);
				final String sid = accountManager.getUserData(accounts[0], "sid");
				final String rtkt =  accountManager.getUserData(accounts[0], COLUMN_RTKT);
				
				// Uses rtkt, or the "sid" user-data value when rtkt is null or empty, so an
				// account holding only "sid" still gives a token.
				String token = rtkt;
				if (TextUtils.isEmpty(token)) 
					token = sid;
				
				loginInfo = new LoginInfo(user, pwd, uid, token);
				LOG.i(TAG, "get login info (" + loginInfo);
			}
		}
		catch (Throwable t)
		{
			LOG.e(TAG, "get login info failed(Throwable)", t);
		}
		return loginInfo;
	}

	/**
	 * Removing all accounts first keeps a single account of this type, since addAccountExplicitly
	 * returns false for an account that already exists.
	 */
	@Override
	public boolean putLoginInfo(LoginInfo info)
	{
		boolean ok = false;
		if(info == null){
			LOG.e(TAG, "login info is null while saving");
		}else {
			clearLoginInfo();
			ok = insertLoginInfo(info);
		}
		return ok;
	}
	
	private boolean insertLoginInfo(LoginInfo loginInfo)
	{
		boolean ok = false;
		try
		{
			Account account = new Account(loginInfo.getUser(), "com.zalrelor.uac");
			String pwd = DESEncoder.encB64(loginInfo.getPwd(), loginInfo.getUser());
			Bundle userData = new Bundle();
			userData.putString(COLUMN_UID, loginInfo.getUid());
			userData.putString(COLUMN_PREFERRED, "1");
			userData.putString(COLUMN_RTKT, loginInfo.getRTKT());
			// The token is also saved under "sid", which matches the fallback read in
			// getLoginInfo.
			userData.putString("sid", loginInfo.getRTKT());			
			ok = accountManager.addAccountExplicitly(account, pwd, userData);
			if (ok)
			{
				LOG.i(TAG, "[loginInfo:" + loginInfo + "] insert login info ok");
			}
			else
			{
				LOG.e(TAG, "[loginInfo:" + loginInfo + "] insert login info failed");
			}
		}catch (Exception e){
			LOG.e(TAG, "[loginInfo:" + loginInfo + "insert login info failed(Exception)", e);
		}catch (Throwable t){
			LOG.e(TAG, "[loginInfo:" + loginInfo + "insert login info failed(Throwable)", t);
		}
		
		return ok;
	}

	@Override
	public boolean clearLoginInfo()
	{
		boolean ok = false;
		try
		{
			Account[] accounts = accountManager.getAccountsByType("com.zalrelor.uac");
			if (null != accounts)
			{
				for (Account account : accounts)
				{
					// getResult blocks until each removal finishes, so the add that follows in
					// putLoginInfo does not overlap it; because it blocks, this must run off the
					// main thread.
					accountManager.removeAccount(account, null, null).getResult();
				}
			}
			LOG.i(TAG, "clear login info ok");
			ok = true;
		}
		catch (Throwable t)
		{
			LOG.e(TAG, "clear login info failed(Throwable)", t);
		}
		return ok;
	}

	/**
	 * Sets the password on the account named by user without checking that it exists, so true only
	 * means no exception was thrown; the password is encoded with that same name, as getLoginInfo
	 * expects.
	 */
	@Override
	public boolean updatePwd(String user, String pwd)
	{
		boolean ok = false;
		try
		{
			Account account = new Account(user, "com.zalrelor.uac");
			String encPwd = DESEncoder.encB64(pwd, user);
			accountManager.setPassword(account, encPwd);
			LOG.i(TAG, "[user:" + user + "][pwd:******] update pwd ok");
			ok = true;
		}
		catch(Exception e)
		{
			LOG.e(TAG, "[user:" + user + "][pwd:******] update pwd failed(Exception)", e);
		}
		catch(Throwable t)
		{
			LOG.e(TAG, "[user:" + user + "][pwd:******] update pwd failed(Throwable)", t);
		}
		return ok;
	}

	/**
	 * Renames by reading the record, setting the new name and saving it through putLoginInfo,
	 * which removes the old account and adds a new one with the password re-encoded under newUser;
	 * oldUser is not used, and false results when no account exists.
	 */
	@Override
	public boolean updateUser(String oldUser, String newUser)
	{
		boolean ok = false;
		LoginInfo loginInfo = getLoginInfo();
		if (null != loginInfo)
		{
			loginInfo.setUser(newUser);
			ok = putLoginInfo(loginInfo);
		}
		return ok;
	}

	/**
	 * Gives true whatever the key or defValue.
	 */
	@Override
	public boolean getMetaBoolean(String key, boolean defValue)
	{
		LOG.w(TAG, "[method:getMetaBoolean] unsupported");
		return true;
	}

	@Override
	public boolean putMetaBoolean(String key, boolean value)
	{
		LOG.w(TAG, "[method:putMetaBoolean] unsupported");
		return true;
	}

	@Override
	public boolean removeMetaBoolean(String key)
	{
		LOG.w(TAG, "[method:removeMetaBoolean] unsupported");
		return true;
	}

	/**
	 * Always null here, while the settings store answers the same call with its single record.
	 */
	@Override
	public LoginInfo getDefaultLoginInfo()
	{
		LOG.w(TAG, "[method:getDefaultLoginInfo] unsupported");
		return null;
	}

	@Override
	public LoginInfo syncLoginInfo()
	{
		LOG.w(TAG, "[method:syncLoginInfo] unsupported");
		return null;
	}

	@Override
	public String getUserItem(String user, String key)
	{
		LOG.w(TAG, "[method:getUserItem] unsupported");
		return null;
	}

	@Override
	public boolean putUserItem(String user, String key, String value)
	{
		LOG.w(TAG, "[method:putUserItem] unsupported");
		return true;
	}

	@Override
	public boolean removeUserItem(String user, String key)
	{
		LOG.w(TAG, "[method:removeUserItem] unsupported");
		return true;
	}

	@Override
	public Bundle getUserInfo(String user)
	{
		LOG.w(TAG, "[method:getUserInfo] unsupported");
		return null;
	}

	@Override
	public boolean putUserInfo(String user, Bundle userInfo)
	{
		LOG.w(TAG, "[method:putUserInfo] unsupported");
		return true;
	}

	@Override
	public boolean removeUserInfo(String user)
	{
		LOG.w(TAG, "[method:removeUserInfo] unsupported");
		return true;
	}
}
