/*
 * Wraps the account server's operations as asynchronous calls: login and re-login, third-party
 * login and binding, logout, tokens and auth codes, registration, verification codes, password and
 * profile changes, photo upload and logo download. Each operation builds a Requester from one
 * shared RequestBuilder and runs it inside a Runnable passed to Executor.execute. It reports back
 * through a listener with an rcode: 0 for success, the server's rcode when the request is
 * rejected, or -1 when an exception interrupts the work. Successful logins and password or profile
 * changes are written to the shared Persistence, where loginAgain, logout and offline getUserInfo
 * read them back. When isSSO is set, login and logout also broadcast an Intent through the stored
 * Context.
 */
package com.zalrelor.uac.android.common.ws2;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrelor.uac.android.api.ws.RequestBuilder;
import com.zalrelor.uac.android.api.ws.RequestBuilder.Requester;
import com.zalrelor.uac.android.api.ws.SimpleXmlParser;
import com.zalrelor.uac.android.common.storage.LoginInfo;
import com.zalrelor.uac.android.common.storage.Persistence;
import com.zalrelor.uac.android.common.storage.SettingsPersistence;
import com.zalrelor.uac.android.common.util.Base64;
import com.zalrelor.uac.android.common.util.DataEyeUtils;
import com.zalrelor.uac.android.common.util.EncryptUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.ws.HTTPTransporter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginAgent {
	
	private static final String TAG = "LoginAgent";
	
	/**
	 * Store for login credentials, cached user profiles and meta flags. Runnables read and write
	 * it after the method that queued them has returned.
	 */
	private Persistence persistence = null;
	/**
	 * Configured once in the constructor with the device id and model, then reused by every
	 * build*Request call in this class.
	 */
	private RequestBuilder requestBuilder = null;
	/**
	 * Used for the SSO broadcasts and by isNetworkAvailable; sendMessage skips broadcasting when
	 * it is null.
	 */
	private Context context = null;
	/**
	 * When true, a successful login and every logout that passes the password check also broadcast
	 * LOGIN or LOGOUT actions through sendMessage.
	 */
	private boolean isSSO = false;
	public boolean isSSO() {
		return isSSO;
	}

	public void setSSO(boolean isSSO) {
		this.isSSO = isSSO;
	}

	/**
	 * Private so instances come from createInstance, which supplies a fallback Persistence. The
	 * device id is read from the application context rather than the passed one.
	 */
	private LoginAgent(Context context, Persistence persistence) {
		this.context = context;
		this.persistence = persistence;
		String deviceId = SystemUtils.getDeviceId(context.getApplicationContext());
		String deviceModel = SystemUtils.getDeviceModel();
		requestBuilder = RequestBuilder.createInstance();
		requestBuilder.setDeviceId(deviceId);
		requestBuilder.setDeviceModel(deviceModel);
	}
	
	/**
	 * A null persistence is replaced by SettingsPersistence.get(context), so callers can pass null
	 * to use the settings-backed store.
	 */
	public static LoginAgent createInstance(Context context,Persistence persistence) {
		Persistence p = persistence;
		if(p == null) {
			p = SettingsPersistence.get(context);
		}
		return new LoginAgent(context, p);
	}
	
	/**
	 * Logs in again with the credentials saved by a previous login, so the caller needs no user
	 * input. With no saved LoginInfo, it reports rcode -1 with null uid and session synchronously,
	 * without queuing any work.
	 */
	public void loginAgain(final Context context, String appId, final OnLoginListener listener) {
		if(persistence == null){
			persistence = SettingsPersistence.get(context);
		}
		LoginInfo loginInfo = persistence.getLoginInfo();
		// A null or empty appId is sent as "", so the request always carries a non-null value.
		final String appIdAgain = TextUtils.isEmpty(appId)?"":appId;
		if(loginInfo != null){
			String pwd = loginInfo.getPwd();
			// The stored form is kept unchanged so the LoginInfo rewritten on success holds the
			// same password string as before.
			final String storedPwd = pwd;
			// The saved password may be stored as "MD5:" plus a hash, or as plain text. "MD5:abc"
			// sends "abc" as is, while a plain "secret" is hashed with getMD5String first. Either
			// way, the server receives the same hashed form that login sends.
			if(pwd.startsWith("MD5:")){
				pwd = pwd.substring(4);
			}else{
				pwd = EncryptUtils.getMD5String(pwd);
			}
			final String password = pwd;
			final String user = loginInfo.getUid();
			LOG.i(TAG, "[user:" + user + "][pwd:***][appId:" + appIdAgain + "] " + "loginAgain" + " ...");
			Executor.execute(new Runnable() {
				
				@Override
				public void run() {
					String session = null;
					String uid = null;
					int rcode = -1;
					try {
						// The early return below still reaches the finally block, so the listener
						// always hears back, with the server rcode on rejection and -1 on an
						// exception.
						Requester r = requestBuilder.buildLoginRequest(user, password, appIdAgain);
						r.execute();
						
						if(!r.isOK()) {
							rcode = r.getRcode();
							LOG.e(TAG, "[user:" + user + "][pwd:***][appId:" + appIdAgain + "] " + "login" + " failed(" + rcode + ")");
							return;
						}
						
						uid = r.getString("UserID");
						session = r.getString("Session");
						DataEyeUtils.report1Param("com.dataeye.DCAccount", "login", String.class, uid);
						LoginInfo loginInfo = new LoginInfo(user, storedPwd, uid, session);
						boolean saved = persistence.putLoginInfo(loginInfo);
						// A successful server login whose credentials fail to save is reported as
						// 5004 rather than 0, and the uid and session are still passed on.
						rcode = saved?0:5004;
					} catch (Exception e) {
						LOG.e(TAG, "[user:" + user + "][pwd:***][appId:" + appIdAgain + "] " + "login" + " failed(Exception)", e);
					} finally {
						if(listener != null) {
							listener.onLogin(rcode, uid, session);
				 		}
					}
				}
			});
		}else if(listener != null){
			listener.onLogin(-1, null, null);
		}
	}

	/**
	 * Hashes the password before sending it, but saves the caller's original password in
	 * LoginInfo. On success it also sets the "imported" meta flag and, in SSO mode, broadcasts the
	 * uid and session.
	 */
	public boolean login(final String user, final String password, final String appId, final OnLoginListener listener) {
		/**
		 * 根据用户名(手机号,邮箱)、密码、appId登录
		 */
		final String pwdMD5 = EncryptUtils.getMD5String(password);
		LOG.i(TAG, "[user:" + user + "][pwd:***][appId:" + appId + "] " + "login" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				String session = null;
				String uid = null;
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildLoginRequest(user, pwdMD5, appId);
					r.execute();
					
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[user:" + user + "][pwd:***][appId:" + appId + "] " + "login" + " failed(" + rcode + ")");
						return;
					}
					
					uid = r.getString("UserID");
					session = r.getString("Session");
					LoginInfo loginInfo = new LoginInfo(user, password, uid, session);
					boolean result = persistence.putLoginInfo(loginInfo);
					// 增加一个自动导入标志
					persistence.putMetaBoolean("imported", true);
					rcode = result?0:5004;
					// The report and SSO broadcast happen only when the credentials were also
					// saved; a 5004 result skips both.
					if(rcode == 0){
						// 数据统计
						DataEyeUtils.report1Param("com.dataeye.DCAccount", "login", String.class, uid);
						if(isSSO){//只有在uac登录的时候发送广播
							// Receivers of the LOGIN action read the uid under "Uid" and the
							// session under "Sid".
							Bundle bundle = new Bundle();
							bundle.putString("Uid", uid);
							bundle.putString("Sid", session);
							sendMessage("com.zalrelor.uac.LOGIN", bundle);
							
							LOG.i(TAG, "send login boardcast end!");
						}
					}
				} catch (Exception e) {
					LOG.e(TAG, "[user:" + user + "][pwd:***][appId:" + appId + "] " + "login" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onLogin(rcode, uid, session);
			 		}
				}
			}
		});
		// Returning true only means the work was queued; the outcome arrives through the listener.
		return true;
	}
	
	/**
	 * Logs in with a third-party account, sending appId, user and password unhashed to a fixed
	 * endpoint URL. Nothing is persisted; the listener receives ownId, uid and accessToken on
	 * success.
	 */
	public boolean loginThird(final String appId, final String user, final String password, final OnLoginThirdListener listener) {
		/**
		 * 根据第三方账号登录
		 */
		LOG.i(TAG, "[appId:" + appId + "][user:" + user + "][password:***] " + "login third" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				String uid = null;
				String ownId = null;
				String accessToken = null;
				String userId = null;
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildLoginThirdRequest(appId, user, password);
					r.execute("https://accounts.example/UserManage/usermgrnewprofilter/");
					
					if(!r.isOK()) {
						LOG.e(TAG, "[appId:" + appId + "][user:" + user + "][password:***] " + "login third" + " failed(" + r.getRcode() + ")");
						// Only for rcode 1186 is the UserID field read from the rejected response,
						// and it is passed as the last listener argument, userId, while uid stays
						// null.
						if(1186 == r.getRcode()){
							userId = r.getString("UserID");
						}
						rcode = r.getRcode();
						return;
					}
					
					ownId = r.getString("OwnId");
					uid = r.getString("UserID");
					accessToken = r.getString("AccessToken");
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[appId:" + appId + "][user:" + user + "][password:***] " + "login third" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onLoginThird(rcode, ownId, uid, accessToken,userId);
			 		}
				}
			}
		});
		return true;
	}
	/**
	 * 将第三方账号与已有账号绑定
	 */
	public boolean bindThird(final String appId, final String uid, final String thirdId, final OnBindThirdListener listener) {
		// Binds thirdId to the account uid and returns the OpenID, access and refresh tokens, and
		// lifetime from the response. No result is persisted here.
		LOG.i(TAG, "[appId:" + appId + "][uid:" + uid + "][thirdId:" + thirdId + "] " + "bind third" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				String openId = null;
				String accessToken = null;
				String refreshToken = null;
				long expiresIn = 0;
				try {
					Requester r = requestBuilder.buildBindThirdRequest(appId, uid, thirdId);
					r.execute("https://accounts.example/UserManage/usermgrnewprofilter/");
					
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[appId:" + appId + "][uid:" + uid + "][thirdId:" + thirdId + "] " + "bind third" + " failed(" + rcode + ")");
						return;
					}
					
					openId = r.getString("OpenID");
					accessToken = r.getString("AccessToken");
					refreshToken = r.getString("RefreshToken");
					String expiresInStr = r.getString("Expiresin");
					// Long.valueOf throws on a missing or non-numeric Expiresin. The catch then
					// leaves rcode at -1 while the tokens already read are still handed to the
					// listener.
					expiresIn = Long.valueOf(expiresInStr);
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[appId:" + appId + "][uid:" + uid + "][thirdId:" + thirdId + "] " + "bind third" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onBindThird(rcode, thirdId, openId, accessToken, refreshToken, expiresIn);
			 		}
				}
			}
		});
		return true;
	}
	
	/**
	 * Asks whether account is already bound, turning a server rcode into a boolean. rcode 0 means
	 * not bound; rcode 1101 is treated as success with binded true; any other rcode is passed
	 * through with binded false.
	 */
	public boolean checkUserBinded(final String account, final OnCheckUserBindedListener listener) {
		LOG.i(TAG, "[account:" + account + "] " + "check user binded" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				boolean binded = false;
				try {
					Requester r = requestBuilder.buildCheckUserBindedRequest(account);
					r.execute("https://accounts.example/UserManage/usermgrnewprofilter/");
					
					if(r.getRcode() == 0){
						rcode = 0;
					}else if(1101 == r.getRcode()){
						rcode = 0;
						binded = true;
					}else{
						rcode = r.getRcode();
						// This return still runs the finally block, so the listener receives the
						// passed-through rcode.
						return;
					}
				} catch (Exception e) {
					LOG.e(TAG, "[account:" + account + "] " + "check user binded" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onCheckUserBinded(rcode, binded);
			 		}
				}
			}
		});
		return true;
	}
	
	
	/**
	 * Returns true when there is no saved LoginInfo, or when the saved user name starts with "CT".
	 * An empty or null user name returns false. logout uses this to skip the password check.
	 */
	private boolean isTemporaryAccount(){
		boolean ret = true;
		LoginInfo info = persistence.getLoginInfo();
		if(info != null){
			String user = info.getUser();
			if(!TextUtils.isEmpty(user)){
				if(user.startsWith("CT")){
					ret = true;
				}else{
					ret = false;
				}
			}else{
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * 登出uac account
	 */
	public boolean logout(final String uid, final String sessionId, final String password, final OnLogoutListener listener) {
		// A logout goes ahead only for a temporary account or a matching password; otherwise the
		// listener gets rcode 1103 and nothing is cleared. The server's logout rcode is only
		// logged: once the request runs, local login info and the uid's cached profile are cleared
		// and rcode is 0.
		LOG.i(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "] " + "logout" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				try {
					/**
					 * 如果是临时用户
					 * 不需要校验密码
					 * 否则需要校验密码
					 */
					if(isTemporaryAccount() || validatePassword(password)){
						Requester r = requestBuilder.buildLogoutRequest(uid, sessionId);
						r.execute();
						LOG.i(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "] " + "logout" + "(" + r.getRcode() + ")");
						// Clearing happens after the request returns, whatever rcode it carried.
						// Only an exception from execute stops it.
						persistence.clearLoginInfo();
						persistence.removeUserInfo(uid);//清楚用户数据
						if(isSSO){
							//回调登出广播
							sendMessage("com.zalrelor.uac.LOGOUT");
						}
						rcode = 0;
						DataEyeUtils.report("com.dataeye.DCAccount", "logout");
					}else{
						LOG.e(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "] " + "logout" + " password mismatch");
						rcode = 1103;
					}
				} catch (Exception e) {
					LOG.e(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "] " + "logout" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onLogout(rcode, uid);
			 		}
				}
			}
		});
		return true;
	}

	/**
	 * 根据appId获取相应的app的信息
	 */
	public boolean getAppInfo(final String appId, final OnAppInfoListener listener) {
		// Fetches the display data for appId and renames the server fields to appName, appLogoUrl,
		// appScope and Authorize in a new Bundle. On failure the listener receives a null Bundle.
		LOG.i(TAG, "[appId:" + appId + "] " + "get appInfo" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				Bundle appInfo = null;
				try {
					Requester r = requestBuilder.buildGetAppInfoRequest(appId);
					r.execute();
					
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[appId:" + appId + "] " + "get appInfo" + " failed(" + rcode + ")");
						return;
					}
					
					appInfo = new Bundle();
					appInfo.putString("appName", r.getString("Appname"));
					appInfo.putString("appLogoUrl", r.getString("Appheadimage"));
					appInfo.putString("appScope", r.getString("Scopecode"));
					appInfo.putString("Authorize", r.getString("Authorize"));
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[appId:" + appId + "] " + "get appInfo" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onAppInfo(rcode, appId, appInfo);
			 		}
				}
			}
		});
		return true;
	}
	
	/**
	 * 根据用户的相应的uid获取用户的信息
	 */
	public boolean getUserInfo(final String uid, final OnUserInfoListener listener) {
		// Returns the profile for uid with local key names. With no network it answers from the
		// Persistence cache with rcode 0, without asking the server. Online, it parses the
		// response's Body element, converts the keys with old2New and refreshes the cache before
		// reporting.
		LOG.i(TAG, "[uid:" + uid + "] " + "get userInfo" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				Bundle userInfo = null;
				try {
					// 无网络时使用本地缓存的用户信息
					if(!isNetworkAvailable()) {
						userInfo = persistence.getUserInfo(uid);
						rcode = 0;
						return;
					}
					Requester r = requestBuilder.buildGetUserInfoRequest(uid);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[uid:" + uid + "] " + "get userInfo" + " failed(" + rcode + ")");
						return;
					}
					String userInfoStr = r.getResponse();
					SimpleXmlParser xmlParser = new SimpleXmlParser(userInfoStr);
					Bundle bundle = xmlParser.getBundle("Body");
					userInfo = old2New(bundle);
					// Caching the converted bundle keeps offline reads in the same key format as
					// online results.
					persistence.putUserInfo(uid, userInfo);
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[uid:" + uid + "] " + "get userInfo" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onUserInfo(rcode, uid, userInfo);
			 		}
				}
			}
		});
		return true;
	}
	/**
	 * 提交原密码和新密码,成功后将新密码保存
	 */
	public boolean changePassword(final String account, final String uid, final String sid, String oldPassword, String newPassword, final OnChangeListener listener) {
		// Both passwords are hashed before the request. On success the plain new password is saved
		// for account through updatePwd, the same form login stores.
		final String oldPwdMD5 = EncryptUtils.getMD5String(oldPassword);
		final String newPwdMD5 = EncryptUtils.getMD5String(newPassword);
		LOG.i(TAG, "[uId:" + uid + "][oldPwd:***][newPwd:***] " + "get userInfo" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildChangePasswordRequest(uid,sid, oldPwdMD5, newPwdMD5);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[uId:" + uid + "][oldPwd:***][newPwd:***] " + "change password" + " failed(" + rcode + ")");
					} else {
						persistence.updatePwd(account,newPassword);
						rcode = 0;
					}
				} catch (Exception e) {
					LOG.e(TAG, "[account:" + account + "][oldPwd:***][newPwd:***] " + "change password" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onChanged(rcode);
			 		}
				}
			}
		});
		return true;
	}

	/**
	 * 根据用户的userId以及相应的修改项去修改 
	 */
	public boolean changeUserInfo(final String uid, final String sid, final Bundle userInfo, String value, int modifyType, final OnChangeListener listener) {
		// Sends only value and modifyType to the server. On success the whole userInfo bundle
		// supplied by the caller replaces the cached profile for uid, so the caller passes the
		// already-updated profile.
		LOG.i(TAG, "[uid:" + uid + "][sid:" + sid + "] " + "change userInfo" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildChangeUserInfoRequest(uid,sid, value, modifyType);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[uid:" + uid + "][sid:" + sid + "] " + "change password" + " failed(" + rcode + ")");
					} else {
						persistence.putUserInfo(uid, userInfo);
						rcode = 0;
					}
				} catch (Exception e) {
					LOG.e(TAG, "[uid:" + uid + "][sid:" + sid + "] " + "change password" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onChanged(rcode);
			 		}
				}
			}
		});
		return true;
	}
	/**
	 * 检查appId所代表的App是否在此uid上被授权过了scope
	 */
	public boolean checkAppAuthed(final String uid, final String appId, final String scope, final OnCheckAppAuthedListener listener) {
		// Reports rcode 0 when the server accepts that appId holds scope for uid, otherwise the
		// server rcode. The inputs are echoed back to the listener so one listener can tell calls
		// apart.
		LOG.i(TAG, "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "] " + "check app authed" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildCheckAuthRequest(uid, appId, scope);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[uid:" + uid + "][appId:" + appId + "][tscope:" + scope + "] " + "check app auth" + " failed(" + rcode + ")");
					} else {
						rcode = 0;
					}
				} catch (Exception e) {
					LOG.e(TAG, "[uid:" + uid + "][appId:" + appId + "][tscope:" + scope + "] " + "check app auth" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onCheckAppAuthed(rcode, uid, appId, scope);
			 		}
				}
			}
		});
		return true;
	}

	/**
	 * 根据appId,判断是否内部应用,如果不是,就采用使用第三方AppKey请求token的方法
	 */
	public boolean getToken(final String uid, final String sessionId, final String appId,
			final String appKey, final String scope, final OnTokenListener listener) {
		// Chooses the token flow by appId: isInternalApp ids take the single-request direct path,
		// and all others take the two-step path that exchanges an auth code.
		if(isInternalApp(appId)) {
			return getTokenDirectly(uid, sessionId, appId, appKey, scope, listener);
		} else {
			return getTokenThird(uid, sessionId, appId, appKey, scope, listener);
		}
	}
	/**
	 * 根据appId获取相应的授权码
	 */
	public boolean getAuthCode(final String uid, final String sessionId,
			final String appId, final String scope,final OnAuthCodeListener listener) {
		// Requests only the auth code, passing null where the token flows pass appKey, and returns
		// the Authcode field.
		LOG.i(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "][appId:" + appId + "][scope:" + scope + "] " + "get auth code" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				String authCode = null;
				try {
					// 1:请求授权码
					Requester r = requestBuilder.buildRequestTokenRequest(uid, sessionId, appId, null, scope);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "][appId:" + appId + "][scope:" + scope + "] " + "request auth code" + " failed(" + rcode + ")");
						return;
					}
					authCode = r.getString("Authcode");
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "][appId:" + appId + "][scope:" + scope + "] " + "auth code" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onAuthCode(rcode, authCode);
			 		}
				}
			}
		});
		return true;
	}
	
	/**
	 * Parses appId as a decimal int and treats any value below 1020000 as internal. For example,
	 * "1019999" and "-5" are internal, while "1020000" is not. A null or non-numeric appId throws
	 * inside the try and yields false.
	 */
	private boolean isInternalApp(String appId) {
		boolean result = false;
		try {
			int id = Integer.parseInt(appId);
			if(id < 1020000) {
				result = true;
			}
		} catch(Exception e) {
			result =  false;
		}
		return result;
	}

	/**
	 * Two requests in order: the first obtains an Authcode using appKey, and the second exchanges
	 * that code for access and refresh tokens. A rejection at either step returns that step's
	 * rcode, and the second step is never sent if the first fails.
	 */
	private boolean getTokenThird(final String uid, final String sessionId, final String appId, final String appKey, final String scope, final OnTokenListener listener) {
		LOG.i(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "][appId:" + appId + "][appKey:***][scope:" + scope + "] " + "get token third" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				String userId = null;
				String authCode = null;
				String accessToken = null;
				String refreshToken = null;
				String ownId = null;
				long expiresIn = 0;
				try {
					
					// 1:请求授权码
					Requester r = requestBuilder.buildRequestTokenRequest(uid, sessionId, appId, appKey, scope);
					r.execute();
					
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "][appId:" + appId + "][appKey:***][scope:" + scope + "] " + "request token third" + " failed(" + rcode + ")");
						return;
					}
					
					authCode = r.getString("Authcode");
					
					// 2:请求accessToken/refreshToken
					Requester accessTokenRequester = requestBuilder.buildAccessTokenRequest(uid, sessionId, appId, appKey, scope, authCode);
					accessTokenRequester.execute();
					
					if(!accessTokenRequester.isOK()) {
						rcode = accessTokenRequester.getRcode();
						LOG.e(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "][appId:" + appId + "][appKey:***][scope:" + scope + "] " + "access token third" + " failed(" + rcode + ")");
						return;
					}
					
					accessToken = accessTokenRequester.getString("AccessToken");
					refreshToken = accessTokenRequester.getString("RefreshToken");
					String expiresInStr = accessTokenRequester.getString("Expiresin");
					ownId = accessTokenRequester.getString("OwnId");
					// Parsing comes after the tokens and ownId are read, so a bad Expiresin leaves
					// rcode -1 and userId null but still passes those values to the listener.
					expiresIn = Long.valueOf(expiresInStr);
					rcode = 0;
					// userId is set only on full success, so a non-null uid in onToken implies
					// rcode 0.
					userId = uid;
				} catch (Exception e) {
					LOG.e(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "][appId:" + appId + "][appKey:***][scope:" + scope + "] " + "get token third" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onToken(rcode, appId, userId, ownId, accessToken, refreshToken, expiresIn);
			 		}
				}
			}
		});
		return true;
	}
	
	/**
	 * Gets access and refresh tokens in a single request for internal apps. Success and failure
	 * are reported in the same shape as getTokenThird.
	 */
	private boolean getTokenDirectly(final String uid, final String sessionId, final String appId, final String appKey, final String scope, final OnTokenListener listener) {
		LOG.i(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "][appId:" + appId + "][appKey:***][scope:" + scope + "] " + "get token directly" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				String userId = null;
				String accessToken = null;
				String refreshToken = null;
				String ownId = null;
				long expiresIn = 0;
				try {
					// 1:一步到位请求accessToken/refreshToken
					Requester r = requestBuilder.buildRequestTokenDirectlyRequest(uid, sessionId, appId, appKey, scope);
					r.execute();
					
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "][appId:" + appId + "][appKey:***][scope:" + scope + "] " + "request token directly" + " failed(" + rcode + ")");
						return;
					}
					
					accessToken = r.getString("AccessToken");
					refreshToken = r.getString("RefreshToken");
					String expiresInStr = r.getString("Expiresin");
					ownId = r.getString("OwnId");
					expiresIn = Long.valueOf(expiresInStr);
					rcode = 0;
					userId = uid;
				} catch (Exception e) {
					LOG.e(TAG, "[uid:" + uid + "][sessionId:" + sessionId + "][appId:" + appId + "][appKey:***][scope:" + scope + "] " + "request token directly" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onToken(rcode, appId, userId, ownId, accessToken, refreshToken, expiresIn);
			 		}
				}
			}
		});
		return true;
	}

	/**
	 * 请求相应的手机号的验证码,用于注册
	 */
	public boolean requestAuthCode(final String username, final String appId, final OnRequestAuthCodeListener listener) {
		// Asks the server to send a registration verification code to username for appId. The
		// listener receives only the rcode.
		LOG.i(TAG, "[username:" + username + "] " + "request authCode" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildRequestAuthCodeRequest(username, appId);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[username:" + username + "] " + "request authCode" + " failed(" + rcode + ")");
						return;
					}
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[username:" + username + "] " + "request authCode" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onRequestAuthCode(rcode);
			 		}
				}
			}
		});
		return true;
	}
	/**
	 * 请求相应的手机号的验证码，用于找回密码的
	 */
	public boolean requestFindPwdAuthCode(final String username,
			final OnRequestAuthCodeListener listener) {
		// Same as requestAuthCode but builds the find-password request, which carries no appId,
		// and reports through the same listener type.
		LOG.i(TAG, "[username:" + username + "] " + "request findpwd authCode" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildFindPwdAuthCodeRequest(username);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[username:" + username + "] " + "request findpwd authCode" + " failed(" + rcode + ")");
						return;
					}
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[username:" + username + "] " + "request findpwd authCode" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onRequestAuthCode(rcode);
			 		}
				}
			}
		});
		return true;
	}
	/**
	 * 验证手机号码和验证码是否正确
	 */
	public boolean validateAuthCode(final String username, final String authCode, final OnValidateAuthCodeListener listener) {
		// Checks that authCode matches username on the server; only the rcode is reported.
		LOG.i(TAG, "[username:" + username + "][tauthCode:" + authCode + "] " + "validate auth code" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildValidateAuthCodeRequest(username, authCode);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[username:" + username + "][authCode:" + authCode + "] " + "validate token" + " failed(" + rcode + ")");
						return;
					}
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[username:" + username + "][authCode:" + authCode + "] " + "validate token" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onValidateAuthCode(rcode);
			 		}
				}
			}
		});
		return true;
	}
	
	/**
	 * 注册
	 */
	public boolean register(final String appId, final String user, final String password, String authCode, final OnRegisterListener listener) {
		// authCode is logged but is not passed to buildRegisterRequest. The listener receives the
		// hashed password, not the plain one, even on failure.
		final String pwdMD5 = EncryptUtils.getMD5String(password);
		LOG.i(TAG, "[tappId:" + appId + "][user:" + user + "][pwd:***][tauthCode:" + authCode + "] " + "register" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildRegisterRequest(appId, user, pwdMD5);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[tappId:" + appId + "][user:" + user + "][pwd:***] " + "register" + " failed(" + rcode + ")");
						return;
					}
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[tappId:" + appId + "][user:" + user + "][pwd:***] " + "register" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onRegister(rcode, user, pwdMD5);
			 		}
				}
			}
		});
		return true;
	}
	/**
	 * 轻量注册,由服务端分配账号和密码
	 */
	public boolean registerLightly(final String appId, final OnRegisterListener listener) {
		// The server assigns the account: on success the listener receives the NickName and
		// Password fields as user and pwd, and on failure both are null.
		LOG.i(TAG, "[appId:" + appId + "] " + "register lightly" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				String user = null;
				String pwd = null;
				try {
					Requester r = requestBuilder.buildLightRegisterRequest(appId);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[appId:" + appId + "] " + "register lightly" + " failed(" + rcode + ")");
						return;
					}
					user = r.getString("NickName");
					pwd = r.getString("Password");
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[appId:" + appId + "] " + "register lightly" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onRegister(rcode, user, pwd);
			 		}
				}
			}
		});
		return true;
	}
	
	/**
	 * 不绑定手机号码，而是要发送验证码
	 */
	public boolean bindPhoneNoRequestAuthCode(final String appId, final String uid, final String sid, final String phoneNo, final OnBindListener listener) {
		// Asks the server to send a verification code to phoneNo for the bound uid and sid. The
		// binding itself is completed by bindPhoneNoValidateAuthCode.
		LOG.i(TAG, "[tappId:" + appId + "][uid:" + uid + "][sid:" + sid + "][phoneNo:" + phoneNo + "] " + "bind phone no" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildBindPhoneNoRequestAuthCodeRequest(appId, uid, sid, phoneNo);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[tappId:" + appId + "][uid:" + uid + "][sid:" + sid + "][phoneNo:" + phoneNo + "] " + "bind" + " failed(" + rcode + ")");
						return;
					}
					
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[tappId:" + appId + "][uid:" + uid + "][sid:" + sid + "][phoneNo:" + phoneNo + "] " + "bind" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onBind(rcode);
			 		}
				}
			}
		});
		return true;
	}	
	
	/**
	 * 绑定手机号码
	 */
	public boolean bindPhoneNoValidateAuthCode(final String appId, final String uid, final String sid, final String phoneNo, final String authCode, final OnBindListener listener) {
		// Completes the phone binding by submitting the code sent by bindPhoneNoRequestAuthCode
		// together with the same phoneNo.
		LOG.i(TAG, "[tappId:" + appId + "][uid:" + uid + "][sid:" + sid + "][phoneNo:" + phoneNo + "][authCode:" + authCode + "] " + "bind phone no" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildBindPhoneNoValidateAuthCodeRequest(appId, uid, sid, phoneNo, authCode);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[tappId:" + appId + "][uid:" + uid + "][sid:" + sid + "][phoneNo:" + phoneNo + "][authCode:" + authCode + "] " + "bind" + " failed(" + rcode + ")");
						return;
					}
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[tappId:" + appId + "][uid:" + uid + "][sid:" + sid + "][phoneNo:" + phoneNo + "][authCode:" + authCode + "] " + "bind" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onBind(rcode);
			 		}
				}
			}
		});
		return true;
	}
	/**
	 * Binds phoneNo to the account identified by uid and tempUser, sending the password hashed.
	 * Nothing is persisted locally on success.
	 */
	public boolean bindPhoneNo(final String appId, final String uid, final String tempUser, final String phoneNo, String password, final OnBindListener listener) {
		final String pwdMD5 = EncryptUtils.getMD5String(password);
		LOG.i(TAG, "[tappId:" + appId + "][uid:" + uid + "][phoneNo:" + phoneNo + "][pwd:***] " + "bind phone no" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildBindPhoneNoRequest(appId, uid, tempUser, phoneNo, pwdMD5);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[tappId:" + appId + "][uid:" + uid + "][phoneNo:" + phoneNo + "][pwd:***] " + "bind" + " failed(" + rcode + ")");
						return;
					}
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[tappId:" + appId + "][uid:" + uid + "][phoneNo:" + phoneNo + "][pwd:***] " + "bind" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onBind(rcode);
			 		}
				}
			}
		});
		return true;
	}
	
	/**
	 * 绑定邮箱
	 */
	public boolean bindEmail(final String appId, final String uid, final String email, final boolean rebind, String password, final OnBindListener listener) {
		// rebind is passed through to the request builder, and the password is hashed before
		// sending. The outcome is only the rcode.
		final String pwdMD5 = EncryptUtils.getMD5String(password);
		LOG.i(TAG, "[tappId:" + appId + "][uid:" + uid + "][email:" + email + "][pwd:***] " + "bind phone no" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildBindEmailRequest(appId, uid, email, rebind, pwdMD5);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[tappId:" + appId + "][uid:" + uid + "][email:" + email + "][rebind:" + rebind + "][pwd:***] " + "bind" + " failed(" + rcode + ")");
						return;
					}
					rcode = 0;
				} catch (Exception e) {
					LOG.e(TAG, "[tappId:" + appId + "][uid:" + uid + "][email:" + email + "][rebind:" + rebind + "][pwd:***] " + "bind" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onBind(rcode);
			 		}
				}
			}
		});
		return true;
	}
	
	/**
	 * On success the plain new password is saved for user, matching the form login stores. The
	 * authCode authorises the reset on the server.
	 */
	public boolean resetPassword(final String user, String password, final String authCode, final OnResetPwdListener listener) {
		final String pwdMD5 = EncryptUtils.getMD5String(password);
		LOG.i(TAG, "[user:" + user + "][pwd:***][tauthCode:" + authCode + "] " + "reset pwd" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				try {
					Requester r = requestBuilder.buildResetPwdRequest(user, pwdMD5, authCode);
					r.execute();
					if(!r.isOK()) {
						rcode = r.getRcode();
						LOG.e(TAG, "[user:" + user + "][pwd:***] " + "reset pwd" + " failed(" + rcode + ")");
					} else {
						 persistence.updatePwd(user, password);
						 
						 rcode = 0;
					}
				} catch (Exception e) {
					LOG.e(TAG, "[user:" + user + "][pwd:***] " + "reset pwd" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onResetPwd(rcode);
			 		}
				}
			}
		});
		return true;
	}
	
	/**
	 * 修改用户头像
	 */
	public boolean doModifyPhoto(final String user, final String uid, final String sid,final String photoId,final OnModifyPhotoListener listener){
		// On success the server's IconUrl is cached under the "headIconUrl" key, the same local
		// key old2New produces, so a later offline getUserInfo shows the new photo. On failure the
		// listener receives "".
		LOG.i(TAG, "[user:" + user + "][uid:" + uid + "][sid:" + sid + "][photoId:" + photoId + "] " + "doModifyPhoto" + "...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				int rcode = -1;
				String iconUrl = "";
				try {
					Requester r = requestBuilder.buildModifyPhotoRequest(uid, sid, photoId);
					r.execute();
					if(!r.isOK()){
						rcode = r.getRcode();
						LOG.e(TAG, "[user:" + user + "][uid:" + uid + "][sid:" + sid + "][photoId:" + photoId + "] " + "modify photo" + " failed(" + rcode + ")");
					}else{
						iconUrl = r.getResponse();//解析
						// The raw response read just above is replaced here; only the IconUrl
						// field reaches the listener and the cache.
						iconUrl = r.getString("IconUrl");
						persistence.putUserItem(uid, "headIconUrl", iconUrl);
						rcode = 0;
					}
				} catch (Exception e) {
					LOG.e(TAG, "[user:" + user + "][uid:" + uid + "][sid:" + sid + "][photoId:" + photoId + "] " + "reset pwd" + " failed(Exception)", e);
				} finally {
					if(listener != null) {
						listener.onModifyPhoto(rcode,iconUrl);
			 		}
				}
			}
		});
		return true;
	}
	/**
	 * 根据url下载logo
	 */
	public boolean getLogo(final String logoUrl, final OnLogoListener listener) {
		// The download result is relayed from HTTPTransporter's callback unchanged. Only an
		// exception thrown while starting the download produces rcode -1 here. listener is called
		// without a null check, so a listener is expected.
		LOG.i(TAG, "[logoUrl:" + logoUrl + "] " + "get logo" + " ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					HTTPTransporter transporter = HTTPTransporter.createTransporter();
					transporter.download(logoUrl, new HTTPTransporter.OnDownloadListener() {
						
						@Override
						public void onDownload(int rcode, byte[] data) {
							listener.onLogo(rcode, data);
						}
					}, null);
				} catch (Exception e) {
					LOG.e(TAG, "[logoUrl:" + logoUrl + "] " + "get logo" + " failed(Exception)", e);
					listener.onLogo(-1, null);
				}
			}
		});
		return true;
	}
	
	/**
	 * The sid goes into the upload URL as the access_token parameter, next to uid. The result
	 * comes from HTTPTransporter through the caller's listener, or as onRequest(-1, null) when
	 * reading the file or starting the upload throws.
	 */
	public boolean uploadPhoto(final String uid, final String sid, final String path,final HTTPTransporter.OnRequestListener listener){
		final String url = "http://upload.example/rest/2.0/upload/headimg?method=upload&access_token=" + sid + "&uid=" + uid
					+ "&channel=uac";
		final String prefix = "[uid:" + uid + "] [sid:" + sid + "] [filePath:" + path + "]";
		LOG.i(TAG, prefix + " upload photo ...");
		Executor.execute(new Runnable() {
			
			@Override
			public void run() {
				RandomAccessFile raf = null;
				try {
					File file = new File(path);
					// The whole file is read into memory, with the buffer sized from the file's
					// length cast to int.
					int len = (int)file.length();
					raf = new RandomAccessFile(file, "r");
					byte[] buf = new byte[len];
					raf.readFully(buf);
					raf.close();
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Accept-Encoding", "deflate");
					// The file name is Base64-encoded by getFileName before it goes into the
					// header.
					headers.put("Content-Disposition", "attachment, filename=\"" + getFileName(file.getName()) + "\"");
					// The range covers the whole file: a 2048-byte file gives "bytes 0-2047/2048".
					headers.put("Content-Range", "bytes 0-" + (file.length() - 1) + "/" + file.length());
					headers.put("Content-Type", "application/octet-stream");
					headers.put("Charset", "UTF-8");
					// The current time in milliseconds serves as the Session-ID header for each
					// upload.
					headers.put("Session-ID", System.currentTimeMillis() + "");
					HTTPTransporter httpTransporter = HTTPTransporter.createTransporter();
					httpTransporter.upload(url, buf, headers, listener);
				} catch (Exception e) {
					LOG.e(TAG, "[uid:" + uid + "] [sid:" + sid + "] " + "get logo failed(Exception)", e);
					listener.onRequest(-1, null);
				} finally {
					// Reached when readFully or the open throws before the explicit close above,
					// so the file handle is released on that path too.
					if(raf != null){
						try {
							raf.close();
						} catch (IOException e) {
							LOG.e(TAG, prefix + "close file failed(Throwable)", e);
						}
					}
				}
			}
		});
		return true;
	}
	/**
	 * 将上传头像文件名通过base64编码
	 */
	private String getFileName(String name){
		// Base64-encodes the UTF-8 bytes of name, so "a.jpg" becomes "YS5qcGc=". The result is
		// trimmed, and if UTF-8 encoding is unsupported it returns "".
		String uploadFileName = "";
		try {
			byte[] encodedData = Base64.encodeBase64(name.getBytes("UTF-8"));
			uploadFileName = new String(encodedData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOG.e(TAG,"file name base64 error!"+e.getMessage());
		}
		return uploadFileName.trim();
	}
	public interface OnUploadListener {
		public void onUpload(int rcode,String fileUrl);
	}
	
	/**
	 * Broadcasts an Intent with only an action; nothing is sent when context is null.
	 */
	private void sendMessage(String action) {
		if(context != null) {
			Intent intent = new Intent();
			intent.setAction(action);
			context.sendBroadcast(intent);
		}
	}
	/**
	 * Same as the single-argument form but attaches bundle as extras, as login does with the uid
	 * and session.
	 */
	private void sendMessage(String action,Bundle bundle) {
		if(context != null) {
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}
	}
	
	public interface OnLoginThirdListener {
		/** 
		 *  成功时accessToken非空;错误码为1186时userId非空
		 */
		public void onLoginThird(int rcode, String ownId,String uid, String accessToken,String userId);
	}
	
	/**
	 * Called once per login or loginAgain call, from the queued work or directly when loginAgain
	 * finds no saved credentials.
	 */
	public interface OnLoginListener {
		public void onLogin(int rcode, String uid, String session);
	}
	
	/**
	 * Shared by both token flows; uid is non-null only when rcode is 0.
	 */
	public interface OnTokenListener {
		/**
		 * expiresIn is 0 unless the response's Expiresin parsed as a long.
		 */
		public void onToken(int rcode, String appId, String uid, String ownId, String token, String refreshToken, long expiresIn);
	}
	
	public interface OnAuthCodeListener {
		public void onAuthCode(int rcode, String authCode);
	}
	
	public interface OnCheckAppAuthedListener {
		public void onCheckAppAuthed(int rcode, String uid, String appId, String scope);
	}
	
	public interface OnBindThirdListener{
		/**
		 * Receives the thirdId passed to bindThird back as its second argument.
		 */
		public void onBindThird(int rcode,String thirdId,String openId,String assessToken,String refreshToken,long expiresIn);
	}
	
	public interface OnCheckUserBindedListener{
		/**
		 * binded is true only when the server answered with rcode 1101, which is reported as rcode
		 * 0.
		 */
		public void onCheckUserBinded(int rcode,boolean binded);
	}
	
	public interface OnRequestAuthCodeListener {
		public void onRequestAuthCode(int rcode);
	}
	
	public interface OnValidateAuthCodeListener {
		public void onValidateAuthCode(int rcode);
	}
	public interface OnRegisterListener {
		/**
		 * pwd is the hashed password for register and the server-assigned password for
		 * registerLightly.
		 */
		public void onRegister(int rcode, String user, String pwd);
	}
	
	public interface OnBindListener {
		public void onBind(int rcode);
	}
	
	public interface OnResetPwdListener {
		public void onResetPwd(int rcode);
	}
	public interface OnModifyPhotoListener {
		/**
		 * iconUrl is "" unless the server accepted the change.
		 */
		public void onModifyPhoto(int rcode,String iconUrl);
	}
	public interface OnChangeListener {
		public void onChanged(int rcode);
	}
	
	public interface OnUserInfoListener {
		/**
		 * userInfo uses the local key names from old2New; offline it holds whatever Persistence
		 * cached for uid.
		 */
		public void onUserInfo(int rcode, String uid, Bundle userInfo);
	}
	
	public interface OnAppInfoListener {
		public void onAppInfo(int rcode, String appId, Bundle appInfo);
	}
	
	public interface OnLogoListener {
		public void onLogo(int rcode, byte[] logo);
	}

	public interface OnLogoutListener {
		/**
		 * rcode is 1103 when the password check fails before any request is sent.
		 */
		public void onLogout(int rcode, String uid);
	}
	public interface OnDevicesAssociatedListener {
		public void onDevicesAssociated(int rcode, List<Bundle> devices);
	}
	
	/**
	 * Renames the server's profile keys to local keys, such as "NickName" to "nickname" and
	 * "IconUrl" to "headIconUrl". Only the nine listed keys are copied; any other key is dropped,
	 * and an absent key stays absent rather than being stored as null.
	 */
	private Bundle old2New(Bundle old) {
		Bundle bundle = new Bundle();
		if(old.containsKey("NickName")) {
			bundle.putString("nickname", old.getString("NickName"));
		}
		if(old.containsKey("IconUrl")) {
			bundle.putString("headIconUrl", old.getString("IconUrl"));
		}
		if(old.containsKey("Name")) {
			bundle.putString("name", old.getString("Name"));
		}
		if(old.containsKey("BindPhoneNum")) {
			bundle.putString("phoneBinded", old.getString("BindPhoneNum"));
		}
		if(old.containsKey("BindEmail")) {
			bundle.putString("emailBinded", old.getString("BindEmail"));
		}
		if(old.containsKey("CompanyName")) {
			bundle.putString("company", old.getString("CompanyName"));
		}
		if(old.containsKey("Sex")) {
			bundle.putString("sex", old.getString("Sex"));
		}
		if(old.containsKey("UserName")) {
			bundle.putString("username", old.getString("UserName"));
		}
		if(old.containsKey("BirthDay")) {
			bundle.putString("birthday", old.getString("BirthDay"));
		}
		return bundle;
	}
	
	/**
	 * The exact inverse of old2New, mapping each local profile key back to its server name under
	 * the same presence rule.
	 */
	private Bundle new2Old(Bundle nw) {
		Bundle bundle = new Bundle();
		if(nw.containsKey("nickname")) {
			bundle.putString("NickName", nw.getString("nickname"));
		}
		if(nw.containsKey("headIconUrl")) {
			bundle.putString("IconUrl", nw.getString("headIconUrl"));
		}
		if(nw.containsKey("name")) {
			bundle.putString("Name", nw.getString("name"));
		}
		if(nw.containsKey("phoneBinded")) {
			bundle.putString("BindPhoneNum", nw.getString("phoneBinded"));
		}
		if(nw.containsKey("emailBinded")) {
			bundle.putString("BindEmail", nw.getString("emailBinded"));
		}
		if(nw.containsKey("company")) {
			bundle.putString("CompanyName", nw.getString("company"));
		}
		if(nw.containsKey("sex")) {
			bundle.putString("Sex", nw.getString("sex"));
		}
		if(nw.containsKey("username")) {
			bundle.putString("UserName", nw.getString("username"));
		}
		if(nw.containsKey("birthday")) {
			bundle.putString("BirthDay", nw.getString("birthday"));
		}
		return bundle;
	}
	
	/**
	 * Returns false when there is no ConnectivityManager or no active network; otherwise it
	 * returns what the active network's isAvailable reports. getUserInfo relies on this to choose
	 * between the cache and the server.
	 */
	public boolean isNetworkAvailable() {
		// 网络是否已连接
		boolean isNetworkReady = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			if (networkInfo != null) {
				isNetworkReady = networkInfo.isAvailable();
			}
		}
		return isNetworkReady;
	}
	
	/**
	 * Returns true when there is no saved LoginInfo or its password is empty. Otherwise the stored
	 * form decides the comparison: a stored "MD5:h" matches when getMD5String(pwd) equals h, and a
	 * plain stored value must equal pwd exactly.
	 */
	private boolean validatePassword(String pwd){
		boolean ret = true;
		LoginInfo info = persistence.getLoginInfo();
		if(info != null){
			String password = info.getPwd();
			if(TextUtils.isEmpty(password)){
				ret = true;
			}else{
				if(password.startsWith("MD5:")){
					ret = password.equals("MD5:"+EncryptUtils.getMD5String(pwd));
				}else{
					ret = password.equals(pwd);
				}
			}
		}
		return ret;
	}
}
