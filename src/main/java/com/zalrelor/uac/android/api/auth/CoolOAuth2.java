package com.zalrelor.uac.android.api.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.Configuration;
import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.api.comm.AuthenticateActivity;
import com.zalrelor.uac.android.api.comm.LocalClient;
import com.zalrelor.uac.android.api.comm.OnResultListener;
import com.zalrelor.uac.android.api.gameassist.GameAssistApi;
import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.callback.IActivityResponse;
import com.zalrelor.uac.android.common.storage.SettingsPersistence;
import com.zalrelor.uac.android.common.util.LOG;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * OAuth2 on this device: each call runs the LocalClient method of the same job (which opens the
 * sign-in, consent and account screens where needed) and turns its result Bundle into the type
 * the call promises. The token of the app this object was made for is kept up to date, and the
 * app's open-API requests share it. Single sign-on through a system account app is off.
 */
public class CoolOAuth2 implements OAuth2 {
	private static final String TAG = "CoolOAuth2";

	private Context context = null;
	private String appId = null;
	private String appKey = null;
	private Token token = new Token();
	private Configuration configuration = new Configuration();
	private LocalClient client = null;

	public CoolOAuth2(Context context, String appId, String appKey) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		this.token.setAppId(appId);
		this.client = new LocalClient(context);
	}

	public Token getToken() {
		return token;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	/** The game-assist screens of this app, for the given game screen. */
	public GameAssistApi getGameAssistApi(Activity activity) {
		return new GameAssistApi();
	}

	public boolean isSSOEnabled() {
		return false;
	}

	@Override
	public OAuth2Future<Bundle> login(Context context, String appId, Handler handler, OnAuthListener listener) {
		return getToken(context, appId, handler, listener);
	}

	@Override
	public OAuth2Future<Bundle> getToken(Context context, String appId, Handler handler, OnAuthListener listener) {
		return invoke("getTokenImplicit", params(context, appId), new Call<Bundle>(handler, listener) {
			@Override
			Bundle convert(Bundle result) {
				return updateToken(result);
			}
		});
	}

	/** A new token for the stored sign-in, fetched the way getToken fetches one. */
	@Override
	public OAuth2Future<Bundle> refreshToken(Context context, Handler handler, OnAuthListener listener) {
		return getToken(context, appId, handler, listener);
	}

	@Override
	public OAuth2Future<String> getAuthCode(Context context, String appId, Handler handler, OnAuthListener listener) {
		return invoke("getAuthCode", params(context, appId), new Call<String>(handler, listener) {
			@Override
			String convert(Bundle result) {
				return result.getString("authCode");
			}
		});
	}

	@Override
	public OAuth2Future<String> getAuthCodeBySwitchAccount(Context context, String appId, String userId, Handler handler,
			OnAuthListener listener) {
		return invoke("getAuthCodeBySwitchAccount", params(context, appId), new Call<String>(handler, listener) {
			@Override
			String convert(Bundle result) {
				return result.getString("authCode");
			}
		});
	}

	@Override
	public OAuth2Future<Session> getDefaultSession(Context context, Handler handler, OnAuthListener listener) {
		return invoke("getDefaultSession", params(context, appId), new Call<Session>(handler, listener) {
			@Override
			Session convert(Bundle result) {
				Session session = new Session();
				session.setUid(result.getString("uid"));
				session.setSid(result.getString("sid"));
				return session;
			}
		});
	}

	@Override
	public OAuth2Future<Account> getDefaultAccount(Context context, Handler handler, OnAuthListener listener) {
		return invoke("getDefaultAccount", params(context, appId), new Call<Account>(handler, listener) {
			@Override
			Account convert(Bundle result) {
				Account account = new Account();
				account.setOpenId(result.getString("openId"));
				account.setAccount(result.getString("username"));
				return account;
			}
		});
	}

	/** Opens the user's account page; the outcome its callback carries arrives as 0, an error or a cancel. */
	@Override
	public OAuth2Future<Integer> showUserInfo(Context context, Handler handler, OnAuthListener listener) {
		Bundle params = params(context, appId);
		params.putInt("requestCode", 102);
		params.putString("openId", token.getOpenId());
		params.putString("accessToken", token.getAccessToken());
		return invoke("showUserInfo", params, new Call<Integer>(handler, listener) {
			@Override
			Integer convert(Bundle result) {
				return 0;
			}
		});
	}

	@Override
	public OAuth2Future<Boolean> isSystemLogin(Context context, Handler handler, OnAuthListener listener) {
		return invoke("isLogin", params(context, appId), new Call<Boolean>(handler, listener) {
			@Override
			Boolean convert(Bundle result) {
				return "1".equals(result.getString("login"));
			}
		});
	}

	/**
	 * Signs the stored user out after the password dialog (the server's logout clears the stored
	 * sign-in), then drops the token. With nobody signed in only the token is dropped.
	 */
	@Override
	public OAuth2Future<Integer> logout(Context context, Handler handler, OnAuthListener listener) {
		final Call<Integer> call = new Call<Integer>(handler, listener) {
			@Override
			Integer convert(Bundle result) {
				token.clear();
				return 0;
			}
		};
		if (SettingsPersistence.get(this.context).getLoginInfo() == null) {
			call.onResult(null);
			return call;
		}
		Intent intent = new Intent(this.context, AuthenticateActivity.class);
		intent.setAction("com.zalrelor.uac.LOGOUT");
		intent.putExtras(params(context, appId));
		intent.putExtra("activityResponse", new ActivityResponse(new IActivityResponse.Stub() {
			@Override
			public void onResult(Bundle result) {
				call.onResult(result);
			}

			@Override
			public void onError(int rcode, String error) {
				call.onError(new ErrInfo(rcode, error));
			}

			@Override
			public void onCancel() {
				call.onCancel();
			}
		}));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
		return call;
	}

	/** The keys LocalClient reads: the app, its key and, from a screen, that screen's orientation. */
	private Bundle params(Context context, String appId) {
		Bundle params = new Bundle();
		params.putString("appId", appId);
		params.putString("appKey", appKey);
		if (context instanceof Activity) {
			params.putInt("screenOrientation", ((Activity) context).getRequestedOrientation());
		}
		return params;
	}

	private <V> OAuth2Future<V> invoke(String method, Bundle params, Call<V> call) {
		try {
			client.invoke(method, params, call);
		} catch (Exception e) {
			LOG.e(TAG, "[method:" + method + "] invoke failed(Exception)", e);
			call.onError(new ErrInfo(-1));
		}
		return call;
	}

	/** Stores a new token's fields in this app's token; the result goes on unchanged. */
	private Bundle updateToken(Bundle result) {
		token.setOpenId(result.getString("openId"));
		token.setAccessToken(result.getString("accessToken"));
		token.setRefreshToken(result.getString("refreshToken"));
		token.setExpireTimeMillis(result.getLong("expireTimeMillis"));
		token.setLastTimeMillis(System.currentTimeMillis());
		return result;
	}

	/**
	 * One call's future and its LocalClient listener: the outcome completes the future and goes to
	 * the caller's listener, on the caller's handler when one was given.
	 */
	private abstract static class Call<V> extends FutureTask<V> implements OAuth2Future<V>, OnResultListener {
		private final Handler handler;
		private final OnAuthListener listener;

		Call(Handler handler, OnAuthListener listener) {
			super(new Callable<V>() {
				@Override
				public V call() {
					throw new IllegalStateException("completed only by its listener");
				}
			});
			this.handler = handler;
			this.listener = listener;
		}

		abstract V convert(Bundle result);

		@Override
		public void onResult(Bundle result) {
			final V value = convert(result);
			set(value);
			deliver(new Runnable() {
				@Override
				public void run() {
					listener.onDone(value);
				}
			});
		}

		@Override
		public void onError(final ErrInfo errInfo) {
			set(null);
			deliver(new Runnable() {
				@Override
				public void run() {
					listener.onError(errInfo);
				}
			});
		}

		@Override
		public void onCancel() {
			set(null);
			deliver(new Runnable() {
				@Override
				public void run() {
					listener.onCancel();
				}
			});
		}

		private void deliver(Runnable r) {
			if (listener == null) {
				return;
			}
			if (handler != null) {
				handler.post(r);
			} else {
				r.run();
			}
		}
	}
}
