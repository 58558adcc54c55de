/*
 * Implements SessionManager by sending one JSON POST per operation to a fixed account service and
 * reporting the outcome through listener callbacks. Each public method builds a log prefix, hands
 * a RunNoThrowable to Executor.execute and returns 0 at once. Inside the task, a URL from
 * getBuilder and a body filled with append are sent through PostAgent. An error code starts at -1
 * and becomes 0 on agent.ok() or the agent's rcode otherwise, and the finally block uses it to
 * pick a success helper or handleErrorCallback. The helpers at the bottom either post the callback
 * to the caller's Handler or, when none is given, call the listener directly.
 */
package com.zalrelor.uac.android.api.internal;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.common.util.EncryptUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.ws.HTTPAgent;
import com.zalrelor.uac.android.common.ws.PostAgent;
import com.zalrelor.uac.android.common.ws.ProtocolBuilder;

import java.util.List;

/**
 * getBuilder, append and the device setters are not declared here and come from the supertypes;
 * the constructor fills the device fields before any request method can run.
 */
public class MultiSessionManager extends ProtocolBuilder implements SessionManager {
	
	private static final String TAG = "MultiSessionManager";
	
	/**
	 * Stays null until get assigns it, so a null appId passed to get shows up as "null" in every
	 * log prefix and is also what getSession sends as "appid".
	 */
	private String appId = null;
	
	
	/**
	 * Private, so get is the only way to build an instance; the context is used only to read the
	 * device id here and is not kept.
	 */
	private MultiSessionManager(Context context) {
		setDeviceId(SystemUtils.getDeviceId(context));
		setDeviceModel(SystemUtils.getDeviceModel());
	}
	
	/**
	 * Makes a fresh instance on every call with no caching, and sets appId only after the
	 * constructor has run.
	 */
	public static SessionManager get(Context context, String appId) {
		MultiSessionManager uacManager = new MultiSessionManager(context);
		uacManager.appId = appId;
		return uacManager;
	}
	
	@Override
	public int getSession(final Token token, final Handler handler, final OnSessionListener listener) { 
		// String concatenation turns a null token into "null" here without failing; the later
		// token.getOpenId() call then throws inside the try, the catch logs it, and the listener
		// gets ErrInfo(-1).
		final String logi = "[appId:" + appId + "][token:" + token + "]";	
		LOG.i(TAG, logi + " get session ...");
		Executor.execute(new Executor.RunNoThrowable(logi) {
			@Override
			public void rundo() { 
				// -1 is the value reported when an exception stops the request before either
				// branch assigns err, because the catch block never changes it.
				int err = -1;	
				String session = null;
				// Start time for the elapsed figure in each log line: a start of 1000 and an end
				// of 1250 logs [millis:250].
				long cent = System.currentTimeMillis();
				try {
					String url = "https://accounts.example/uac";
					String path = "api/session/get_session";
					Uri.Builder builder = getBuilder(url, path);
					HTTPAgent.Builder builderBody = new HTTPAgent.Builder();
					append(builderBody, "appid", appId);
					append(builderBody, "openid", token.getOpenId());
					append(builderBody, "access_token", token.getAccessToken());
					append(builderBody, "refresh_token", token.getRefreshToken());
					// The empty-string concatenation turns the long into its decimal text, so
					// 3600000 is sent as "3600000"; both millis fields are sent as strings.
					append(builderBody, "expire_millis", "" + token.getExpireTimeMillis());
					append(builderBody, "last_update_millis", "" + token.getLastTimeMillis());
					PostAgent agent = new PostAgent(builder.toString(), builderBody.buildJSON());
					agent.execute();
					long millis = System.currentTimeMillis() - cent;
					// Only a response that passes ok() yields a session; otherwise the agent's
					// rcode becomes the error code handed to the listener.
					if(agent.ok()) {
						session = agent.getString("session");
						err = 0;
						LOG.i(TAG, logi + "[millis:" + millis + "] get session ok(" + session + ")");
					} else {
						err = agent.getRcode();
						LOG.e(TAG, logi + "[millis:" + millis + "] get session failed(" + err + ")");					
					}									
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - cent;
					LOG.e(TAG, logi + "[millis:" + millis + "] get session failed(Exception)", e);					
				} finally {
					// finally runs after both the normal path and the catch, and the if/else picks
					// exactly one helper, so each run of the task ends in one success helper call
					// or one error helper call.
					if(err == 0)
						handleSessionCallback(session, handler, listener);
					else
						handleErrorCallback(new ErrInfo(err), handler, listener);	
				}				
			}			
		});
		// This 0 does not reflect the request's result; callers learn the outcome only through the
		// listener.
		return 0;
	}

	@Override
	public int refreshSession(final String session, final String password, final Handler handler, final OnSessionListener listener) {		
		// The password is transformed on the calling thread before the task is queued, so the task
		// captures only the transformed value, which goes out as "pwd".
		final String pwd = EncryptUtils.getMD5String(password);		
		final String logi = "[appId:" + appId + "][session:" + session + "]";
		LOG.i(TAG, logi + " refresh session ...");
		Executor.execute(new Executor.RunNoThrowable(logi) {
			@Override
			public void rundo() { 
				int err = -1;
				String newSession = null;
				long cent = System.currentTimeMillis();
				try {
					String url = "https://accounts.example/uac";
					String path = "api/session/refresh_session";
					Uri.Builder builder = getBuilder(url, path);
					HTTPAgent.Builder builderBody = new HTTPAgent.Builder();
					append(builderBody, "session", session);
					append(builderBody, "pwd", pwd);
					PostAgent agent = new PostAgent(builder.toString(), builderBody.buildJSON());
					agent.execute();
					long millis = System.currentTimeMillis() - cent;
					if(agent.ok()) {
						// The refreshed session is read from the same "session" field that
						// getSession uses and is delivered through the same session callback.
						newSession = agent.getString("session");
						err = 0;
						LOG.i(TAG, logi + "[millis:" + millis + "] refresh session ok(" + newSession + ")");
					} else {
						err = agent.getRcode();
						LOG.e(TAG, logi + "[millis:" + millis + "] refresh session failed(" + err + ")");					
					}									
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - cent;
					LOG.e(TAG, logi + "[millis:" + millis + "] refresh session failed(Exception)", e);					
				} finally {
					if(err == 0)
						handleSessionCallback(newSession, handler, listener);
					else
						handleErrorCallback(new ErrInfo(err), handler, listener);	
				}				
			}			
		});
		return 0;
	}

	@Override
	public int destroySession(final String session, final String password, final Handler handler, final OnResultListener listener) {		
		final String pwd = EncryptUtils.getMD5String(password);
		final String logi = "[appId:" + appId + "][session:" + session + "]";
		LOG.i(TAG, logi + " destroy session ...");
		Executor.execute(new Executor.RunNoThrowable(logi) {
			@Override
			public void rundo() { 
				int err = -1;	
				long cent = System.currentTimeMillis();
				try {
					String url = "https://accounts.example/uac";
					String path = "api/session/destroy_session";
					Uri.Builder builder = getBuilder(url, path);
					HTTPAgent.Builder builderBody = new HTTPAgent.Builder();
					append(builderBody, "session", session);
					append(builderBody, "pwd", pwd);
					PostAgent agent = new PostAgent(builder.toString(), builderBody.buildJSON());
					agent.execute();
					long millis = System.currentTimeMillis() - cent;
					if(agent.ok()) {
						err = 0;
						LOG.i(TAG, logi + "[millis:" + millis + "] destroy session ok");
					} else {
						err = agent.getRcode();	
						LOG.e(TAG, logi + "[millis:" + millis + "] destroy session failed(" + err + ")");					
					}				
				} catch (Exception e) {	
					long millis = System.currentTimeMillis() - cent;
					LOG.e(TAG, logi + "[millis:" + millis + "] destroy session failed(Exception)", e);					
				} finally {
					if(err == 0)
						handleResultCallback(handler, listener);
					else
						handleErrorCallback(new ErrInfo(err), handler, listener);
				}			
			}			
		});
		return 0;
	}

	@Override
	public int getToken(final String session, final Handler handler, final OnTokenListener listener) {
		final String logi = "[appId:" + appId + "][session:" + session + "]";
		LOG.i(TAG, logi + " get token ...");
		Executor.execute(new Executor.RunNoThrowable(logi) {
			@Override
			public void rundo() { 
				int err = -1;
				Token ret = null;
				long cent = System.currentTimeMillis();
				try {
					String url = "https://accounts.example/uac";
					String path = "api/session/get_token";
					Uri.Builder builder = getBuilder(url, path);
					HTTPAgent.Builder builderBody = new HTTPAgent.Builder();
					append(builderBody, "session", session);
					PostAgent agent = new PostAgent(builder.toString(), builderBody.buildJSON());
					agent.execute();
					long millis = System.currentTimeMillis() - cent;
					if(agent.ok()) {
						// The Token is rebuilt from response fields whose names match what
						// getSession sends, with the two millis fields read through getLong rather
						// than getString.
						ret = new Token();
						ret.setAppId(agent.getString("appid"));
						ret.setOpenId(agent.getString("openid"));
						ret.setAccessToken(agent.getString("access_token"));
						ret.setRefreshToken(agent.getString("refresh_token"));
						ret.setExpireTimeMillis(agent.getLong("expire_millis"));
						ret.setLastTimeMillis(agent.getLong("last_update_millis"));
						err = 0;
						LOG.i(TAG, logi + "[millis:" + millis + "] get token ok(" + ret + ")");
					} else {
						err = agent.getRcode();
						LOG.e(TAG, logi + "[millis:" + millis + "] get token failed(" + err + ")");					
					}								
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - cent;
					LOG.e(TAG, logi + "[millis:" + millis + "] get token failed(Exception)", e);					
				} finally {
					if(err == 0)
						handleTokenCallback(ret, handler, listener);
					else
						handleErrorCallback(new ErrInfo(err), handler, listener);	
				}				
			}			
		});
		return 0;
	}

	@Override
	public int authenticate(final String session, final Handler handler, final OnResultListener listener) {
		final String logi = "[appId:" + appId + "][session:" + session + "]";	
		LOG.i(TAG, logi + " authenticate ...");
		Executor.execute(new Executor.RunNoThrowable(logi) {
			@Override
			public void rundo() { 
				int err = -1;	
				long cent = System.currentTimeMillis();
				try {
					String url = "https://accounts.example/uac";
					String path = "api/session/authenticate";
					Uri.Builder builder = getBuilder(url, path);
					HTTPAgent.Builder builderBody = new HTTPAgent.Builder();
					append(builderBody, "session", session);
					PostAgent agent = new PostAgent(builder.toString(), builderBody.buildJSON());
					agent.execute();
					long millis = System.currentTimeMillis() - cent;
					if(agent.ok()) {
						err = 0;
						LOG.i(TAG, logi + "[millis:" + millis + "] authenticate ok");						
					} else {
						err = agent.getRcode();
						LOG.e(TAG, logi + "[millis:" + millis + "] authenticate failed(" + err + ")");					
					}				
				} catch (Exception e) {	
					long millis = System.currentTimeMillis() - cent;
					LOG.e(TAG, logi + "[millis:" + millis + "] authenticate failed(Exception)", e);					
				} finally {
					if(err == 0)
						handleResultCallback(handler, listener);
					else
						handleErrorCallback(new ErrInfo(err), handler, listener);
				}			
			}			
		});
		return 0;
	}
	
	@Override
	public int getDeviceList(String session, Handler handler, final OnDeviceListListener listener) {
		final String logi = "[appId:" + appId + "][session:" + session + "]";	
		LOG.i(TAG, logi + " get device list ...");
		Executor.execute(new Executor.RunNoThrowable(logi) {
			@Override
			public void rundo() { 
				int err = -1;	
				List<Bundle> ret = null;
				long cent = System.currentTimeMillis();
				try {
					String url = "https://accounts.example/uac";
					String path = "api/devmgr/get_device_list";
					Uri.Builder builder = getBuilder(url, path);	
					HTTPAgent.Builder builderBody = new HTTPAgent.Builder();
					append(builderBody, "session", session);
					PostAgent agent = new PostAgent(builder.toString(), builderBody.buildJSON());
					agent.execute();	
					long millis = System.currentTimeMillis() - cent;
					if(agent.ok()) {
						// The list from getBundles is passed to the listener as returned, without
						// filtering or copying here.
						ret = agent.getBundles();
						err = 0;
						LOG.i(TAG, logi + "[millis:" + millis + "] get device list ok(" + ret + ")");
					} else {
						err = agent.getRcode();
						LOG.e(TAG, logi + "[millis:" + millis + "] get device list failed(" + err + ")");					
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - cent;
					LOG.e(TAG, logi + "[millis:" + millis + "] get device list failed(Exception)", e);	
				} finally {
					if(err == 0)
						handleDeviceListCallback(ret, handler, listener);
					else
						handleErrorCallback(new ErrInfo(err), handler, listener);
				}							
			}			
		});
		return 0;
	}
	
	@Override
	public int unbindDevice(String session, final String password, final String deviceId, final Handler handler, final OnResultListener listener) {
		final String pwd = EncryptUtils.getMD5String(password);
		final String logi = "[appId:" + appId + "][session:" + session + "][deviceId:" + deviceId + "]";	
		LOG.i(TAG, logi + " unbind device ...");
		Executor.execute(new Executor.RunNoThrowable(logi) {
			@Override
			public void rundo() { 
				int err = -1;
				long cent = System.currentTimeMillis();
				try {
					String url = "https://accounts.example/uac";
					String path = "api/devmgr/unbind";
					Uri.Builder builder = getBuilder(url, path);	
					HTTPAgent.Builder builderBody = new HTTPAgent.Builder();
					append(builderBody, "session", session);
					append(builderBody, "devid", deviceId);
					append(builderBody, "pwd", pwd);
					PostAgent agent = new PostAgent(builder.toString(), builderBody.buildJSON());
					agent.execute();	
					long millis = System.currentTimeMillis() - cent;
					if(agent.ok()) {
						err = 0;
						LOG.i(TAG, logi + "[millis:" + millis + "] unbind device ok");
					} else {
						err = agent.getRcode();
						LOG.e(TAG, logi + "[millis:" + millis + "] unbind device failed(" + err + ")");					
					}					
				} catch (Exception e) {	
					long millis = System.currentTimeMillis() - cent;
					LOG.e(TAG, logi + "[millis:" + millis + "] unbind device failed(Exception)", e);	
				} finally {
					if(err == 0)
						handleResultCallback(handler, listener);
					else
						handleErrorCallback(new ErrInfo(err), handler, listener);
				}							
			}			
		});
		return 0;
	}

	@Override
	public int putClientId(String openId, final String clientId, final Handler handler, final OnResultListener listener) {
		final String logi = "[appId:" + appId + "][openId:" + openId + "][clientId:" + clientId + "]";
		LOG.i(TAG, logi + " put clientId ...");
		Executor.execute(new Executor.RunNoThrowable(logi) {
			@Override
			public void rundo() { 
				int err = -1;	
				long cent = System.currentTimeMillis();
				try {
					String url = "https://accounts.example/uac";
					String path = "api/push/put_clientid";
					Uri.Builder builder = getBuilder(url, path);
					HTTPAgent.Builder builderBody = new HTTPAgent.Builder();
					append(builderBody, "openid", openId);
					append(builderBody, "clientid", clientId);
					PostAgent agent = new PostAgent(builder.toString(), builderBody.buildJSON());
					agent.execute();
					long millis = System.currentTimeMillis() - cent;
					if(agent.ok()) {
						err = 0;
						LOG.i(TAG, logi + "[millis:" + millis + "] put clientId ok");
					} else {
						err = agent.getRcode();	
						LOG.e(TAG, logi + "[millis:" + millis + "] put clientId failed(" + err + ")");					
					}				
				} catch (Exception e) {	
					long millis = System.currentTimeMillis() - cent;
					LOG.e(TAG, logi + "[millis:" + millis + "] put clientId failed(Exception)", e);					
				} finally {
					if(err == 0)
						handleResultCallback(handler, listener);
					else
						handleErrorCallback(new ErrInfo(err), handler, listener);
				}			
			}			
		});
		return 0;
	}

	@Override
	public int removeClientId(String openId, final String clientId, final Handler handler, final OnResultListener listener) {
		final String logi = "[appId:" + appId + "][openId:" + openId + "][clientId:" + clientId + "]";
		LOG.i(TAG, logi + " remove clientId ...");
		Executor.execute(new Executor.RunNoThrowable(logi) {
			@Override
			public void rundo() { 
				int err = -1;
				long cent = System.currentTimeMillis();
				try {
					String url = "https://accounts.example/uac";
					String path = "api/push/remove_clientid";
					Uri.Builder builder = getBuilder(url, path);
					HTTPAgent.Builder builderBody = new HTTPAgent.Builder();
					append(builderBody, "openid", openId);
					append(builderBody, "clientid", clientId);
					PostAgent agent = new PostAgent(builder.toString(), builderBody.buildJSON());
					agent.execute();
					long millis = System.currentTimeMillis() - cent;
					if(agent.ok()) {
						err = 0;
						LOG.i(TAG, logi + "[millis:" + millis + "] remove clientId ok");
					} else {
						err = agent.getRcode();	
						LOG.e(TAG, logi + "[millis:" + millis + "] remove clientId failed(" + err + ")");					
					}				
				} catch (Exception e) {	
					long millis = System.currentTimeMillis() - cent;
					LOG.e(TAG, logi + "[millis:" + millis + "] remove clientId failed(Exception)", e);					
				} finally {
					if(err == 0)
						handleResultCallback(handler, listener);
					else
						handleErrorCallback(new ErrInfo(err), handler, listener);
				}			
			}			
		});
		return 0;
	}

	
	
	/**
	 * Typed with OnErrorListener yet called with session, result, token and device-list listeners,
	 * so each of those listener types must be assignable to OnErrorListener.
	 */
	private void handleErrorCallback(final ErrInfo error, Handler handler, final OnErrorListener listener) {
		if(handler != null) {
			// Handler.post queues the runnable on the Handler's thread, and the listener null
			// check runs at delivery time; with no Handler, the listener runs on whatever thread
			// is running the task.
			handler.post(new Executor.RunNoThrowable() {
				public void rundo() {
					if(listener != null) {
						listener.onError(error);
					}
				}
			});
		} else {
			// A null listener makes the error vanish silently on both paths.
			if(listener != null)
				listener.onError(error);
		}
	}
	
	/**
	 * Delivers the session string from getSession or refreshSession; the same post-or-direct
	 * choice as the error path decides the thread.
	 */
	private void handleSessionCallback(final String session, Handler handler, final OnSessionListener listener) {
		if(handler != null) {
			handler.post(new Executor.RunNoThrowable() {
				public void rundo() {
					if(listener != null)
						listener.onResult(session);
				}
			});
		} else {
			if(listener != null)
				listener.onResult(session);
		}
	}
	
	/**
	 * Shared by every operation that has no payload, such as destroy, authenticate, unbind and the
	 * two clientId calls, and ends in onSuccess().
	 */
	private void handleResultCallback(Handler handler, final OnResultListener listener) {
		if(handler != null) {
			handler.post(new Executor.RunNoThrowable() {
				public void rundo() {
					if(listener != null)
						listener.onSuccess();
				}
			});
		} else {
			if(listener != null)
				listener.onSuccess();
		}
	}
	
	/**
	 * Hands over the Token built in getToken; no copy is made here, so the listener gets that same
	 * object.
	 */
	private void handleTokenCallback(final Token token, Handler handler, final OnTokenListener listener) {
		if(handler != null) {
			handler.post(new Executor.RunNoThrowable() {
				public void rundo() {
					if(listener != null)
						listener.onResult(token);
				}
			});
		} else {
			if(listener != null)
				listener.onResult(token);
		}
	}
	
	/**
	 * Final delivery step for getDeviceList, posting the list to the Handler's thread or calling
	 * the listener in place when the Handler is null.
	 */
	private void handleDeviceListCallback(final List<Bundle> devices, Handler handler, final OnDeviceListListener listener) {
		if(handler != null) {
			handler.post(new Executor.RunNoThrowable() {
				public void rundo() {
					if(listener != null)
						listener.onResult(devices);
				}
			});
		} else {
			if(listener != null)
				listener.onResult(devices);
		}
	}
	
}
