package com.zalrelor.uac.android.api.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;

/**
 * Oauth2接口服务.
 *
 * <p>Oauth2接口服务主要用于最终客户端调用以访问用户业务资源，包括登录服务和授权验证服务，在服务调用中，需要对App进行标识，因此调用时需传入appId。
 */
public interface OAuth2 {

  /**
   * 登录服务。
   *
   * @param context       应用程序上下文Context
   * @param appId         创建应用唯一标识
   * @param loginObserver 整体登录回调Observer, 开发者可以实现这个接口来获取登录结果等, 该接口定义在OAuth2内部,接口方法：
   *                      <li><code>onDone(object)</code>: 完成回调方法</li>
   *                      <li><code>onCancel()</code>: 取消回调方法</li>
   *                      <li><code>onError(errInfo)</code>: 错误回调方法, 方法中可以得到最终错误信息errInfo </li>
   * @return Future
   */
  OAuth2Future<Bundle> login(Context context, String appId, Handler handler, OnAuthListener loginObserver);

  /**
   * 退出服务。
   *
   * @param context        应用程序上下文Context
   * @param logoutObserver 整体登出回调Observer, 开发者可以实现这个接口来获取登出结果等, 该接口定义在OAuth2内部,接口方法：
   *                       <li><code>onDone(object)</code>: 完成回调方法, object为Integer类型</li>
   *                       <li><code>onCancel()</code>: 取消回调方法</li>
   *                       <li><code>onError(errInfo)</code>: 错误回调方法, 方法中可以得到最终错误信息errInfo </li>
   * @return Future
   */
  OAuth2Future<Integer> logout(Context context, Handler handler, OnAuthListener logoutObserver);

  /**
   * 1.1 获取AuthCode.
   *
   * @param context      应用程序上下文Context
   * @param appId        创建应用唯一标识
   * @param authObserver 整体回调Observer, 该接口定义在OAuth2内部,接口方法：
   *                     <li><code>onDone(object)</code>: 完成回调方法, object为String类型表示AuthCode</li>
   *                     <li><code>onCancel()</code>: 取消回调方法</li>
   *                     <li><code>onError(errInfo)</code>: 错误回调方法, 方法中可以得到最终错误信息errInfo </li>
   * @return Future
   */
  OAuth2Future<String> getAuthCode(Context context, String appId, Handler handler, OnAuthListener authObserver);

  /**
   * 1.2 获取AuthCode根据指定的账户.
   *
   * @param context      应用程序上下文Context
   * @param appId        创建应用唯一标识
   * @param userId       用户Id
   * @param authObserver 整体回调Observer, 该接口定义在OAuth2内部,接口方法：
   *                     <li><code>onDone(object)</code>: 完成回调方法, object为String类型表示AuthCode</li>
   *                     <li><code>onCancel()</code>: 取消回调方法</li>
   *                     <li><code>onError(errInfo)</code>: 错误回调方法, 方法中可以得到最终错误信息errInfo </li>
   * @return Future
   */
  OAuth2Future<String> getAuthCodeBySwitchAccount(Context context, String appId, String userId, Handler handler, OnAuthListener authObserver);

  /**
   * 2.1 获取TokenInfo.
   *
   * @param context      应用程序上下文Context
   * @param appId        创建应用唯一标识
   * @param authObserver 整体回调Observer, 该接口定义在OAuth2内部,接口方法：
   *                     <li><code>onDone(object)</code>: 完成回调方法, object为Bundle类型</li>
   *                     <li><code>onCancel()</code>: 取消回调方法</li>
   *                     <li><code>onError(errInfo)</code>: 错误回调方法, 方法中可以得到最终错误信息errInfo </li>
   * @return Future
   */
  OAuth2Future<Bundle> getToken(Context context, String appId, Handler handler, OnAuthListener authObserver);

  /**
   * 3.1 刷新Token.
   *
   * @param context      应用程序上下文Context
   * @param authObserver 整体回调Observer, 该接口定义在OAuth2内部,接口方法：
   *                     <li><code>onDone(object)</code>: 完成回调方法, object为Bundle类型</li>
   *                     <li><code>onCancel()</code>: 取消回调方法</li>
   *                     <li><code>onError(errInfo)</code>: 错误回调方法, 方法中可以得到最终错误信息errInfo </li>
   * @return Future
   */
  OAuth2Future<Bundle> refreshToken(Context context, Handler handler, OnAuthListener authObserver);

  /**
   * 4.1 获取Session.
   *
   * @param context      应用程序上下文Context
   * @param authObserver 整体回调Observer, 该接口定义在OAuth2内部,接口方法：
   *                     <li><code>onDone(object)</code>: 完成回调方法, object为{@link Session Session}类型</li>
   *                     <li><code>onCancel()</code>: 取消回调方法</li>
   *                     <li><code>onError(errInfo)</code>: 错误回调方法, 方法中可以得到最终错误信息errInfo </li>
   * @return Future
   */
  OAuth2Future<Session> getDefaultSession(Context context, Handler handler, OnAuthListener authObserver);

  /**
   * 4.2 获取Account.
   *
   * @param context      应用程序上下文Context
   * @param authObserver 整体回调Observer, 该接口定义在OAuth2内部,接口方法：
   *                     <li><code>onDone(object)</code>: 完成回调方法, object为{@link Account Account}类型</li>
   *                     <li><code>onCancel()</code>: 取消回调方法</li>
   *                     <li><code>onError(errInfo)</code>: 错误回调方法, 方法中可以得到最终错误信息errInfo </li>
   * @return Future
   */
  OAuth2Future<Account> getDefaultAccount(Context context, Handler handler, OnAuthListener authObserver);

  /**
   * 4.3 显示账户.
   *
   * @param context      应用程序上下文Context
   * @param authObserver 整体回调Observer, 该接口定义在OAuth2内部,接口方法：
   *                     <li><code>onDone(object)</code>: 完成回调方法, object为Integer类型</li>
   *                     <li><code>onCancel()</code>: 取消回调方法</li>
   *                     <li><code>onError(errInfo)</code>: 错误回调方法, 方法中可以得到最终错误信息errInfo </li>
   * @return Future
   */
  OAuth2Future<Integer> showUserInfo(Context context, Handler handler, OnAuthListener authObserver);

  /**
   * 4.4 判断客户端是否登录.
   *
   * @param context      应用程序上下文Context
   * @param authObserver 整体回调Observer, 该接口定义在OAuth2内部,接口方法：
   *                     <li><code>onDone(object)</code>: 完成回调方法, object为Boolean类型表示是否登录,值为<code>true</code>表示登录了</li>
   *                     <li><code>onCancel()</code>: 取消回调方法</li>
   *                     <li><code>onError(errInfo)</code>: 错误回调方法, 方法中可以得到最终错误信息errInfo </li>
   * @return Future
   */
  OAuth2Future<Boolean> isSystemLogin(Context context, Handler handler, OAuth2.OnAuthListener authObserver);


  /**
   * Callback shared by every method in this interface. The type of the object passed to onDone
   * depends on which method was called, and it matches that method's OAuth2Future type parameter.
   * It is a Bundle for login, getToken and refreshToken, and an Integer for logout and
   * showUserInfo. It is a String auth code for both getAuthCode methods, a Session for
   * getDefaultSession, an Account for getDefaultAccount, and a Boolean for isSystemLogin. Callers
   * must cast it to match the method they called. A single listener receives exactly one of
   * onDone, onCancel or onError for each request, and ErrInfo carries the final error.
   */
  interface OnAuthListener {

    /** 取消回调方法. */
    void onCancel();

    /** 完成回调方法. */
    void onDone(Object object);

    /**
     * 错误回调方法. <br> 方法中可以得到最终错误信息, 接口{@link ErrInfo}.
     *
     * @param errInfo error info container.
     */
    void onError(ErrInfo errInfo);
  }
}
