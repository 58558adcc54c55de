/*
 * Gives callers one entry point to the account service: each public operation reads the stored
 * login from persistence and then answers from that data, asks LoginAgent for a token or
 * authorization code, or starts a login, logout, authorization or user-info activity. Activity
 * results come back through ActivityResponse wrappers that carry the flow on, usually into
 * handleLoginCallback, doCheckForAuthorize and then doGetTokenOrAuthCode. The "responseType" value
 * written into the caller's params picks the last step: ticket, code or token. Every outcome
 * reaches the caller only through callbackResult, callbackError or callbackCancel.
 */
package com.zalrelor.uac.android.api.comm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.callback.IActivityResponse;
import com.zalrelor.uac.android.common.storage.LoginInfo;
import com.zalrelor.uac.android.common.storage.Persistence;
import com.zalrelor.uac.android.common.storage.SettingsPersistence;
import com.zalrelor.uac.android.common.util.KVUtils;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LocalClient {
	private static final String TAG = "LocalClient";

	/**
	 * The context starts activities, so it must stay usable for as long as flows this client
	 * started may still deliver results.
	 */
	private Context context = null;
	private Persistence persistence = null;
	private LoginAgent agent = null;
	
	public LocalClient(Context context) {
		super();
		this.context = context;
		this.persistence = SettingsPersistence.get(context);
		this.agent = LoginAgent.createInstance(context, persistence);
		// Every agent call this client makes runs with SSO turned off.
		this.agent.setSSO(false);
	}
	
	/**
	 * Runs the public method named by method with the signature (Bundle, OnResultListener), so
	 * invoke("isLogin", b, cb) calls isLogin(b, cb). getMethod finds only public methods,
	 * inherited ones included. Failures go to the callback: 4011 for an unknown name, 4017 for a
	 * bad argument, and -1 for everything else. An exception thrown inside the target arrives as
	 * InvocationTargetException and so also becomes -1. It always returns 0; the real result
	 * arrives only through the callback.
	 */
	public int invoke(String method, Bundle params, final OnResultListener callback) throws Exception {
		String prefix = "[method:"+method+"][input:"+params+"]";
		
		LOG.i(TAG, prefix+" do invoke ...");
		
		try {
			getClass().getMethod(method, Bundle.class, OnResultListener.class).invoke(this, params, callback);
		} catch(NoSuchMethodException e) {
			// getMethods lists the declared methods, private ones included, to help diagnose a
			// wrong name.
			LOG.e(TAG, prefix+"[methods:"+getMethods()+"] invoke failed(NoSuchMethodException)", e);
			callbackError(prefix, 4011, null, callback);
		} catch(IllegalAccessException e) {
			LOG.e(TAG, prefix+" invoke failed(IllegalAccessException)", e);
			callbackError(prefix, -1, null, callback);
		} catch(IllegalArgumentException e) {
			LOG.e(TAG, prefix+" invoke failed(IllegalArgumentException)", e);
			callbackError(prefix, 4017, null, callback);
		} catch(InvocationTargetException e) {
			LOG.e(TAG, prefix+" invoke failed(InvocationTargetException)", e);
			callbackError(prefix, -1, null, callback);
		} catch(Exception e) {
			LOG.e(TAG, prefix+" invoke failed(Exception)", e);
			callbackError(prefix, -1, null, callback);
		} catch(Throwable e) {
			LOG.e(TAG, prefix+" invoke failed(Throwable)", e);
			callbackError(prefix, -1, null, callback);
		}
		
		return 0;
	}
	
	/**
	 * does it have the last login session?
	 */
	public void isLogin(Bundle params, OnResultListener callback) {
		// Only this method uses getDefaultLoginInfo; the other entry points use getLoginInfo. The
		// answer is the string "1" or "0" under "login".
		LoginInfo info = persistence.getDefaultLoginInfo();
		if(null == info) {
			Bundle bundle = new Bundle();
			KVUtils.put(bundle, "login", "0");

			callbackResult("", bundle, callback);
		}
		else {
			Bundle bundle = new Bundle();
			KVUtils.put(bundle, "login", "1");

			callbackResult("", bundle, callback);
		}
	}
	
	/**
	 * get last login account
	 */
	public void getDefaultAccount(Bundle params, OnResultListener callback) {
		// Without a stored login the caller gets error 1107 and no result.
		LoginInfo info = persistence.getLoginInfo();
		if(null == info) {
			callbackError("", 1107, null, callback);
			
			return;
		}
		
		Bundle bundle = new Bundle();
		
		KVUtils.put(bundle, "openId", info.getUid());
		KVUtils.put(bundle, "username", info.getUser());
		
		callbackResult("", bundle, callback);
	}
	
	/**
	 * get last login ticket
	 */
	public void getDefaultSession(Bundle params, OnResultListener callback) {
		LoginInfo info = persistence.getLoginInfo();
		if(null == info) {
			callbackError("", 1107, null, callback);
			
			return;
		}
		
		Bundle bundle = new Bundle();
		
		KVUtils.put(bundle, "uid", info.getUid());
		// "sid" carries the stored RTKT value.
		KVUtils.put(bundle, "sid", info.getRTKT());

		callbackResult("", bundle, callback);
	}
	
	/**
	 * get latest session, showing the login view first if there is none
	 */
	public void getTicket(Bundle params, OnResultListener callback) {
		// Writes into the caller's own params bundle; "tkt" makes handleLoginCallback answer with
		// the ticket once login completes.
		KVUtils.put(params, "responseType", "tkt");
		
		LoginInfo info = persistence.getLoginInfo();
		if(null == info) {
			// The callback is reached later, from the login activity's response.
			doLoginForOAuth(params, null, null, callback);

			return;
		}

		Bundle bundle = new Bundle();
		
		KVUtils.put(bundle, "uid", info.getUid());
		KVUtils.put(bundle, "sid", info.getRTKT());

		callbackResult("", bundle, callback);
	}
	
	/**
	 * show the user info view
	 */
	public void showUserInfo(Bundle params, OnResultListener callback) {
		// All of params travels as intent extras, and the stub passes each activity outcome
		// unchanged to the callback.
		Intent intent = AssistActivity.getIntent(context);
		intent.putExtras(params);
		intent.putExtra("activityResponse", new ActivityResponse(new IActivityResponse.Stub() {
			@Override
			public void onResult(Bundle result) throws RemoteException {
				callbackResult("", result, callback);
			}
			
			@Override
			public void onError(int rcode, String error) throws RemoteException {
				callbackError("", rcode, error, callback);
			}
			
			@Override
			public void onCancel() throws RemoteException {
				callbackCancel("", callback);
			}
		}));
		context.startActivity(intent);
	}
	
	/**
	 * get authorization code for target application
	 */
	public void getAuthCode(Bundle params, OnResultListener callback) {
		// Tried in order: no login opens the login activity, an app that needs user authorization
		// gets an authorization check, and otherwise the code is fetched directly.
		KVUtils.put(params, "responseType", "code");
		
		LoginInfo info = persistence.getLoginInfo();
		if(null == info) {
			doLoginForOAuth(params, null, null, callback);
		}
		else if(isUserAuthorizeRequired(KVUtils.get(params, "appId"))) {
			doCheckForAuthorize(params, info, null, callback);
		}
		else {
			doGetTokenOrAuthCode(params, info, null, callback);
		}
	}

	/**
	 * get authorization code for target application by switching account if user has logged in
	 */
	public void getAuthCodeBySwitchAccount(Bundle params, OnResultListener callback) {
		// When logged in, the current account is logged out first and a fresh login follows;
		// otherwise only the login runs.
		KVUtils.put(params, "responseType", "code");

		LoginInfo info = persistence.getLoginInfo();
		if(null != info) {
			doReloginBySwitchAccount(params, info, callback);
		}
		else {
			doLoginForOAuth(params, null, null, callback);
		}
	}

	/**
	 * get access token for target application by implicit mode
	 */
	public void getTokenImplicit(Bundle params, OnResultListener callback) {
		KVUtils.put(params, "responseType", "token");
		
		LoginInfo info = persistence.getLoginInfo();
		if(null == info) {
			doLoginForOAuth(params, null, null, callback);
		}
		else if(isTemporaryAccount(info.getUser())) {
			doLoginForOAuth(params, info.getUser(), info.getPwd(), callback);
		}
		else if(isUserAuthorizeRequired(KVUtils.get(params, "appId"))) {
			doCheckForAuthorize(params, info, null, callback);
		}
		else {
			doGetTokenOrAuthCode(params, info, null, callback);
		}
	}

	/**
	 * get access token for target application by implicit mode by switching account if user has logged in
	 */
	public void getTokenImplicitBySwitchAccount(Bundle params, OnResultListener callback) {
		KVUtils.put(params, "responseType", "token");
		
		LoginInfo info = persistence.getLoginInfo();
		if(null != info) {
			doReloginBySwitchAccount(params, info, callback);
		}
		else {
			doLoginForOAuth(params, null, null, callback);
		}
	}
	
	/**
	 * Starts AuthenticateActivity with the LOGOUT action, passing only screenOrientation and
	 * appId. On success it opens the login activity with no preset credentials; errors and cancels
	 * go through BasicActivityResponse's defaults.
	 */
	private void doReloginBySwitchAccount(final Bundle params, final LoginInfo info, final OnResultListener listener) {
		String appId = KVUtils.get(params, "appId");
		String uid = info.getUid();
		String prefix = "[uid:"+uid+"][account:"+info.getUser()+"][appId:"+appId+"]";
		
		try {
			Intent intent = new Intent(context, AuthenticateActivity.class);
			intent.setAction("com.zalrelor.uac.LOGOUT");
			
			KVUtils.put(intent, params, "screenOrientation");
			KVUtils.put(intent, "appId", appId);
			
			intent.putExtra("activityResponse", new ActivityResponse(new BasicActivityResponse(listener) {
				@Override
				public void onResult(Bundle result) {
					doLoginForOAuth(params, null, null, listener);
				}
			}));
			// Android needs FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and that
			// holds for every activity this class starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			context.startActivity(intent);
		}
		catch(Exception e) {
			LOG.e(TAG, "[appId:"+appId+"][uid:"+uid+"] start oauth2 activity failed(Exception)", e);
			
			callbackError(prefix, -1, null, listener);
		}
	}
	
	/**
	 * Reached when a token or code request returns the relogin code. It starts
	 * AuthenticateActivity with the LOGIN action, and on success retries the same token or code
	 * request without the extra bundle.
	 */
	private void doReloginByAuthenticate(final Bundle params, final LoginInfo info, final OnResultListener listener) {
		String uid = info.getUid();
		String user = info.getUser();
		String appId = KVUtils.get(params, "appId");
		String prefix = "[uid:"+uid+"][account:"+user+"][appId:"+appId+"]";
		
		try {
			Intent intent = new Intent(context, AuthenticateActivity.class);
			intent.setAction("com.zalrelor.uac.LOGIN");
			
			KVUtils.put(intent, params, "screenOrientation");
			KVUtils.put(intent, "appId", appId);
			
			intent.putExtra("activityResponse", new ActivityResponse(new BasicActivityResponse(listener) {
				@Override
				public void onResult(Bundle result) {
					// The login is read again because the activity may have stored a new one; the
					// captured info predates it.
					LoginInfo info = persistence.getLoginInfo();
					
					doGetTokenOrAuthCode(params, info, null, listener);
				}
			}));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	
			context.startActivity(intent);
		}
		catch(Exception e) {
			LOG.e(TAG, prefix+" start authenticate activity failed(Exception)", e);
			
			callbackError(prefix, -1, null, listener);
		}
	}

	/**
	 * Only 1163 starts reauthentication; every other nonzero code is reported as an error.
	 */
	private boolean isNeedRelogin(int rcode) {
		return rcode == 1163;
	}
	
	/**
	 * username and password are null except for a temporary account or the OAuth2 page's 112
	 * answer, where stored credentials pre-fill the form. The login result is handed to
	 * handleLoginCallback.
	 */
	private void doLoginForOAuth(final Bundle params, String username, String password, OnResultListener listener) {
		String appId = KVUtils.get(params, "appId");
		String prefix = "[appId"+appId+"][account:"+username+"]";
		
		try {
			Intent intent = new Intent(context, LoginActivity.class);

			KVUtils.put(intent, params, "screenOrientation");
			KVUtils.put(intent, "appId", appId);
			KVUtils.put(intent, "username", username);
			KVUtils.put(intent, "password", password);
			
			intent.putExtra("activityResponse", new ActivityResponse(new BasicActivityResponse(listener) {
				@Override
				public void onResult(Bundle result) {
					handleLoginCallback(params, result, listener);
				}
			}));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			context.startActivity(intent);
		}
		catch(Exception e) {
			LOG.e(TAG, prefix+" start login activity failed(Exception)", e);
			
			callbackError(prefix, -1, null, listener);
		}
	}
	
	/**
	 * Opens OAuth2Activity with uid, appId, appKey and responseType. Its result bundle goes
	 * straight to the caller, unless responseCode is 112. A missing responseCode reads as -1 and
	 * is passed through as a result.
	 */
	private void doOAuth2(final Bundle params, final LoginInfo info, final OnResultListener listener) {
		String appId = KVUtils.get(params, "appId");
		String appKey = KVUtils.get(params, "appKey");
		String uid = info.getUid();
		final String prefix = "[uid"+uid+"][appId:"+appId+"]";
		
		try {
			Intent intent = new Intent(context, OAuth2Activity.class);

			KVUtils.put(intent, params, "screenOrientation");
			KVUtils.put(intent, "uid", uid);
			KVUtils.put(intent, "appId", appId);
			KVUtils.put(intent, "appKey", appKey);
			KVUtils.put(intent, params, "responseType");
			
			intent.putExtra("activityResponse", new ActivityResponse(new BasicActivityResponse(listener) {
				@Override
				public void onResult(Bundle result) {
					int rcode = result.getInt("responseCode", -1);
					// the oauth2 page asks for a fresh login
					if(112 == rcode) {
						doLoginForOAuth(params, info.getUser(), info.getPwd(), listener);
					}
					else {
						callbackResult(prefix, result, listener);
					}
				}
			}));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			context.startActivity(intent);
		}
		catch(Exception e) {
			LOG.e(TAG, "[appId:"+appId+"][uid:"+uid+"] start oauth2 activity failed(Exception)", e);
			
			callbackError(prefix, -1, null, listener);
		}
	}
	
	/**
	 * Asks the agent whether this user has authorized the app. 0 leads to the token or code fetch
	 * with extra, and the four listed codes open the OAuth2 page, which does not receive extra.
	 * Any other code is reported with the same value.
	 */
	private void doCheckForAuthorize(final Bundle params, final LoginInfo info, final Bundle extra, final OnResultListener listener) {
		String uid = info.getUid();
		String appId = KVUtils.get(params, "appId");
		
		this.agent.checkAppAuthed(uid, appId, "", new LoginAgent.OnCheckAppAuthedListener() {
			@Override
			public void onCheckAppAuthed(int rcode, String uid, String clientId, String openId) {
				String prefix = "[rcode:"+rcode+"][uid:"+uid+"][appId:"+clientId+"]";

				LOG.i(TAG, prefix+" check authorized callback");
				
				if(0 == rcode) {
					doGetTokenOrAuthCode(params, info, extra, listener);
				}
				// these codes mean the user still has to authorize the app
				else if(2034 == rcode
						|| 2028 == rcode
						|| 2014 == rcode
						|| 2015 == rcode
						) {
					doOAuth2(params, info, listener);
				}
				else {
					callbackError(prefix, rcode, null, listener);
				}
			}
		});
	}
	
	/**
	 * Same fields as getDefaultSession, sent after a login made for a "tkt" request.
	 */
	private void doGetTicket(final LoginInfo info, final OnResultListener listener) {
		Bundle bundle = new Bundle();
		
		KVUtils.put(bundle, "uid", info.getUid());
		KVUtils.put(bundle, "sid", info.getRTKT());

		callbackResult("", bundle, listener);
	}
	
	/**
	 * Any responseType other than "code", including null, takes the token path.
	 */
	private void doGetTokenOrAuthCode(final Bundle params, final LoginInfo info, final Bundle extra, final OnResultListener listener) {
		String type = KVUtils.get(params, "responseType");
		if(TextUtils.equal(type, "code")) {
			doGetAuthCode(params, info, extra, listener);
		}
		else {
			doGetTokenImplicit(params, info, extra, listener);
		}
	}
	
	/**
	 * On success the result is the extra bundle, usually the login result, plus the token fields,
	 * so a token key overwrites an extra key of the same name. thirdId is always sent as an empty
	 * string.
	 */
	private void doGetTokenImplicit(final Bundle params, final LoginInfo info, final Bundle extra, final OnResultListener listener) {
		final String uid = info.getUid();
		final String rtkt = info.getRTKT();
		String appId = KVUtils.get(params, "appId");
		String appKey = KVUtils.get(params, "appKey");
		
		this.agent.getToken(uid, rtkt, appId, appKey, "", new LoginAgent.OnTokenListener() {
			@Override
			public void onToken(int rcode, String appId, String openId, String thirdId,
					String accessToken, String refreshToken, long expiresin) {
				
				String prefix = "[rcode:"+rcode+"][appId:"+appId+"][openId:"+openId+"][thirdId:][expiresin:"+expiresin+"]";
				
				LOG.i(TAG, prefix+" get token callback");
				
				if(0 == rcode) {
					Bundle bundle = new Bundle();

					if(null != extra) {
						bundle.putAll(extra);
					}
					
					KVUtils.put(bundle, "thirdId", "");
					KVUtils.put(bundle, "openId", openId);
					KVUtils.put(bundle, "accessToken", accessToken);
					KVUtils.put(bundle, "refreshToken", refreshToken);
					// The service's expiresin value is stored unchanged under this key.
					bundle.putLong("expireTimeMillis", expiresin);
					
					callbackResult(prefix, bundle, listener);
				}
				else {
					if(isNeedRelogin(rcode)) {
						doReloginByAuthenticate(params, info, listener);
					}
					else {
						callbackError(prefix, rcode, null, listener);
					}
				}
			}
		});
	}
	
	/**
	 * Works like doGetTokenImplicit but returns only "authCode", plus any extra, and needs no
	 * appKey.
	 */
	private void doGetAuthCode(final Bundle params, final LoginInfo info, final Bundle extra, final OnResultListener listener) {
		String uid = info.getUid();
		String rtkt = info.getRTKT();
		String appId = KVUtils.get(params, "appId");
		
		this.agent.getAuthCode(uid, rtkt, appId, "", new LoginAgent.OnAuthCodeListener() {
			@Override
			public void onAuthCode(int rcode, String code) {
				String prefix = "[rcode:"+rcode+"]";
				
				LOG.i(TAG, prefix+" get auth code callback");
				
				if(0 == rcode) {
					Bundle bundle = new Bundle();

					if(null != extra) {
						bundle.putAll(extra);
					}
					
					KVUtils.put(bundle, "authCode", code);
					
					callbackResult(prefix, bundle, listener);
				}
				else {
					if(isNeedRelogin(rcode)) {
						doReloginByAuthenticate(params, info, listener);
					}
					else {
						callbackError(prefix, rcode, null, listener);						
					}
				}
			}
		});
	}
	
	/**
	 * An app needs user authorization unless its appId begins with "101": "1015" skips the check,
	 * while "2001", null or "" require it.
	 */
	private boolean isUserAuthorizeRequired(String appId) {
		if(TextUtils.isEmpty(appId) || !appId.startsWith("101")) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Null or empty names are never temporary; "CT123" is.
	 */
	private boolean isTemporaryAccount(String account) {
		if(!TextUtils.isEmpty(account) && account.startsWith("CT")) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Runs after the login activity succeeds. The stored login is read again, and 5004 is reported
	 * if none was saved. A "tkt" request returns the ticket; otherwise the login result becomes
	 * the extra bundle for the token or code fetch, with or without the authorization check.
	 */
	private void handleLoginCallback(final Bundle params, Bundle result, final OnResultListener listener) {
		final String appId = KVUtils.get(params, "appId");
		final LoginInfo info = persistence.getLoginInfo();
		if(null == info) {
			callbackError("", 5004, null, listener);
		}
		else if(TextUtils.equal(KVUtils.get(params, "responseType"), "tkt")) {
			doGetTicket(info, listener);
		}
		else if(!isUserAuthorizeRequired(appId)) {
			doGetTokenOrAuthCode(params, info, result, listener);
		}
		else {
			doCheckForAuthorize(params, info, result, listener);
		}
	}
	
	/**
	 * Forwards each activity outcome unchanged to the listener; the flows above override only
	 * onResult to move on to their next step.
	 */
	private class BasicActivityResponse extends IActivityResponse.Stub {
		private OnResultListener listener = null;
		
		public BasicActivityResponse(OnResultListener listener) {
			this.listener = listener;
		}

		@Override
		public void onResult(Bundle result) {
			callbackResult("", result, listener);
		}

		@Override
		public void onError(int rcode, String error) {
			callbackError("", rcode, error, listener);
		}

		@Override
		public void onCancel() {
			callbackCancel("", listener);
		}
	}
	
	/**
	 * Joins the names with ";" and no leading separator, for example "a;b;c"; Java does not define
	 * the order getDeclaredMethods returns.
	 */
	private String getMethods() {
		StringBuffer sb = new StringBuffer(128);
		boolean first = true;
		Method[] methods = this.getClass().getDeclaredMethods();
		for(int i = 0; i < methods.length; i++) {
			if(first)
				first = false;
			else
				sb.append(";");
			sb.append(methods[i].getName());
		}
		return sb.toString();
	}

	/**
	 * A null callback makes this a no-op. Anything the listener throws is logged and dropped, so
	 * agent and activity callbacks never fail because of it; the same holds for the error and
	 * cancel helpers below.
	 */
	private void callbackResult(String prefix, Bundle data, OnResultListener callback) {
		if(null != callback) {
			try {
				callback.onResult(data);
			} catch(Throwable e) {
				LOG.e(TAG, prefix+"[data:"+data+"] callback result failed(Throwable)", e);
			}
		}
	}
	
	private void callbackError(String prefix, int rcode, String message, OnResultListener callback) {
		if(null != callback) {
			try {
				callback.onError(new ErrInfo(rcode, message));
			} catch(Throwable e) {
				LOG.e(TAG, prefix+"[error:"+rcode+"][message:"+message+"] callback error failed(Throwable)", e);
			}
		}
	}
	
	private void callbackCancel(String prefix, OnResultListener callback) {
		if(null != callback) {
			try {
				callback.onCancel();
			} catch(Throwable e) {
				LOG.e(TAG, prefix+" callback cancel failed(Throwable)", e);
			}
		}
	}
	
}
