package com.zalrelor.uac.android.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.auth.CoolOAuth2;
import com.zalrelor.uac.android.api.auth.OAuth2;
import com.zalrelor.uac.android.api.auth.OAuth2Future;
import com.zalrelor.uac.android.api.gameassist.GameAssistApi;
import com.zalrelor.uac.android.api.score.CoolScoreInfo;
import com.zalrelor.uac.android.api.score.ScoreInfo;
import com.zalrelor.uac.android.api.user.CoolUserInfo;
import com.zalrelor.uac.android.api.user.UserInfo;
import com.zalrelor.uac.android.common.util.ContextUtils;
import com.zalrelor.uac.android.common.util.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务入口
 *
 */
public class Zalrelor {
	/**
	 * Service entry point. There is one instance per appId, held in a static map for the life of
	 * the process.
	 */
	private static final String TAG = "Zalrelor";
	
	private static Map<String, Zalrelor> coolclouds = new HashMap<String, Zalrelor>();
	
	private Context context = null;
	
	private String appId = null;
	
	private CoolOAuth2 coolAuth = null;
	private CoolRequest coolRequest = null;
	
	private Zalrelor(){
	}
	
	/**
	 * 创建服务入口实例
	 * 
	 * @param context  上下文
	 * @param appId	  APPID
	 * @param appSecret APPSECRET
	 * 
	 * @return Zalrelor
	 */
	public synchronized static Zalrelor createInstance(Context context, String appId, String appSecret){
		// Instances are cached by appId alone. A later call with the same appId returns the first
		// instance and ignores the new context and appSecret.
		if(!coolclouds.containsKey(appId)){
			Zalrelor zalrelor = new Zalrelor();
			zalrelor.init(context, appId, appSecret);
			
			coolclouds.put(appId, zalrelor);
		}
		
		return coolclouds.get(appId);
	}
	
	public Configuration getConfiguration(){
		return coolAuth.getConfiguration();
	}
	public GameAssistApi getGameAssistApi(Activity activity){
		return coolAuth.getGameAssistApi(activity);
	}
	 
	/**
	 * 获取一个实例
	 * 
	 * @param appId	   APPID
	 * 
	 * @return Zalrelor
	 */
	public synchronized static Zalrelor getInstance(String appId){
		// Like createInstance, this is synchronized. It returns null, with a log line, for
		// an appId that was never created.
		Zalrelor zalrelor = coolclouds.get(appId);
		if(zalrelor == null){
			LOG.e(TAG, "[appId:"+appId+"] instance uninitialized");
		}
		
		return zalrelor;
	}
	
	/**
	 * 获取任意实例
	 * 
	 * @return Zalrelor
	 */
	public synchronized static Zalrelor getInstance() throws Exception{
		// This throws rather than returning null. With several instances, which one comes back
		// depends on HashMap iteration order.
		if(coolclouds.size() <= 0){
			LOG.e(TAG, "there's no instance initialized");
			throw new Exception("there's no instance initialized");
		}
		return coolclouds.values().iterator().next();
	}

	/**
	 * 初始化
	 * 
	 * @param context  上下文
	 * @param appId	  APPID
	 * @param appSecret APPSECRET
	 * 
	 * @return ERROR_CODE
	 */
	public int init(Context context, String appId, String appSecret){
		// The application context is kept because the instance lives in a static map, so no
		// Activity is held. The context passed in must not be null.
		this.context = context.getApplicationContext();
		this.appId = appId;
		
		// coolAuth must be built before coolRequest, which takes its token. Calling init again
		// replaces both, but the map keeps the same Zalrelor object.
		coolAuth = new CoolOAuth2(this.context, appId, appSecret);
		coolRequest = new CoolRequest(this.context, coolAuth.getToken());
		
		ContextUtils.setContext(this.context);

		return 0;
	}
	
	/**
	 * 获取令牌信息
	 * 
	 * @return TOKEN
	 */
	public Token getToken(){
		return coolAuth.getToken();
	}
	
	/**
	 * 创建游戏积分对象
	 * 
	 * @return 游戏积分
	 */
	public ScoreInfo createScoreInfo(){
		return new CoolScoreInfo(context, coolAuth.getToken());
	}
	
	/**
	 * 创建游戏用户对象
	 * 
	 * @return 游戏用户
	 */
	public UserInfo createUserInfo(){
		return new CoolUserInfo(context, coolAuth.getToken());
	}
	
	/**
	 * 是否支持SSO接口
	 * 
	 * @return boolean
	 */
	public boolean isSSOEnabled(){
		return coolAuth.isSSOEnabled();
	}
	
	/**
	 * 登陆
	 * 
	 * @param context  上下文
	 * @param scope    作用域
	 * @param listener 侦听结果
	 * 
	 * @return OAuth2Future
	 */
	public OAuth2Future<Bundle> login(Context context, String scope, OAuth2.OnAuthListener listener){
		LOG.i(TAG,"[appId:"+appId+"][scope:"+scope+"] login ...");
		
		return coolAuth.login(context, appId, null, listener);
	}
	
	/**
	 * 获取授权码
	 * 
	 * @param context  上下文
	 * @param scope    作用域
	 * @param listener 侦听结果
	 * 
	 * @return OAuth2Future
	 */
	public OAuth2Future<String> getAuthCode(Context context, String scope, Handler handler, OAuth2.OnAuthListener listener){
		LOG.i(TAG,"[appId:"+appId+"][scope:"+scope+"] get auth code ...");
		return coolAuth.getAuthCode(context, appId, handler, listener);
	}
	
	public OAuth2Future<String> getAuthCodeBySwitchAccount(Context context, String scope,Handler handler, OAuth2.OnAuthListener listener){
		LOG.i(TAG,"[appId:"+appId+"][scope:"+scope+"] get auth code by switch account ...");
		return coolAuth.getAuthCodeBySwitchAccount(context, appId, null, handler, listener);
	}
	
	/**
	 * 刷新令牌信息
	 * 
	 * @param context  上下文
	 * @param listener 侦听结果
	 * 
	 * @return OAuth2Future
	 */
	public OAuth2Future<Bundle> refreshToken(Context context, OAuth2.OnAuthListener listener){
		LOG.i(TAG,"[appId:"+appId+"] refresh token ...");
		return coolAuth.refreshToken(context, null, listener);
	}
	
	/**
	 * 注销
	 * 
	 * @param context  上下文
	 * @param listener 侦听结果
	 * 
	 * @return OAuth2Future
	 */
	public OAuth2Future<Integer> logout(Context context, OAuth2.OnAuthListener listener){
		LOG.i(TAG,"[appId:"+appId+"] logout ...");
		return coolAuth.logout(context, null, listener);
	}
	
	/**
	 * 请求
	 * 
	 * @param method 方法
	 * @param url    URL
	 * @param input  输入信息
	 * @param listener 侦听响应结果
	 * 
	 * @return ERROR_CODE
	 */
	public int request(String method, String url, Bundle input, Request.OnResponseListener listener){
		LOG.i(TAG,"[appId:"+appId+"][method:"+method+"][url:"+url+"][input:"+input+"] request ...");
		
		int rcode;
		
		// With no network this returns 3006 and never calls the listener. Otherwise the listener
		// receives the result and the return value is CoolRequest's.
		if(!isNetworkAvailable()){
			LOG.e(TAG,"[appId:"+appId+"][method:"+method+"][url:"+url+"][input:"+input+"] request but network unavailable ...");
			rcode = 3006;
		}else{
			rcode = coolRequest.request(method, url, input, listener);
		}

		return rcode;
	}
	
	/**
	 * 请求（异步方式）
	 * 
	 * @param method 方法
	 * @param url    URL
	 * @param input  输入信息
	 * @param listener 侦听响应结果
	 * 
	 * @return ERROR_CODE
	 */
	public int requestAsync(String method, String url, Bundle input, Request.OnResponseListener listener){
		LOG.i(TAG,"[appId:"+appId+"][method:"+method+"][url:"+url+"][input:"+input+"] request async ...");
		
		int rcode;
		
		// The network check runs on the calling thread at call time, not when the async task
		// starts.
		if(!isNetworkAvailable()){
			LOG.e(TAG,"[appId:"+appId+"][method:"+method+"][url:"+url+"][input:"+input+"] request async but network unavailable ...");
			rcode = 3006;
		}else{
			rcode = coolRequest.requestAsync(method, url, input, listener);
		}
		
		return rcode;
	}
	
	/**
	 * 是否宿主登陆
	 * 
	 * @param context  上下文
	 * @param listener 侦听结果
	 * 
	 * @return OAuth2Future
	 */
	public OAuth2Future<Boolean> isSystemLogin(Context context, OAuth2.OnAuthListener listener){
		return coolAuth.isSystemLogin(context, null, listener);
	}
	
	/**
	 * 显示用户信息
	 * 
	 * @param context 上下文
	 * 
	 * @return OAuth2Future
	 */
	public OAuth2Future<Integer> showUserInfo(Context context){
		LOG.i(TAG, "[appId:"+appId+"] show user info ...");
		
		return coolAuth.showUserInfo(context, null,null);
	}
	
	/**
	 * 是否网络可存
	 * 
	 * @return 是否
	 */
	public boolean isNetworkAvailable(){
		// Returns false when there is no ConnectivityManager or no active network.
		boolean result = false;
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				result = networkInfo.isAvailable();
			}
		}
			
		return result;
	}
}
