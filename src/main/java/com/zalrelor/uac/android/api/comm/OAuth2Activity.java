/*
 * Shows a screen on which the stored default login authorizes a third-party app, then hands an
 * auth code or an access token back to the caller. onCreate builds the layout and posts a start
 * message. doStart loads the default login and asks the login agent for user info and app info;
 * the agent callbacks post messages, so view updates happen in onHandleMessage through the
 * handler. Once app info arrives, an optional 30-second countdown can request the token
 * automatically, and user actions set abortCountdown to stop it. The finishView overloads set the
 * activity result, finish, and report through an ActivityResponse taken from the launching intent
 * (0 result, 1 cancel, anything else an error).
 */
package com.zalrelor.uac.android.api.comm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.storage.LoginInfo;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.SDKUtils;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.zalrelor.uac.android.common.util.ToastHelper;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

import java.lang.ref.WeakReference;

/**
 * OAuth第三方应用认证
 *
 */
public class OAuth2Activity extends HandlerActivity<OAuth2Activity> implements View.OnClickListener{

	private static final String TAG = "OAuth2Activity";

	private ImageView iv3thLogo = null;
	/**
	 * Written by the logo callback and read when MSG_WHAT_APPLOGO is handled; the message carries
	 * no bytes, so this field is the hand-off between them.
	 */
	private byte[] appLogoContent = null;
	private TextView tv3thName = null;
	
	private ImageView ivUserLogo = null;
	private byte[] userLogoContent = null;
	private TextView tvUser = null;
	private TextView tvSwitchUser = null;

	private Button btnAuth = null;
	private TextView tvScope = null;
	private TextView tvPromptAllow = null;
	
	/**
	 * Set in doStart; handleUserInfoCallback and doGetToken read its user, uid and RTKT, so both
	 * run only after doStart found a login.
	 */
	private LoginInfo preferLoginInfo = null;

	/**
	 * Set only by a successful app-info callback; doGetToken returns early while it is null, so
	 * tapping authorize before then does nothing.
	 */
	private Bundle appInfo = null;
	/**
	 * Starts true, so countdown messages stay inert until doGetTokenDelayedOrNot clears it; every
	 * user action and onDestroy set it back to true.
	 */
	private boolean abortCountdown = true;
	
	private TextView tvTitle = null;
	
	/**
	 * The progress codes 0 and 1 sit below this offset; the task messages take 17 to 23.
	 */
	public static final int MSG_WHAT_OFFSET = 16;

	private static final int MSG_WHAT_PROGRESS_SHOW = 0;
	private static final int MSG_WHAT_PROGRESS_HIDE = 1;
	private static final int MSG_WHAT_START = MSG_WHAT_OFFSET + 1;
	private static final int MSG_WHAT_ERROR = MSG_WHAT_OFFSET + 2;
	private static final int MSG_WHAT_APPINFO = MSG_WHAT_OFFSET + 3;
	private static final int MSG_WHAT_USERINFO = MSG_WHAT_OFFSET + 4;
	private static final int MSG_WHAT_COUNTDOWN = MSG_WHAT_OFFSET + 5;
	private static final int MSG_WHAT_APPLOGO = MSG_WHAT_OFFSET + 6;
	private static final int MSG_WHAT_USERLOGO = MSG_WHAT_OFFSET + 7;
	
	/**
	 * Static and replaced on each onCreate; it reaches the activity only through a weak reference,
	 * and the sendMessage helpers post nothing while it is null.
	 */
	private static OAuth2Activity.THandler handler = null;
	private ProgressDialog progressDialog = null;
	private RelativeLayout authLayout = null;
	private ImageView ivZalrelor = null;
	private ImageView ivRelation = null;
	private TextView uacName = null;
	RelativeLayout userLayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setScreenOrientation();
		// An extra of 0, or no extra, selects the portrait layout; any other value passes false.
		int screen = getIntent().getIntExtra("screenOrientation", 0);
		boolean isPortrait = 0 == screen;
		View view = CustomResourceMgmt.getInstance(getApplicationContext()).getLayout(
				"uac_other_auth", isPortrait);
		
		LOG.d(TAG, "on create ...");
		
		this.setContentView(view);
		
		initTitle(L10NString.getInstance().getString("umgr_title_auth"), R.uacid.uac_auth_title);
		
		authLayout = (RelativeLayout) this.findViewById(R.id.uac_auth_user_layout);
		ivZalrelor = (ImageView) this.findViewById(R.id.uac_auth_zalrelor);
		uacName = (TextView) this.findViewById(R.id.uac_auth_zalrelor_name);
		ivRelation = (ImageView) this.findViewById(R.id.uac_auth_relation_lines);
		iv3thLogo = (ImageView) this.findViewById(R.id.uac_auth_3th_logo);
		tv3thName = (TextView) this.findViewById(R.id.uac_auth_3th_name);
		userLayout = (RelativeLayout)this.findViewById(R.id.uac_auth_user_switch_layout);
		ivUserLogo = (ImageView) this.findViewById(R.id.uac_auth_user_logo);
		tvUser = (TextView) this.findViewById(R.id.uac_auth_user_name);
		tvSwitchUser = (TextView) this.findViewById(R.id.uac_auth_switch_user);
		btnAuth = (Button) this.findViewById(R.id.uac_auth_action);
		tvScope = (TextView) this.findViewById(R.id.uac_auth_scope);
		tvPromptAllow = (TextView) this.findViewById(R.id.uac_auth_prompt_allow);
		// Lets a long prompt scroll inside its own TextView.
		tvPromptAllow.setMovementMethod(ScrollingMovementMethod.getInstance());
		progressDialog = new ProgressDialog(this);
		initView();
		// for event click
		btnAuth.setOnClickListener(this);
		tvSwitchUser.setOnClickListener(this);
		// for messages
		handler = new THandler(this);

		// Read here only for the log line; doStart and doGetToken read these extras again.
		String appId = getIntent().getStringExtra("appId");
		String uid = getIntent().getStringExtra("uid");
		boolean countDown = getIntent().getBooleanExtra("countdown", false);

		// Posted rather than called, so doStart runs after onCreate returns, through the handler.
		this.sendMessage(MSG_WHAT_START);
		
		LOG.i(TAG, "[appId:" + appId + "][uid:" + uid
				+ "][countDown:" + countDown + "] on create done ...");
	}

	@SuppressWarnings("deprecation")
	private void initView(){
		CustomResourceMgmt crMgmt = CustomResourceMgmt.getInstance(getApplicationContext());
		L10NString l10nString = L10NString.getInstance();
		
		// Sets defaults that MSG_WHAT_APPINFO, MSG_WHAT_USERINFO and the logo messages later
		// replace when their data arrives.
		SDKUtils.setBackground(authLayout, crMgmt.getDrawable("uac_auth_user_bg", true));
		
		ivZalrelor.setImageDrawable(crMgmt.getDrawable("uac_logo", false));
		ivRelation.setImageDrawable(crMgmt.getDrawable("uac_auth_relation", false));
		iv3thLogo.setImageDrawable(crMgmt.getDrawable("uac_3th_default_logo", false));
		uacName.setText(l10nString.getString("umgr_zalrelor_name"));
		tv3thName.setText(l10nString.getString("umgr_3th_name"));
		SDKUtils.setBackground(userLayout, crMgmt.getDrawable("uac_switch_user", true));
		ivUserLogo.setImageDrawable(crMgmt.getDrawable("uac_auth_user_default_logo", false));
		tvSwitchUser.setText(l10nString.getString("umgr_switch_user"));
		SDKUtils.setBackground(btnAuth, crMgmt.getStatusDrawable("uac_btn_green_normal_new",
										"uac_btn_green_pressed_new",
										true));
		btnAuth.setTextColor(crMgmt.createSelector("#868b8f", "#ffffff"));
		btnAuth.setText(l10nString.getString("umgr_auth_and_login"));
		tvPromptAllow.setText(l10nString.getString("umgr_allow_3th_access"));
	}
	
	@Override
	protected void onDestroy() {
		abortCountdown = true;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onHandleMessage(Message msg) {
		L10NString l10nString = L10NString.getInstance();
		
		switch (msg.what) {
		// A String in obj wins; otherwise arg1 is read as an Android string resource id. If the
		// dialog is already showing, the message is ignored and the text is not updated.
		case MSG_WHAT_PROGRESS_SHOW:
			if (progressDialog != null && !progressDialog.isShowing()) {
				if (msg.obj instanceof String) {
					progressDialog.setMessage((String) msg.obj);
				} else {
					int resId = msg.arg1;
					progressDialog.setMessage(this.getResources().getString(resId));
				}
				progressDialog.show();
			}
			break;
		case MSG_WHAT_PROGRESS_HIDE:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			break;
		case MSG_WHAT_START:
			doStart();
			break;
		case MSG_WHAT_ERROR:
			// arg1 carries the rcode from a failed auth-code or token callback.
			this.showToastLonger(msg.arg1);
			break;
		case MSG_WHAT_APPINFO:
			// Without an app name the default name and prompt stay; the scope is passed even when
			// absent, because setAppScope ignores empty input.
			String appName = msg.getData().getString("appName");
			if (!TextUtils.isEmpty(appName)) {
				tv3thName.setText(appName);
				String formatter = l10nString.getString("umgr_allow_3th_access_format");
				String allow = String.format(formatter, appName);
				tvPromptAllow.setText(allow);
			}
			String appScope = msg.getData().getString("appScope");
			this.setAppScope(appScope);
			break;
		case MSG_WHAT_USERINFO:
			String user = msg.getData().getString("username");
			String nickname = msg.getData().getString("nickname");
            // For example nickname "nick" and user "user1" are shown as "nick(user1)"; without a
            // nickname only the user name is shown.
            if (!TextUtils.isEmpty(nickname)) {
                user = nickname + "(" + user +")";
            }
            tvUser.setText(user);
			break;
		case MSG_WHAT_COUNTDOWN:
			// arg1 is the number of seconds left. Started with 30 after 1000 ms, the button shows
			// 30 at about 1 s and 1 at about 30 s, and the message carrying 0 calls doGetToken at
			// about 31 s.
			int count = msg.arg1;
			if (!abortCountdown && count > 0) {
				String format = l10nString.getString("umgr_auth_and_login_format");
				btnAuth.setText(String.format(format, count));
				--count;
				sendMessageDelayed(MSG_WHAT_COUNTDOWN, count, 1000);
			} else {
				// Reached with 0 only when not aborted; an abort at any point lands in the else
				// branch, which restores the plain label and posts nothing more, ending the chain.
				if (count == 0 && !abortCountdown) {
					doGetToken();
				} else {
					LOG.i(TAG, "[abortCountdown:" + abortCountdown + "][count:" + count
							+ "] countdown over ...");
					btnAuth.setText(l10nString.getString("umgr_auth_and_login"));
				}
			}
			break;
		case MSG_WHAT_APPLOGO:
			// setImage does nothing while the bytes are still null.
			this.setImage(iv3thLogo, appLogoContent);
			break;
		case MSG_WHAT_USERLOGO:
			this.setImage(ivUserLogo, userLogoContent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each branch sets abortCountdown before leaving, so a countdown message already queued
		// cannot start a token request.
		case R.id.uac_auth_switch_user:
			abortCountdown = true;
			doSwitchUser();
			break;
		case R.id.uac_auth_action:
			abortCountdown = true;
			doGetToken();
			break;
		case R.id.uac_auth_back:
			abortCountdown = true;
			finishView(Activity.RESULT_CANCELED, -1, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Only stops the countdown; it does not close the screen.
	 */
	protected void onClickBack() {
		abortCountdown = true;
	}
	
	/**
	 * resId is an Android string resource id, resolved later in onHandleMessage. Both show and
	 * hide go through the handler, so agent callbacks can call this.
	 */
	public void showProgress(boolean isShow, int resId) {
		if (isShow) {
			Message msg = new Message();
			msg.what = MSG_WHAT_PROGRESS_SHOW;
			msg.arg1 = resId;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(MSG_WHAT_PROGRESS_HIDE);
		}
	}
	
	@Override
	public void showProgress(boolean isShow) {
		if (isShow) {
			Message msg = new Message();
			msg.what = MSG_WHAT_PROGRESS_SHOW;
			msg.obj = L10NString.getInstance().getString("umgr_please_holdon");
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(MSG_WHAT_PROGRESS_HIDE);
		}
	}

	@Override
	public void showToastLonger(int resId) {
		// The int is an rcode: a positive value is mapped to a localized key by StringResource,
		// while zero or a negative value uses the generic failure key. A lookup that throws or
		// returns empty text falls back to the generic failure text.
		String res = null;
		String resKey = "umgr_rcode_fail";
		if (resId > 0) {
			resKey = StringResource.getKeyByRcode(resId);
		}
		try {
			res = L10NString.getInstance().getString(resKey);
		} catch (Resources.NotFoundException e) {
			LOG.e(TAG, "[resId:" + resId + "] get string failed(NotFoundException)", e);
		}
		try {
			if (TextUtils.isEmpty(res)) {
				// should not be empty string
				res = L10NString.getInstance().getString("umgr_rcode_fail");
				ToastHelper.getInstance().longToast(this, res);
			} else {
				ToastHelper.getInstance().longToast(this, res);
			}
			
		} catch (Resources.NotFoundException e) {
			LOG.e(TAG, "show toast(" + resId + ") failed(NotFoundException)", e);
		}
		
	}
	
	private void setImage(ImageView view, byte[] content) {
		if(null != content){
			try {
				// decodeByteArray returns null for bytes it cannot decode; any exception here is
				// only logged.
				Bitmap bitmap = BitmapFactory.decodeByteArray(content,0,content.length);
				view.setImageBitmap(bitmap);
			} catch (Exception e) {
				LOG.e(TAG, "decode and set image bitmap failed(Exception)");
			}
		}
	}
	
	private void setAppScope(String appScope) {
		if (!TextUtils.isEmpty(appScope)) {
			// "a,b" becomes "1  a" and "2  b" on separate lines, with a newline before every entry
			// except the first.
			String[] scopes = appScope.split(",");
			StringBuffer sb = new StringBuffer();
			int index = 1;
			for (String tscope : scopes) {
				if (1 == index) {
					sb.append(index).append("  ").append(tscope);
				} else {
					sb.append("\n").append(index).append("  ").append(tscope);
				}
				++index;
			}
			tvScope.setText(sb.toString());
		}
	}
	
	private void doStart() {
		// The dialog opened here is hidden only in the app-info callback; the user-info callback
		// leaves it alone.
		this.showProgress(true);
		this.preferLoginInfo = this.getPersistence().getDefaultLoginInfo();
		if (null == this.preferLoginInfo) {
			// With no default login the screen ends with RESULT_OK and rcode 5004, which
			// onResponse reports as error 5004.
			this.finishView(Activity.RESULT_OK, 5004, null);
		} else {
			this.tvUser.setText(this.preferLoginInfo.getUser());

			// Both requests go out one after the other, and this code fixes no order between their
			// callbacks. A failed user-info call is ignored, so the plain user name set above
			// stays.
			this.getLoginAgent().getUserInfo(
							this.preferLoginInfo.getUid(),
							new LoginAgent.OnUserInfoListener() {
								@Override
								public void onUserInfo(int rcode, String uid,
										Bundle userInfo) {
									LOG.i(TAG, "[rcode:" + rcode + "][uid:"
											+ uid + "] get userInfo callback");
									if (0 == rcode && null != userInfo) {
										handleUserInfoCallback(rcode, userInfo);
									}
								}
							});

			String appId = getIntent().getStringExtra("appId");
			this.getLoginAgent().getAppInfo(appId,
					new LoginAgent.OnAppInfoListener() {
						@Override
						public void onAppInfo(int rcode, String appId,
								Bundle ai) {
							LOG.i(TAG, "[rcode:" + rcode + "][appId:" + appId
									+ "] get appInfo callback");
							// On success the app info is shown and the optional countdown starts;
							// on failure the screen ends and onResponse reports the rcode as an
							// error.
							showProgress(false);
							if (0 == rcode) {
								handleAppInfoCallback(rcode, appId, ai);
								doGetTokenDelayedOrNot();
							} else {
								finishView(Activity.RESULT_OK, rcode,
										null);
							}
						}
					});
		}
	}
	
	private void handleAppInfoCallback(int rcode, String appId, Bundle ai) {
		// ai is read without a null check, so a successful callback must supply it.
		String appName = ai.getString("appName");
		String appLogoUrl = ai.getString("appLogoUrl");
		String appScope = ai.getString("appScope");

		Bundle data = new Bundle();
		if (!TextUtils.isEmpty(appName)) {
			data.putString("appName", appName);
		}
		if (!TextUtils.isEmpty(appLogoUrl)) {
			// The logo arrives later through its own callback and MSG_WHAT_APPLOGO, independent of
			// the message posted below.
			doGetAppLogo(appLogoUrl);
		}
		if (!TextUtils.isEmpty(appScope)) {
			data.putString("appScope", appScope);
		}
		this.sendMessage(MSG_WHAT_APPINFO, data);

		this.appInfo = ai;
	}
	
	private void doGetAppLogo(String appLogoUrl) {
		this.getLoginAgent().getLogo(appLogoUrl,new LoginAgent.OnLogoListener() {
					@Override
					public void onLogo(int rcode, byte[] logo) {
						if (0 == rcode) {
							// Stores the bytes first, then posts, so decoding and the ImageView
							// update happen in the handler.
							OAuth2Activity.this.appLogoContent = logo;
							OAuth2Activity.this.sendMessage(MSG_WHAT_APPLOGO);
						}
					}
		});
	}

	private void doGetUserLogo(String userLogoUrl) {
		this.getLoginAgent().getLogo(userLogoUrl,new LoginAgent.OnLogoListener() {
					@Override
					public void onLogo(int rcode, byte[] logo) {
						if (0 == rcode) {
							OAuth2Activity.this.userLogoContent = logo;
							OAuth2Activity.this.sendMessage(MSG_WHAT_USERLOGO);
						}
					}
		});
	}
	
	private void doGetTokenDelayedOrNot() {
		boolean countdown = this.getIntent().getBooleanExtra("countdown",
				false);
		// Without the extra nothing is authorized automatically, and abortCountdown stays true.
		if (countdown) {
			abortCountdown = false;
			// 30 is the first count shown; see MSG_WHAT_COUNTDOWN for the trace.
			this.sendMessageDelayed(MSG_WHAT_COUNTDOWN, 30, 1000);
		}
	}
	
	private void handleUserInfoCallback(int rcode, Bundle ui) {
		String nickname = ui.getString("nickname");
		String userLogoUrl = ui.getString("headIconUrl");

		Bundle data = new Bundle();
		// The user name is always put, so MSG_WHAT_USERINFO never shows an empty name when a login
		// exists.
		data.putString("username",this.preferLoginInfo.getUser());
		if (!TextUtils.isEmpty(nickname)) {
			data.putString("nickname", nickname);
		}
		if (!TextUtils.isEmpty(userLogoUrl)) {
			this.doGetUserLogo(userLogoUrl);
		}
		this.sendMessage(MSG_WHAT_USERINFO, data);
	}

	private void doSwitchUser() {
		abortCountdown = true;
		// Ends with result code 112, which finishView(int) reports as a result carrying
		// responseCode 112, so the caller can tell switching users apart from a grant.
		finishView(112);
	}

	private void doGetToken() {
		// Also guards the countdown path: a countdown cannot start before app info is set, since
		// it is started only after this field is filled.
		if (null == this.appInfo) {
			return;
		}
		String scope = this.appInfo.getString("appScope");
		final String appId = getIntent().getStringExtra("appId");
		final String appKey = getIntent().getStringExtra("appKey");
		String responseType = getIntent().getStringExtra("responseType");

		this.showProgress(true);
		
		// The exact value "code" asks for an auth code with an empty fourth argument; any other
		// value takes the token branch, which sends the app's scope.
		if (TextUtils.equal(responseType, "code")) {
			this.getLoginAgent().getAuthCode(this.preferLoginInfo.getUid(),
					this.preferLoginInfo.getRTKT(), appId, "", new LoginAgent.OnAuthCodeListener() {
						@Override
						public void onAuthCode(int rcode, String authCode) {
							String prefix = "[rcode:" + rcode + "]";
							LOG.i(TAG, prefix + " get auth code callback");
							
							showProgress(false);
							if (0 == rcode) {
								Intent rdata = new Intent();
								rdata.putExtra("appId", appId);
								rdata.putExtra("appKey", appKey);
								rdata.putExtra("authCode", authCode);
								// Ends with rcode 0, so onResponse passes these extras plus
								// "rcode" to onResult.
								finishView(Activity.RESULT_OK, 0, rdata);
							} else if(2009 == rcode){
								finishView(Activity.RESULT_OK, rcode, null);
							} else {
								sendMessage(MSG_WHAT_ERROR, rcode);
							}
						}
			});
		} else {
			this.getLoginAgent().getToken(this.preferLoginInfo.getUid(),
					this.preferLoginInfo.getRTKT(), appId, appKey, scope,
					new LoginAgent.OnTokenListener() {
						@Override
						public void onToken(int rcode, String appId,
								String openId, String thirdId, String token,
								String refreshToken, long expiresin) {
							String prefix = "[rcode:" + rcode + "][appId:"
									+ appId + "][openId:" + openId
									+ "][thirdId:" + thirdId
									+ "][expiresin:" + expiresin + "]";
							LOG.i(TAG, prefix + " get token callback");

							showProgress(false);
							if (0 == rcode) {
								Intent rdata = new Intent();
								if (!TextUtils.isEmpty(thirdId)) {
									rdata.putExtra("thirdId", thirdId);
								}
								rdata.putExtra("appId", appId);
								rdata.putExtra("appKey", appKey);
								rdata.putExtra("openId", openId);
								rdata.putExtra("accessToken", token);
								rdata.putExtra("refreshToken", refreshToken);
								// expiresin is passed through unchanged under this key.
								rdata.putExtra("expireTimeMillis", expiresin);
								finishView(Activity.RESULT_OK, 0, rdata);
							} else if(2009 == rcode){
								finishView(Activity.RESULT_OK, rcode, null);
							} else {
								sendMessage(MSG_WHAT_ERROR, rcode);
							}
						}
			});
		}
		
	}
	 /**
	  * Holds the activity through a weak reference; a message handled after the activity has been
	  * collected is dropped.
	  */
	 public static class THandler extends Handler {
			
			WeakReference<OAuth2Activity> reference = null;

			public THandler(OAuth2Activity activity) {
				reference = new WeakReference<OAuth2Activity>(activity);
			}

			@Override
			public void handleMessage(Message msg) {
				OAuth2Activity activity = reference.get();
				if (null != activity) {
					activity.onHandleMessage(msg);
				}
			}

		}

	 /**
	  * These helpers post nothing while the static handler is null.
	  */
	 public void sendMessage(int what) {
			if(null != handler){
				handler.sendEmptyMessage(what);
			}
		}
	 
	 public void sendMessage(int what, int arg1) {
			if (null != handler) {
				Message msg = new Message();
				msg.what = what;
				msg.arg1 = arg1;
				handler.sendMessage(msg);
			}
		}
	 
	 public void sendMessageDelayed(int what, int arg1, long delay) {
			if (null != handler) {
				Message msg = new Message();
				msg.what = what;
				msg.arg1 = arg1;
				handler.sendMessageDelayed(msg, delay);
			}
		}
	 
	 public void sendMessage(int what, int arg1, Bundle data) {
			if(null != handler){
				Message msg = new Message();
				msg.what = what;
				msg.arg1 = arg1;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
	 
		public void sendMessage(int what, Bundle data) {
			if(null != handler){
				Message msg = new Message();
				msg.what = what;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
		
		@Override
		protected void finishView(int resultCode, int rcode, Intent rdata) {
			LOG.i(TAG, "[resultCode:" + resultCode + "][rcode:" + rcode
					+ "][rdata:" + rdata + "] finish view ...");
			if (null == rdata) {
				rdata = new Intent();
			}
			rdata.putExtra("rcode", rcode);
			
			this.setResult(resultCode, rdata);

			// finish() only schedules teardown, so the listener below still runs in this call.
			finish();
			if (resultCode == Activity.RESULT_CANCELED) {
				onResponse(1, rdata);
			} else if (113 == resultCode) {
				rdata.putExtra("responseCode", resultCode);
				onResponse(rcode, rdata);
			} else if (112 == resultCode) {
				rdata.putExtra("responseCode", resultCode);
				onResponse(0, rdata);
			} else {
				onResponse(rcode, rdata);
			}
		}
		
		@Override
		protected void finishView(int resultCode, Intent resultData) {
			LOG.i(TAG, "[resultCode:" + resultCode + "][rdata:"
					+ resultData + "] finish view ...");
			this.setResult(resultCode, resultData);

			finish();
			if (resultCode == Activity.RESULT_CANCELED) {
				onResponse(1, resultData);
			} else if (113 == resultCode) {
				if (null != resultData) {
					resultData.putExtra("responseCode", resultCode);
				}
				onResponse(0, resultData);
			} else if (112 == resultCode) {
				resultData.putExtra("responseCode", resultCode);
				onResponse(0, resultData);
			} else {
				onResponse(0, resultData);
			}
		}
		
		/*
		 * Activity.RESULT_CANCELED 对应取消
		 * 其他 resultCode 对应 0
		 * */
		@Override
		protected void finishView(int resultCode) {
			LOG.i(TAG, "[resultCode:" + resultCode + "] finish view ...");
			this.setResult(resultCode);

			finish();
			if (resultCode == Activity.RESULT_CANCELED) {
				onResponse(1, null);
			} else if (112 == resultCode) {
				Intent rdata = new Intent();
				rdata.putExtra("responseCode", resultCode);
				onResponse(0, rdata);
			} else {
				onResponse(0, null);
			}
		}
		
		/**
		 * Without an ActivityResponse extra only the activity result set by finishView remains. 0
		 * passes rdata's extras to onResult, 1 calls onCancel, and any other value calls onError
		 * with the key StringResource maps it to.
		 */
		private void onResponse(int rcode, Intent rdata) {
			ActivityResponse response = getIntent().getParcelableExtra("activityResponse");
			if (null != response) {
				if (0 == rcode) {
					Bundle data = null != rdata ? rdata.getExtras() : null;
					response.onResult(data);
				} else if (1 == rcode) {
					response.onCancel();
				} else {
					response.onError(rcode, StringResource.getKeyByRcode(rcode));
				}
			}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Reports cancel only on the first back press, not on key repeats, then passes the key
			// on to the default handling.
			if(KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
				onResponse(1, null);
			}
			return super.onKeyDown(keyCode, event);
		}
}
