/*
 * Gives the whole process one shared handle on a private preference file named CP_GAMEASSIST. init
 * must run first, because mPref stays null until then and the read and write methods call methods
 * on it. Each put writes through its own editor with a synchronous commit and returns this so
 * writes can be chained.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil
{
	private final static PreferenceUtil sInstance = new PreferenceUtil();
	
	private SharedPreferences mPref; 
	
	private static final String PREFERENCE_NAME = "CP_GAMEASSIST";
	
	public void init(Context context)
	{
		// Uses the application context so the stored reference does not hold onto a passed-in
		// Activity; calling init again points mPref at the same named file.
		mPref = context.getApplicationContext()
		        .getSharedPreferences(PREFERENCE_NAME, 
		        		Context.MODE_PRIVATE);
	}

	public SharedPreferences pref()
	{
		return mPref;
	}
	
	public static PreferenceUtil getInstance()
	{
		return sInstance;
	}
	
	public SharedPreferences.Editor editor()
	{
		return mPref.edit();
	}
	
	public int getInt(String key, int defValue)
	{
		return mPref.getInt(key,defValue);
	}
	
	public PreferenceUtil putInt(String key, int value)
	{
		mPref.edit().putInt(key, value).commit();
		return this;
	}
	
	public String getString(String key, String defValue)
	{
		return mPref.getString(key, defValue);
	}
	
	public PreferenceUtil putString(String key, String value)
	{
	    // A null key or value makes the call a silent no-op, so passing null does not clear an
	    // entry.
	    if(key != null && value != null)
	    {
	        mPref.edit().putString(key, value).commit();
	    }
		return this;
	}
	
	public boolean getBoolean(String key, boolean defValue)
	{
	    if (key != null)
	    {
	        return mPref.getBoolean(key, defValue);
	    }
	    else
	    {
	        // A null key returns false regardless of defValue.
	        return false;
	    }
	}
	
	public PreferenceUtil putFloat(String key, float value)
	{
        mPref.edit().putFloat(key, value).commit();
        return this;
    }
	
	public float getFloat(String key, float defValue)
    {
        return mPref.getFloat(key, defValue);
    }
	
	public PreferenceUtil putBoolean(String key, boolean value)
	{
	    mPref.edit().putBoolean(key, value).commit();
		return this;
	}
	
	public boolean contains(String key)
	{
	    return mPref.contains(key);
	}
}
