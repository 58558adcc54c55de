package com.zalrelor.uac.android.api.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.Configuration;
import com.zalrelor.uac.android.api.CoolRequest;
import com.zalrelor.uac.android.api.Request;
import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.api.auth.Account;
import com.zalrelor.uac.android.api.auth.CoolOAuth2;
import com.zalrelor.uac.android.api.auth.OAuth2;
import com.zalrelor.uac.android.api.auth.OAuth2Future;
import com.zalrelor.uac.android.api.auth.Session;
import com.zalrelor.uac.android.api.score.CoolScoreInfo;
import com.zalrelor.uac.android.api.score.ScoreInfo;
import com.zalrelor.uac.android.api.user.CoolUserInfo;
import com.zalrelor.uac.android.api.user.UserInfo;
import com.zalrelor.uac.android.common.util.ContextUtils;
import com.zalrelor.uac.android.common.util.LOG;

import java.util.HashMap;
import java.util.Map;

public class Zalrelor2 {
	private static final String TAG = "Zalrelor2";

	/**
	 * There is one instance per appId, and entries are never removed.
	 */
	private static Map<String, Zalrelor2> coolclouds = new HashMap<String, Zalrelor2>();

	private Context context = null;
	private String appId = null;

	private CoolOAuth2 coolAuth = null;
	private CoolRequest coolRequest = null;

	private Zalrelor2() {

	}

	/**
	 * 创建库单例对象。
	 * @param context 上下文对象
	 * @param appId 羽毛号应用ID
	 * @param appKey 羽毛号应用key
	 * @return 库单例对象
	 */
	public synchronized static Zalrelor2 createInstance(Context context, String appId, String appKey) {
		// Only the first call for an appId builds an instance. Later calls return that instance
		// and ignore their context and appKey.
		if (!coolclouds.containsKey(appId)) {
			Zalrelor2 zalrelor = new Zalrelor2();
			zalrelor.init(context, appId, appKey);
			coolclouds.put(appId, zalrelor);
		}
		return coolclouds.get(appId);
	}

	/**
	 * 获取库单例对象。
	 * @param appId 羽毛号应用ID
	 * @return 库单例对象
	 */
	public synchronized static Zalrelor2 getInstance(String appId) {
		// Logs and returns null when createInstance has not been called for this appId.
		Zalrelor2 zalrelor = coolclouds.get(appId);
		if (zalrelor == null) {
			LOG.e(TAG, "[appId:" + appId + "] instance uninitialized");
		}
		return zalrelor;
	}

	/**
	 * Always returns 0. coolAuth must be built before coolRequest, because the request object
	 * takes its token from coolAuth. Calling this again replaces both objects on the same
	 * instance.
	 */
	public int init(Context context, String appId, String appKey) {
		// measure: create the opensdk context
		this.context = context.getApplicationContext();

		// measure: keep the app id
		this.appId = appId;

		// create the authorization object
		this.coolAuth = new CoolOAuth2(this.context, appId, appKey);

		// measure: create the zalrelor request
		this.coolRequest = new CoolRequest(this.context, this.coolAuth.getToken());

		// measure: singleton context keeper
		ContextUtils.setContext(this.context);

		return 0;
	}

	/**
	 * 获取库相关的参数配置对象。
	 * @return 库相关的参数配置对象
	 */
	public Configuration getConfiguration() {
		return coolAuth.getConfiguration();
	}

	/**
	 * 获取羽毛号授权完成后的令牌对象。
	 * @return 满足当前命名空间下时的令牌对象
	 */
	public Token getToken() {
		return coolAuth.getToken();
	}

	/**
	 * 创建积分信息操作对象。
	 * @return 积分信息操作对象
	 */
	public ScoreInfo createScoreInfo() {
		// Each call builds a new object bound to the token returned at call time.
		return new CoolScoreInfo(this.context, this.coolAuth.getToken());
	}

	/**
	 * 创建羽毛号用户信息操作对象。
	 * @return 羽毛号用户信息操作对象
	 */
	public UserInfo createUserInfo() {
		// Each call builds a new object bound to the token returned at call time.
		return new CoolUserInfo(this.context, this.coolAuth.getToken());
	}

	/**
	 * 检测是否启用了统一登录。
	 * @return 是否启用了统一登录
	 */
	public boolean isSSOEnabled() {
		return coolAuth.isSSOEnabled();
	}

	/**
	 * 获取默认的羽毛号用户登录会话对象。
	 * @param activity 登录行为上下文对象
	 * @param listener 外部回调函数
	 * @return 异步的登录会话接签对象，如果需要直接结果请使用该对象的get方法
	 */
	public OAuth2Future<Session> getDefaultSession(Context activity, OAuth2.OnAuthListener listener) {
		LOG.i(TAG, "[appId:" + appId + "] get default session ...");
		return coolAuth.getDefaultSession(activity, null, listener);
	}

	public OAuth2Future<Account> getDefaultAccount(Context activity, OAuth2.OnAuthListener listener) {
		LOG.i(TAG, "[appId:" + appId + "] get default account ...");
		return coolAuth.getDefaultAccount(activity, null, listener);
	}

	/**
	 * 以指定的羽毛号用户名登录。
	 * @param activity 登录行为上下文对象
	 * @param account 羽毛号用户名
	 * @param listener 外部回调函数
	 * @return 异步的登录返回对象，如果需要直接结果请使用该对象的get方法
	 */
	public OAuth2Future<Bundle> login(Context activity, String account, OAuth2.OnAuthListener listener) {
		LOG.i(TAG, "[appId:" + appId + "][account:" + account + "] login ...");
		return coolAuth.login(activity, appId, null, listener);
	}

	/**
	 * 若已羽毛号用户处于登录状态，则获取可用的授权码信息。
	 * @param activity 操作上下文
	 * @param scope 权限范围
	 * @param handler 异步调用句柄
	 * @param listener 外部回调函数
	 * @return 异步的授权码返回对象，如果需要直接结果请使用该对象的get方法
	 */
	public OAuth2Future<String> getAuthCode(Context activity, String scope, Handler handler, OAuth2.OnAuthListener listener) {
		LOG.i(TAG, "[appId:" + appId + "][scope:" + scope + "] get auth code ...");
		return coolAuth.getAuthCode(activity, appId, handler, listener);
	}

	/**
	 * 以当前登录的羽毛号用户注销当前登录状态。
	 * @param activity 注销行为上下文对象
	 * @param listener 外部回调函数
	 * @return 异步的登出返回对象，如果需要直接结果请使用该对象的get方法
	 */
	public OAuth2Future<Integer> logout(Context activity, OAuth2.OnAuthListener listener) {
		LOG.i(TAG, "[appId:" + appId + "] logout ...");
		return coolAuth.logout(activity, null, listener);
	}

	/**
	 * 显示当前羽毛号用户信息的UI。
	 * @param activity 显示UI的行为上下文对象
	 * @return 异步显示UI的状态返回对象，如果需要直接结果请使用该对象的get方法
	 */
	public OAuth2Future<Integer> showUserInfo(Context activity) {
		LOG.i(TAG, "[appId:" + appId + "] show user info ...");
		return coolAuth.showUserInfo(activity, null, null);
	}

	/**
	 * 同步请求。
	 * @param method 请求方式
	 * @param urlpath 请求路径
	 * @param input 请求参数
	 * @param listener 请求结果回调
	 * @return 返回码
	 */
	public int request(String method, String urlpath, Bundle input, Request.OnResponseListener listener) {
		LOG.i(TAG, "[appId:" + appId + "][method:" + method + "][url:" + urlpath + "][input:" + input + "] request ...");

		// With no network this returns 3006 at once, and this branch never invokes the listener,
		// so callers must check the return value.
		if (!isNetworkAvailable()) {
			LOG.e(TAG, "[appId:" + appId + "][method:" + method + "][url:" + urlpath + "][input:" + input
					+ "] request but network unavailable ...");

			// network unavailable
			return 3006;
		} else {
			return this.coolRequest.request(method, urlpath, input, listener);
		}
	}

	/**
	 * 异步请求。
	 * @param method 请求方式
	 * @param urlpath 请求路径
	 * @param input 请求参数
	 * @param listener 请求结果回调
	 * @return 返回码
	 */
	public int requestAsync(String method, String urlpath, Bundle input, Request.OnResponseListener listener) {
		LOG.i(TAG, "[appId:" + appId + "][method:" + method + "][url:" + urlpath + "][input:" + input
				+ "] request async ...");

		// As in request, this returns 3006 without invoking the listener when no network is
		// available.
		if (!isNetworkAvailable()) {
			LOG.e(TAG, "[appId:" + appId + "][method:" + method + "][url:" + urlpath + "][input:" + input
					+ "] request async but network unavailable ...");

			// network unavailable
			return 3006;
		} else {
			return this.coolRequest.requestAsync(method, urlpath, input, listener);
		}
	}

	/**
	 * Returns false when the ConnectivityManager or the active network info is absent. Only
	 * isAvailable is checked, not whether a connection is established. getActiveNetworkInfo
	 * requires the ACCESS_NETWORK_STATE permission.
	 */
	public boolean isNetworkAvailable() {
		boolean blResult = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				blResult = info.isAvailable();
			}
		}

		return blResult;
	}
}
