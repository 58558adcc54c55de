/*
 * Wraps account, authorization, registration, score and record web calls behind listener
 * callbacks. Each public method builds a log prefix, hands a task to Executor.execute and returns
 * true; the task gets an HTTPAgent from the shared RequestBuilder, executes it, and reads response
 * fields only when ok() holds. A finally block copies the results into final locals and passes
 * them to a CallbackHandler, which calls the listener directly or through the Handler given to the
 * constructor. For the HTTPAgent calls the code handed back is 0 on success, the agent's code when
 * the reply is not ok, and -1 when an exception stops the task.
 */
package com.zalrelor.uac.android.common.ws2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.common.util.EncryptUtils;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.ws.HTTPAgent;
import com.zalrelor.uac.android.common.ws.HTTPTransporter;

import java.util.List;

public class BasicWsApi {
	private static final String TAG = "BasicWsApi";
	/**
	 * Each task reads this field only when its finally block runs. Replacing it after a call but
	 * before that task ends sends the pending result to the new handler. Setting it to null makes
	 * the listener run on whatever thread finishes the task.
	 */
	public Handler handler = null;
	/**
	 * Shared by every call on this instance. It is created once in the constructor with the device
	 * id and model, so every request comes from a builder made with that same device data.
	 */
	public RequestBuilder requestBuilder = null;
	
	/**
	 * The context is used only here, to read the device id and to create the request builder; this
	 * class keeps no field for it.
	 */
	public BasicWsApi(Context context, Handler callbackHandler) {
		handler = callbackHandler;
		requestBuilder = RequestBuilder.createBuilder(context, SystemUtils.getDeviceId(context), SystemUtils.getDeviceModel());
	}

	/**
	 * Marker supertype with no methods. It lets CallbackHandler hold any of the listener kinds
	 * below and test it for null without knowing its callback signature.
	 */
	public interface OnListener {
	}
	
	public interface OnCommonListener extends OnListener {
		void onDone(int rcode);
	}
	
	/**
	 * The bundle argument is null when rcode is not 0, because it is assigned only after a request
	 * reports ok.
	 */
	public interface OnBundleListener extends OnListener {
		void onDone(int rcode, Bundle bundle);
	}
	
	/**
	 * In getUserLogo's exception path the code is -1 and the content is null.
	 */
	public interface OnLogoListener extends OnListener {
		void onDownload(int rcode, byte[] content);
	}
	
	/**
	 * Used by the two record queries. The list is null whenever rcode is not 0, because rcode is
	 * set to 0 right after the list is assigned.
	 */
	public interface OnBundlesListener extends OnListener {
		void onDone(int rcode, List<Bundle> bundles);
	}
	
	public interface OnLoginListener extends OnListener {
		void onDone(int rcode, String uid, String sid);
	}
	
	public interface OnLoginThirdListener extends OnListener {
		void onDone(int rcode, String thirdId, String uid, String accessToken);
	}
	
	public interface OnBindAndAuthListener extends OnListener {
		void onDone(int rcode, String openId, String accessToken, String refreshToken, long expiresIn);
	}
	
	public interface OnTokenListener extends OnListener {
		void onDone(int rcode, String openId, String accessToken, String refreshToken, long expiresIn);
	}
	
	public interface OnRegisterQuicklyListener extends OnListener {
		void onDone(int rcode, String accountId, String account, String password, String nickname);
	}
	
	public interface OnRegisterListener extends OnListener {
		void onDone(int rcode, String accountId);
	}
	
	/**
	 * totalScore is 0 when the call fails, so a 0 alone does not tell a failure from a real zero
	 * score; check rcode first.
	 */
	public interface OnTotalScoreListener extends OnListener {
		void onDone(int rcode, int totalScore);
	}
	
	/**
	 * Delivers a result to the listener, on the handler's thread if a handler is set,
	 * otherwise directly on the calling thread.
	 */
	public abstract static class CallbackHandler {		
		private String prefix = null;
		private Handler handler = null;
		private OnListener listener = null;
		
		public CallbackHandler(String prefix, Handler handler, OnListener listener) {
			this.handler = handler;
			this.prefix = prefix;
			this.listener = listener;
		}
		
		/**
		 * Handler.post defers the callback to that handler's looper thread. Without a handler, the
		 * callback runs synchronously on the thread calling exec. Either way a null listener means
		 * nothing is called, so callers may pass null listeners to any method here.
		 */
		public void exec() {
			if (handler == null) {
				if (listener != null) {
					callback();
				}
			} else {
				// The posted runnable is tagged with the same prefix that begins the request's log
				// lines.
				handler.post(new Executor.RunNoThrowable(prefix) {
					@Override
					public void rundo() {
						if (CallbackHandler.this.listener != null) {
							CallbackHandler.this.callback();
						}
					}
				});
			}
		}
		
		/**
		 * Subclasses call the captured listener with final copies of the results; exec calls this
		 * only when the listener is non-null.
		 */
		protected abstract void callback();
	};
				
	/**
	 * 用户登录
	 * @param account 账户
	 * @param password 密码
	 * @param appId 应用的appId	 
	 * @param loginListener 回调接口
	 */
	public boolean login(String account, String password, final String appId, final OnLoginListener loginListener) {
		// Hashed on the caller's thread before the task is queued. The request builder gets only
		// the MD5 digest of the password and never the plain text.
		final String md5 = EncryptUtils.getMD5String(password);
		// Holds the account and app id. It begins every log line for this request and names the
		// queued task.
		final String prefix = "[login][account:" + account + "][appId:" + appId + "]";
		LOG.d(TAG, prefix + " login ...");
		// The returned true only says the task was handed off; success or failure arrives later
		// through loginListener.
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				String sid = null;
				String uid = null;
				// Stays -1 if any exception is thrown, because the catch block does not touch it;
				// that value reaches the listener through the finally block.
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildLogin(account, md5, appId);
					agent.execute();
					// Elapsed time covers both building and executing the request, since start was
					// taken before buildLogin.
					long millis = System.currentTimeMillis() - start;
					// Fields are read only on an ok reply. Otherwise uid and sid stay null and the
					// agent's own code is passed on.
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] login failed(" + rcode + ")");
					} else {
						uid = agent.getString("uid");
						sid = agent.getString("sid");
						rcode = 0;
						LOG.i(TAG, prefix + "[millis:" + millis + "] login result(" + rcode + ")(" + uid + ")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] login failed(Exception)", e);
				} finally {
					// The anonymous callback can only capture effectively final variables, and
					// rcode, uid and sid are reassigned above, so they are copied into final
					// locals first.
					final int frcode = rcode;
					final String fuid = uid;
					final String fsid = sid;
					new CallbackHandler(prefix, handler, loginListener) {
						@Override
						protected void callback() {
							loginListener.onDone(frcode, fuid, fsid);
						}
					}.exec();
				}
			}
		});
		return true;
	}
	
	/**
	 * 第三方账户登录
	 * @param source 第三方账户
	 * @param accessToken 第三方凭证
	 * @param appId 应用的appId	 
	 * @param loginThirdListener 回调接口
	 */
	public boolean loginThird(String source, String accessToken, final String appId, final OnLoginThirdListener loginThirdListener) {
		final String prefix = "[loginThird][account:" + source + "][appId:" + appId + "]";
		LOG.d(TAG, prefix + " login third ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				String uid = null;
				String thirdId = null;
				String sid = null;
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent agent = requestBuilder.buildLoginThird(source, accessToken, appId);
					agent.execute();
					long millis = System.currentTimeMillis() - start;
					if (!agent.ok()) {
						rcode = agent.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] login third failed(" + rcode + ")");
					} else {
						// The reply's thirdid and uid fields are read by the same names. Its
						// access_token value is kept in sid and later passed as the listener's
						// accessToken argument.
						thirdId = agent.getString("thirdid");
						uid = agent.getString("uid");
						sid = agent.getString("access_token");
						rcode = 0;
						LOG.i(TAG, prefix + "[millis:" + millis + "] login third ok(" + thirdId + "," + uid + ")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] login third failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					final String fthirdId = thirdId;
					final String fuid = uid;
					final String fsrcHash = sid;
					new CallbackHandler(prefix, handler, loginThirdListener) {
						@Override
						protected void callback() {
							// The argument order follows OnLoginThirdListener: code, third id,
							// uid, then the access token.
							loginThirdListener.onDone(frcode, fthirdId, fuid, fsrcHash);
						}
					}.exec();
				}
			}
		});
		return true;
	}
	

	/**
	 * Reports nothing but the code: onDone gets 0, the server's code, or -1.
	 */
	public boolean logout(String uid, String sid, String password, final String appId, final OnCommonListener commonListener) {
		// As in login, the password goes to the builder only as its MD5 digest, computed before
		// the task is queued.
		final String md5 = EncryptUtils.getMD5String(password);
		final String prefix = "[logout][uid:" + uid + "][appId:" + appId + "]";
		LOG.d(TAG, prefix + " logout ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildLogout(uid, sid, md5, appId);
					request.execute();
					long millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] logout failed(" + rcode + ")");
					} else {
						rcode = 0;
						LOG.i(TAG, prefix + "[millis:" + millis + "] logout ok");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] logout failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					new CallbackHandler(prefix, handler, commonListener) {
						@Override
						protected void callback() {
							commonListener.onDone(frcode);
						}
					}.exec();
				}
			}
		});
		return true;
	}
	
	public boolean getAppInfo(final String appId, final OnBundleListener appInfoListener) {
		final String prefix = "[getAppInfo][appId:" + appId + "]";
		LOG.d(TAG, prefix + " get appInfo ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				Bundle appInfo = null;
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildGetAppInfo(appId);
					request.execute();
					long millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] get app info failed(" + rcode + ")");
					} else {			
						// The reply is handed over whole as a Bundle rather than as named fields,
						// so the listener picks the keys it needs.
						appInfo = request.getBundle();
						rcode = 0;
						LOG.i(TAG, prefix + "[millis:" + millis + "] get app info ok(" + appInfo + ")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] get app info failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					final Bundle fappInfo = appInfo;
					new CallbackHandler(prefix, handler, appInfoListener) {
						@Override
						protected void callback() {
							appInfoListener.onDone(frcode, fappInfo);
						}
					}.exec();
				}
			}
		});
		return true;
	}
	
	/**
	 * Follows the same flow as getAppInfo, but the request is built with the uid and sid pair as
	 * well as the app id.
	 */
	public boolean getBasicUserInfo(String uid, String sid, String appId, final OnBundleListener userInfoListener) {
		final String prefix = "[getBasicUserInfo][uid:" + uid + "][appId:" + appId + "]";
		LOG.d(TAG, prefix + " get basic user info ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				Bundle userInfo = null;
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildGetBasicUserInfo(uid, sid, appId);
					request.execute();
					long millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] get basic user info failed(" + rcode + ")");
					} else {			
						userInfo = request.getBundle();
						rcode = 0;
						LOG.i(TAG, prefix + "[millis:" + millis + "] get basic user info ok(" + userInfo + ")");
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] get basic user info failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					final Bundle fuserInfo = userInfo;
					new CallbackHandler(prefix, handler, userInfoListener) {
						@Override
						protected void callback() {
							userInfoListener.onDone(frcode, fuserInfo);
						}
					}.exec();
				}
			}
		});
		return true;
	}
	
	/**
	 * Success is signalled only by rcode 0; the method reads no fields from the reply.
	 */
	public boolean checkAuthorized(String uid, final String appId, String scope, final OnCommonListener commonListener) {
		final String prefix = "[checkAuthorized][uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
		LOG.d(TAG, prefix + "] check authorized ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildCheckAuthorized(uid, appId, scope);
					request.execute();
					long millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] check authorized failed(" + rcode + ")");
					} else {
						rcode = 0;
						LOG.i(TAG, prefix + "[millis:" + millis + "] check authorized ok");
					}					
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] check authorized failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					new CallbackHandler(prefix, handler, commonListener) {
						@Override
						protected void callback() {
							commonListener.onDone(frcode);
						}
					}.exec();
				}
			}
		});
		return true;
	}
	
	/**
	 * Requests an authorization code, then exchanges it for an access token.
	 */
	public boolean getToken(String uid, String sid, String appId, final String appKey, String scope, final OnTokenListener tokenListener) {
		// Unlike most prefixes here, this one names no operation, only the uid, app id and scope.
		final String prefix = "[uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
		LOG.d(TAG, prefix + " get token ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				String openId = null;
				String accessToken = null;
				String refreshToken = null;
				// Stays 0 unless the token step succeeds and its expiresin value parses.
				long expiresIn = 0;
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					// First of two round trips: it asks for an authorization code for the uid, app
					// and scope. The token request is built only when this one is ok.
					HTTPAgent request = requestBuilder.buildAuthorizeCode(uid, appId, scope);
					request.execute();
					long millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();						
						LOG.e(TAG, prefix + "[millis:" + millis + "] authorize code failed(" + rcode + ")");						
					} else {
						String authCode = request.getString("authcode");
						// Reuses the request variable. A failure at this step therefore reports
						// the token request's code, not the authorize step's code.
						request = requestBuilder.buildRequestToken(authCode, appId, appKey);
						request.execute();
						// Recomputed from the same start, so it spans both round trips. For
						// example, 120 ms for the code and 80 ms for the token logs 200.
						millis = System.currentTimeMillis() - start;
						if (!request.ok()) {
							rcode = request.getRcode();
							LOG.e(TAG, prefix + "[millis:" + millis + "] request token failed(" + rcode + ")");
						} else {
							openId = request.getString("openid");
							accessToken = request.getString("access_token");
							refreshToken = request.getString("refresh_token");
							// Long.valueOf parses the expiresin string; for example "7200" gives
							// 7200. A missing or non-numeric value throws NumberFormatException
							// into the catch. Then rcode stays -1, while openId, accessToken and
							// refreshToken, already assigned, still reach the listener.
							expiresIn = Long.valueOf(request.getString("expiresin"));
							rcode = 0;
							LOG.i(TAG, prefix + "[millis:" + millis + "] request token ok(" + openId + "," + expiresIn + ")");
						}
					}
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "] get token failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					final String fopenId = openId;
					final String faccessToken = accessToken;
					final String frefreshToken = refreshToken;
					final long fexpiresin = expiresIn;
					new CallbackHandler(prefix, handler, tokenListener) {
						@Override
						protected void callback() {
							tokenListener.onDone(frcode, fopenId, faccessToken, frefreshToken, fexpiresin);
						}
					}.exec();
				}
			}
		});
		return true;
	}		
	
	/**
	 * Only reports a code. No activate code is returned through the listener; registerPhone takes
	 * one as a separate argument.
	 */
	public boolean registerPhoneGetActivateCode(String phone, final String appId, final OnCommonListener commonListener) {
		final String prefix = "[phone:" + phone + "][appId:" + appId + "]";
		LOG.d(TAG, prefix + " register phone get activate code ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildRegisterPhoneGetActivateCode(phone, appId);
					request.execute();
					long millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] register phone get activate code failed(" + rcode + ")");
					} else {
						rcode = 0;
						LOG.i(TAG, prefix + "[millis:" + millis + "] register phone get activate code ok");
					}					
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] register phone get activate code failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					new CallbackHandler(prefix, handler, commonListener) {
						@Override
						protected void callback() {
							commonListener.onDone(frcode);
						}	
					}.exec();
				}
			}
		});
		return true;
	}
	
	/**
	 * The password is hashed to MD5 before queuing. The phone, activate code, digest, nickname and
	 * app id all go into one request.
	 */
	public boolean registerPhone(String phone, String activateCode, String password, final String nickname, final String appId, final OnRegisterListener registerListener) {
		final String md5 = EncryptUtils.getMD5String(password);
		final String prefix = "[phone:" + phone + "][nickname:" + nickname + "][appId:" + appId + "]";
		LOG.d(TAG, prefix + " register phone ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				String userId = null;
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildRegisterPhone(phone, activateCode, md5, nickname, appId);
					request.execute();
					long millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] register phone failed(" + rcode + ")");
					} else {
						rcode = 0;
						// The new account's id is read from the accountid field. It stays null
						// when the reply is not ok.
						userId = request.getString("accountid");
						LOG.i(TAG, prefix + "[millis:" + millis + "] register phone ok(" + userId + ")");
					}					
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] register phone failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					final String faccountId = userId;
					new CallbackHandler(prefix, handler, registerListener) {
						@Override
						protected void callback() {
							registerListener.onDone(frcode, faccountId);
						}	
					}.exec();
				}
			}
		});
		return true;
	}
	
	/**
	 * Same shape as registerPhoneGetActivateCode, but built with the password-recovery request.
	 */
	public boolean findpwdPhoneGetActivateCode(String phone, final String appId, final OnCommonListener commonListener) {
		final String prefix = "[phone:" + phone + "][appId:" + appId + "]";
		LOG.d(TAG, prefix + " findpwd phone get activate code ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildFindpwdPhoneGetActivateCode(phone, appId);
					request.execute();
					long millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] findpwd phone get activate code failed(" + rcode + ")");
					} else {
						rcode = 0;
						LOG.i(TAG, prefix + "[millis:" + millis + "] findpwd phone get activate code ok");
					}					
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] findpwd phone get activate code failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					new CallbackHandler(prefix, handler, commonListener) {
						@Override
						protected void callback() {
							commonListener.onDone(frcode);
						}	
					}.exec();
				}
			}
		});
		return true;
	}
	
	/**
	 * Takes an activate code and the new password, sent as its MD5 digest, in a single request;
	 * the listener gets only the code.
	 */
	public boolean findpwdPhoneSetPwd(String phone, String activateCode, String password, final String appId, final OnCommonListener commonListener) {
		final String md5 = EncryptUtils.getMD5String(password);
		final String prefix = "[phone:" + phone + "][appId:" + appId + "]";
		LOG.d(TAG, prefix + " findpwd phone set pwd ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildFindpwdPhoneSetPwd(phone, activateCode, md5, appId);
					request.execute();
					long millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] findpwd phone set pwd failed(" + rcode + ")");
					} else {
						rcode = 0;
						LOG.i(TAG, prefix + "[millis:" + millis + "] findpwd phone set pwd ok");
					}						
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] findpwd phone set pwd failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					new CallbackHandler(prefix, handler, commonListener) {
						@Override
						protected void callback() {
							commonListener.onDone(frcode);
						}	
					}.exec();
				}
			}
		});
		return true;
	}
	
	/**
	 * Needs only the app id. The account id, account name, password and nickname all come from the
	 * reply and are handed to the listener.
	 */
	public boolean registerQuickly(final String appId, final OnRegisterQuicklyListener registerQuicklyListener) {
		final String prefix = "[appId:" + appId + "]";
		LOG.d(TAG, prefix + " register quickly ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				String accountId = null;
				String account = null;
				String password = null;
				String nickname = null;
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildQuickRegister(appId);
					request.execute();
					long millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] register quickly failed(" + rcode + ")");
					} else {
						accountId = request.getString("accountid");
						account = request.getString("account");
						// The password comes from the reply and is passed to the listener as is;
						// the log line below leaves it out.
						password = request.getString("password");
						nickname = request.getString("nickname");
						rcode = 0;
						LOG.i(TAG, prefix + "[millis:" + millis + "] register quickly ok(" + accountId + "," + account + "," + nickname + ")");
					}					
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] register quickly failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					final String faccountId = accountId;
					final String faccount = account;
					final String fpassword = password;
					final String fnickname = nickname;
					new CallbackHandler(prefix, handler, registerQuicklyListener) {
						@Override
						protected void callback() {
							registerQuicklyListener.onDone(frcode, faccountId, faccount, fpassword, fnickname);
						}	
					}.exec();
				}
			}
		});
		return true;
	}
	
	public boolean changePassword(final String uid,  final String sid, String oldPassword, String newPassword, final String appId, final OnCommonListener commonListener) {
		// Both passwords are hashed before queuing, so the builder receives two digests alongside
		// the uid and sid.
		final String oldmd5 = EncryptUtils.getMD5String(oldPassword);
		final String newmd5 = EncryptUtils.getMD5String(newPassword);
		final String prefix = "[uid:" + uid + "][appId:" + appId + "]"; 
		LOG.d(TAG, prefix + " change password ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildSetPwd(uid, sid, oldmd5, newmd5, appId);
					request.execute();
					long millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] change password failed(" + rcode + ")");
					} else {
						rcode = 0;
						// rcode was just set to 0, so this line logs result(0) on every ok reply.
						LOG.i(TAG, prefix + "[millis:" + millis + "] change password result(" + rcode + ")");
					}				
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] change password failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					new CallbackHandler(prefix, handler, commonListener) {
						@Override
						protected void callback() {
							commonListener.onDone(frcode);
						}
					}.exec();
				}
			}
		});
		return true;
	}
	
	/**
	 * Skips the RequestBuilder and HTTPAgent path. It downloads the URL with a new
	 * HTTPTransporter, and the listener receives the transporter's code and raw bytes.
	 */
	public boolean getUserLogo(final String logoUrl, final OnLogoListener logoListener) {
		final String prefix = "[logoUrl:" + logoUrl + "]";
		LOG.d(TAG, prefix + " get user logo ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				long start = System.currentTimeMillis();
				try {
					// The download listener both measures the elapsed time and forwards the
					// result. Timing therefore ends when the transporter reports, not when
					// download returns.
					HTTPTransporter.createTransporter().download(logoUrl, new HTTPTransporter.OnDownloadListener() {
						@Override
						public void onDownload(final int rcode, final byte[] content) {	
							long millis = System.currentTimeMillis() - start;
							LOG.i(TAG, prefix + "[millis:" + millis + "] get user logo result(" + rcode + ")");
							new CallbackHandler(prefix, handler, logoListener) {
								@Override
								protected void callback() {
									logoListener.onDownload(rcode, content);
								}
							}.exec();
						}						
					}, null);
				} catch (Throwable e) {
					// Catches Throwable, wider than the Exception the other methods catch, and
					// reports -1 with null content. There is no finally here: on success the
					// listener is answered from the download callback, and on a throw it is
					// answered from this block.
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] get user logo failed(Throwable)", e);
					new CallbackHandler(prefix, handler, logoListener) {
						@Override
						protected void callback() {
							logoListener.onDownload(-1, null);
						}
					}.exec();
				}					
			}
		});
		return true;
	}
	
	public boolean getTotalScore(String uid, String sid, String appId, final OnTotalScoreListener totalScoreListener) {
		// The prefix carries only the uid, although the request also uses the sid and app id.
		final String prefix = "[uid:" + uid + "]";
		LOG.d(TAG, prefix + " get total score ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				int totalScore = 0;
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildGetTotalScore(uid, sid, appId);
					request.execute();
					long millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] get total score failed(" + rcode + ")");
					} else {
						// Read with getInt, so the listener gets an int directly; the initial 0
						// remains on any failure.
						totalScore = request.getInt("total_score");
						rcode = 0;
						LOG.i(TAG, prefix + "[millis:" + millis + "] get total score ok(" + totalScore + ")");
					}					
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] get total score failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					final int ftotalScore = totalScore;
					new CallbackHandler(prefix, handler, totalScoreListener) {
						@Override
						protected void callback() {
							totalScoreListener.onDone(frcode, ftotalScore);
						} 						
					}.exec();
				}
			}
		});
		return true;
	}
	
	/**
	 * The three paging values are passed to the builder unchanged and shown in the prefix; this
	 * method does not check them.
	 */
	public boolean getExchangeRecords(String uid, String sid, String appId, int pageOffset, int pageSize, int pageNum, final OnBundlesListener bundlesListener) {
		final String prefix = "[uid:" + uid + "][appId:" + appId + "][pageOffset:" + pageOffset + "][pageSize:" + pageSize + "][pageNum:" + pageNum + "]";
		LOG.d(TAG, prefix + " get exchange records ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				List<Bundle> bundles = null;
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {
					HTTPAgent request = requestBuilder.buildGetExchangeRecords(uid, sid, appId, "", pageOffset, pageSize, pageNum);
					request.execute();
					long millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] get exchange records failed(" + rcode + ")");
					} else {
						// The list is passed on as the agent returned it; only its size goes into
						// the log.
						bundles = request.getBundles();
						rcode = 0;
						LOG.i(TAG, prefix + "[millis:" + millis + "] get exchange records ok(" + bundles.size() + ")");
					}					
				} catch (Exception e) {
					long millis = System.currentTimeMillis() - start;
					LOG.e(TAG, prefix + "[millis:" + millis + "] get exchange records failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					final List<Bundle> fbundles = bundles;
					new CallbackHandler(prefix, handler, bundlesListener) {
						@Override
						protected void callback() {
							bundlesListener.onDone(frcode, fbundles);
						}
					}.exec();
				}
			}
		});
		return true;
	}
	
	public boolean getConsumeRecords(String uid, String sid, String appId, int pageOffset, int pageSize, int pageNum, final OnBundlesListener bundlesListener) {
		final String prefix = "[uid:" + uid + "][appId:" + appId + "][pageOffset:" + pageOffset + "][pageSize:" + pageSize + "][pageNum:" + pageNum + "]";
		LOG.d(TAG, prefix + " get consume records ...");
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo() {
				List<Bundle> bundles = null;
				// Declared outside the try so the catch can log it. If the exception comes before
				// execute returns, it is still 0 and the log shows millis 0.
				long millis = 0;
				int rcode = -1;
				long start = System.currentTimeMillis();
				try {				
					HTTPAgent request = requestBuilder.buildGetConsumeRecords(uid, sid, appId, "", pageOffset, pageSize, pageNum);
					request.execute();
					millis = System.currentTimeMillis() - start;
					if (!request.ok()) {
						rcode = request.getRcode();
						LOG.e(TAG, prefix + "[millis:" + millis + "] get consume records failed(" + rcode + ")");
					} else {
						bundles = request.getBundles();
						rcode = 0;
						LOG.i(TAG, prefix + "[millis:" + millis + "] get consume records ok(" + bundles.size() + ")");
					}					
				} catch (Exception e) {
					LOG.e(TAG, prefix + "[millis:" + millis + "] get consume records failed(Exception)", e);
				} finally {
					final int frcode = rcode;
					final List<Bundle> fbundles = bundles;
					new CallbackHandler(prefix, handler, bundlesListener) {
						@Override
						protected void callback() {
							bundlesListener.onDone(frcode, fbundles);
						}
					}.exec();
				}
				
			}
		});
		return true;
	}
	
}
