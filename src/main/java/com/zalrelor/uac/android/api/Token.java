/*
 * Holds one user's OAuth credentials for an app and decides whether they can still be used.
 * CoolRequest calls isTokenValid before every request. clear drops the user data but keeps appId.
 * toJSON, toBundle and toString export only the fields that are set.
 */
package com.zalrelor.uac.android.api;

import android.os.Bundle;

import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 令牌
 *
 */
public class Token {
	private static final String TAG = "Token";
	
	private String appId = null;
	
	private String openId = null;
	private String accessToken = null;
	private String refreshToken = null;
	
	/**
	 * An absolute time in epoch milliseconds, compared with System.currentTimeMillis. The value 0
	 * means unset and makes isTokenValid false.
	 */
	private long expireTimeMillis = 0;
	/**
	 * Set and cleared here but not used by the validity check or either export.
	 */
	private long lastTimeMillis  = 0;
	
	public String getAppId(){
		return appId;
	}
	public void setAppId(String appId){
		this.appId = appId;
	}
	
	public String getAccessToken(){
		return accessToken;
	}
	public void setAccessToken(String accessToken){
		this.accessToken = accessToken;
	}
	
	public String getRefreshToken(){
		return refreshToken;
	}
	public void setRefreshToken(String refreshToken){
		this.refreshToken = refreshToken;
	}
	
	public String getOpenId(){
		return openId;
	}
	public void setOpenId(String openId){
		this.openId = openId;
	}
	
	public long getExpireTimeMillis(){
		return expireTimeMillis;
	}
	public void setExpireTimeMillis(long expireTimeMillis){
		this.expireTimeMillis = expireTimeMillis;
	}
	
	public long getLastTimeMillis(){
		return lastTimeMillis;
	}
	public void setLastTimeMillis(long lastTimeMillis){
		this.lastTimeMillis = lastTimeMillis;
	}
	
	public boolean isTokenValid(){
		// Example: with expireTimeMillis 1000 ms after now, the token stays valid for one more
		// second. From that instant on it is invalid, even though openId and accessToken are still
		// set.
		return hasUser() && (System.currentTimeMillis() < expireTimeMillis);
	}
	
	public boolean hasUser(){
		return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken);
	}
	
	public void clear(){
		// appId is kept, so the same Token can be filled again for the same app.
		openId      = null;
		accessToken  = null;
		refreshToken = null;
		
		expireTimeMillis = 0;
		lastTimeMillis   = 0;
	}
	
	public JSONObject toJSON(){
		JSONObject json = new JSONObject();
		
		// Each field has its own try, so a failure on one is logged and the remaining fields are
		// still written.
		try {
			if (!TextUtils.isEmpty(appId)) {
				json.put("appId", appId);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put appId("+appId+") failed(JSONException)", e);
		}
		
		try {
			if(!TextUtils.isEmpty(openId)){
				json.put("openId", openId);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put openId("+openId+") failed(JSONException)", e);
		}

		try {
			if (!TextUtils.isEmpty(accessToken)) {
				json.put("accessToken", accessToken);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put accessToken failed(JSONException)", e);
		}
		
		try {
			if (!TextUtils.isEmpty(refreshToken)) {
				json.put("refreshToken", refreshToken);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put refreshToken failed(JSONException)", e);
		}
		
		try {
			if (expireTimeMillis > 0) {
				json.put("expireTimeMillis", expireTimeMillis);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "put expireTimeMillis("+expireTimeMillis+") failed(JSONException)", e);
		}
		
		return json;
	}
	/**
	 * Uses the same keys and omissions as toJSON, with expireTimeMillis stored as a long.
	 */
	public Bundle toBundle(){
		Bundle bundle = new Bundle();
		
		if (!TextUtils.isEmpty(appId)) {
			bundle.putString("appId", appId);
		}
		
		if(!TextUtils.isEmpty(openId)){
			bundle.putString("openId", openId);
		}

		if (!TextUtils.isEmpty(accessToken)) {
			bundle.putString("accessToken", accessToken);
		}
		
		if (!TextUtils.isEmpty(refreshToken)) {
			bundle.putString("refreshToken", refreshToken);
		}
		
		if (expireTimeMillis > 0) {
			bundle.putLong("expireTimeMillis", expireTimeMillis);
		}
		
		return bundle;
	}
	@Override
	public String toString(){
		return toJSON().toString();
	}
	
}
