/*
 * Keeps a single login record as one JSON string under a fixed key in settings storage, read and
 * written through SettingsUtils. get lazily creates one instance per process from the application
 * context. Writes turn a LoginInfo into JSON and pass the password, together with the user name,
 * through DESEncoder.encB64, and reads reverse this with decB64. Updates read the stored record,
 * change one field and write it back. Only the login-record methods touch storage; the others log
 * a warning and return a fixed value.
 */
package com.zalrelor.uac.android.common.storage;

import android.content.Context;
import android.os.Bundle;

import com.zalrelor.uac.android.common.util.DESEncoder;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.SettingsUtils;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsPersistence implements Persistence
{
	private static final String TAG = "SettingsPersistence";
	
	/**
	 * Shared instance handed out by get and guarded by that method's class lock.
	 */
	private static Persistence persistence = null;
	
	private static final String KEY_LOGIN = "persit.zalrelor.login";
	
    private static final String COLUMN_USER = "user";
    private static final String COLUMN_PWD = "pwd";
    private static final String COLUMN_UID = "uid";
    private static final String COLUMN_RTKT = "rtkt";
	
	/**
	 * get passes the application context here, so the singleton keeps no reference to a caller's
	 * short-lived context.
	 */
	private Context context = null;
	
	private SettingsPersistence(Context context)
	{
		this.context = context;
	}
	
	/**
	 * The first caller's context decides the stored application context; later arguments are
	 * ignored once the instance exists.
	 */
	public static synchronized Persistence get(Context context)
	{
		if (null == persistence)
		{
			Context appContext = context.getApplicationContext();
			persistence = new SettingsPersistence(appContext);
		}
		return persistence;
	}

	/**
	 * Gives null when nothing is stored, when the stored text is empty or when parsing fails;
	 * errors are logged, never thrown.
	 */
	@Override
	public LoginInfo getLoginInfo()
	{
		LoginInfo loginInfo = null;
		try
		{
			String json = SettingsUtils.getString(context, KEY_LOGIN, "");
			loginInfo = fromJson(json);
			LOG.i(TAG, "get login info (" + loginInfo + ")");
		}
		catch (Throwable t)
		{
			LOG.e(TAG, "get login info failed(Throwable)", t);
		}
		
		return loginInfo;
	}

	/**
	 * Clears the key first and then writes; a null argument changes nothing and returns false.
	 */
	@Override
	public boolean putLoginInfo(LoginInfo loginInfo)
	{
		boolean ok = false;
		if(loginInfo == null){
			LOG.e(TAG, "put login info failed(illegal paramter)");
		}else {
			clearLoginInfo();
			ok = insertLoginInfo(loginInfo);
		}
		return ok;
	}
	
	private boolean insertLoginInfo(LoginInfo loginInfo)
	{
		boolean ok = false;
		try{
			String json = toJson(loginInfo);
			ok = SettingsUtils.putString(context, KEY_LOGIN, json);
			if (ok)
			{
				LOG.i(TAG, "[loginInfo:" + loginInfo + "] insert login info ok");
			}
			else
			{
				LOG.e(TAG, "[loginInfo:" + loginInfo + "] insert login info failed");
			}
		}catch (Throwable t){
			LOG.e(TAG, "[user:" + loginInfo.getUser() + "insert login info failed(Throwable)", t);
		}
		
		return ok;
	}

	/**
	 * Writing an empty string counts as "no record", because fromJson returns null for empty text;
	 * the result is true even if the write throws.
	 */
	@Override
	public boolean clearLoginInfo()
	{
		try
		{
			SettingsUtils.putString(context, KEY_LOGIN, "");
			LOG.i(TAG, "clear login info ok");
		}
		catch (Throwable t)
		{
			LOG.e(TAG, "clear login info failed(Throwable)", t);
		}
		return true;
	}

	/**
	 * user is used only in log lines, and the password is set on whatever record is stored. With
	 * nothing stored, fromJson gives null, setPwd throws, and the caught error gives false.
	 */
	@Override
	public boolean updatePwd(String user, String pwd)
	{
		boolean ok = false;
		try
		{
			String json = SettingsUtils.getString(context, KEY_LOGIN, "");
			LoginInfo loginInfo = fromJson(json);
			loginInfo.setPwd(pwd);
			json = toJson(loginInfo);
			ok = SettingsUtils.putString(context, KEY_LOGIN, json);
			if (ok)
			{
				LOG.i(TAG, "[user:" + user + "][pwd:******] update pwd ok");
			}
			else
			{
				LOG.e(TAG, "[user:" + user + "][pwd:******] update pwd failed");
			}
		}
		catch(Throwable t)
		{
			LOG.e(TAG, "[user:" + user + "][pwd:******] update pwd failed(Throwable)", t);
		}
		return ok;
	}

	/**
	 * Same read-change-write as updatePwd, with oldUser only logged. The password is decoded with
	 * the stored name and re-encoded by toJson with the new name, so it stays readable after the
	 * rename.
	 */
	@Override
	public boolean updateUser(String oldUser, String user)
	{
		boolean ok = false;
		try
		{
			String json = SettingsUtils.getString(context, KEY_LOGIN, "");
			LoginInfo loginInfo = fromJson(json);
			loginInfo.setUser(user);
			json = toJson(loginInfo);
			ok = SettingsUtils.putString(context, KEY_LOGIN, json);
			if (ok)
			{
				LOG.i(TAG, "[oldUser:" + oldUser + "][newUser:" + user + "] update user ok");
			}
			else
			{
				LOG.e(TAG, "[oldUser:" + oldUser + "][newUser:" + user + "] update user failed");
			}
		}
		catch(Throwable t)
		{
			LOG.e(TAG, "[oldUser:" + oldUser + "][newUser:" + user + "] update user failed(Throwable)", t);
		}
		return ok;
	}
	
	/**
	 * All four fields must be present: a missing one makes getString throw, which is logged and
	 * gives null. The user is read before pwd because decoding needs the stored user name.
	 */
	private LoginInfo fromJson(String json){
		try
		{
			if (!TextUtils.isEmpty(json))
			{
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
				final String user = jsonObject.getString(COLUMN_USER);
				final String b64Pwd = jsonObject.getString(COLUMN_PWD);
				final String pwd = DESEncoder.decB64(b64Pwd, user);
				final String uid = jsonObject.getString(COLUMN_UID);
				final String rtkt = jsonObject.getString(COLUMN_RTKT);
				return new LoginInfo(user, pwd, uid, rtkt);
			}
		}
		catch (JSONException e)
		{	
			LOG.e(TAG, "[json: " + json + "] from json failed(JSONException)", e);
		}
		catch (Throwable t)
		{
			LOG.e(TAG, "[json: " + json + "] from json failed(Throwable)", t);
		}
		return null;
	}
	
	/**
	 * Gives null for a null record or on any failure during building.
	 */
	private String toJson(LoginInfo li){
		if(li!=null){
			final String user = li.getUser();
			try{
				JSONObject jsonObject = new JSONObject();
				KVUtils.put(jsonObject, COLUMN_USER, user);
				KVUtils.put(jsonObject, COLUMN_PWD, DESEncoder.encB64(li.getPwd(), user));
				KVUtils.put(jsonObject, COLUMN_UID, li.getUid());
				KVUtils.put(jsonObject, COLUMN_RTKT, li.getRTKT());
				return NBSJSONObjectInstrumentation.toString(jsonObject);
				
			}catch(JSONException e){
				LOG.e(TAG, "[user: " + user + "] to json failed(JSONException)", e);
			}catch(Throwable t){
				LOG.e(TAG, "[user: " + user + "] to json failed(Throwable)", t);
			}
		}else{
			LOG.e(TAG, "to json failed(illegal paramter)");
		}
		return null;
	}

	/**
	 * Not backed by storage: gives true whatever the key or defValue.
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
	 * This store holds only one record, so the default record is that same record.
	 */
	@Override
	public LoginInfo getDefaultLoginInfo()
	{
		return getLoginInfo();
	}

	/**
	 * Always null here.
	 */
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
