package com.zalrelor.uac.android.api.comm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.SDKUtils;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.util.TimeUtils;

public class AssistActivity extends Activity {
	private static final String TAG = "AssistActivity";
	private static final String WAP_LOGIN = "wap/login";
	private static final String WAP_SHOWUSERINFO = "wap/show_user_info";
	private static final String WAP_REGISTER = "mobile/register/";
	private static final String WAP_FINDPWD = "mobile/findpwd/";
	private Context mContext;
	private WebView mWebView;
	/**
	 * Set in onCreate and used only to log how long after creation each navigation happens.
	 */
	private long startMillis = 0;

	/**
	 * Spinner state. onPageFinished and onDestroy both cancel and release it, and their null
	 * checks make whichever runs second do nothing.
	 */
	private ImageView mImageView = null;
	private RotateAnimation animation;

	private TextView tvTitle = null;
	private ImageView ivBack = null;
	private ImageView ivDivideLine = null;
	private RelativeLayout headerLayout = null;
	private CustomResourceMgmt mCustomResourceMgmt;
	/**
	 * A static helper, separate from the inherited no-argument getIntent(). FLAG_ACTIVITY_NEW_TASK
	 * lets it start from a non-Activity context. Callers still have to add requestCode, the flow's
	 * values and the activityResponse extra.
	 */
	public static Intent getIntent(Context appctx) {
		Intent intent = new Intent(appctx, AssistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	protected void setScreenOrientation(){
		// Applied only when the caller put the extra; the int goes straight to
		// setRequestedOrientation, so it must be an ActivityInfo orientation constant.
		if(getIntent().hasExtra("screenOrientation")) {
			int screenOrientation = getIntent().getIntExtra("screenOrientation", 0);
			setRequestedOrientation(screenOrientation);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.d(TAG, "on create ...");
		setScreenOrientation();
		startMillis = System.currentTimeMillis();

		mContext = this;

		Bundle input = getIntent().getExtras();
		// A missing requestCode defaults to -1, which falls into the unsupported branch below.
		int requestCode = input.getInt("requestCode", -1);
		mCustomResourceMgmt = CustomResourceMgmt.getInstance(mContext);
		// Picks the landscape or portrait variant of the layout from the current configuration.
		View view = mCustomResourceMgmt.getLayout("uac_other_assist", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		setContentView(view);
		// Runs before initView, so the divider hidden here stays INVISIBLE; initTitle later
		// changes only its background.
		setStatusBarTransparent((ViewGroup)view);
		initView();
		// Any exception while building an address, for example from the device lookups, reports
		// error -1 and closes the activity instead of crashing it.
		try {
			if (100 == requestCode) {
				String appId = input.getString("appId");
				String appKey = input.getString("appKey");

				Uri.Builder ub = new Uri.Builder();
				ub.scheme("https").authority("passport.example");
				ub.appendEncodedPath(WAP_LOGIN);
				ub.appendQueryParameter("response_type", "token");
				ub.appendQueryParameter("appid", appId);
				ub.appendQueryParameter("appkey", appKey);
				ub.appendQueryParameter("callback", "auth://auth.example");
				ub.appendQueryParameter("cache", "1");
				ub.appendQueryParameter("titleback", "1");
				ub.appendQueryParameter("clientype", SystemUtils.getDeviceType());
				ub.appendQueryParameter("devid", SystemUtils.getDeviceId(this));
				ub.appendQueryParameter("devmodel", SystemUtils.getDeviceModel());
				ub.appendQueryParameter("netype", SystemUtils.getNetworkType(this));
				ub.appendQueryParameter("pv", "1");
				ub.appendQueryParameter("titlebar", "0");
				ub.appendQueryParameter("tm", TimeUtils.nowTime());

				createView(this, ub.toString());
			} else if (105 == requestCode) {
				String appId = input.getString("appId");
				String appKey = input.getString("appKey");

				Uri.Builder ub = new Uri.Builder();
				ub.scheme("https").authority("passport.example");
				ub.appendEncodedPath(WAP_LOGIN);
				ub.appendQueryParameter("response_type", "code");
				ub.appendQueryParameter("appid", appId);
				ub.appendQueryParameter("appkey", appKey);
				ub.appendQueryParameter("callback", "auth://auth.example");
				ub.appendQueryParameter("cache", "1");
				ub.appendQueryParameter("titleback", "1");
				ub.appendQueryParameter("clientype", SystemUtils.getDeviceType());
				ub.appendQueryParameter("devid",  SystemUtils.getDeviceId(this));
				ub.appendQueryParameter("devmodel", SystemUtils.getDeviceModel());
				ub.appendQueryParameter("netype", SystemUtils.getNetworkType(this));
				ub.appendQueryParameter("pv", "1");
				ub.appendQueryParameter("titlebar", "0");
				ub.appendQueryParameter("tm", TimeUtils.nowTime());

				createView(this, ub.toString());
			} else if (106 == requestCode) {
				String appId = input.getString("appId");
				String appKey = input.getString("appKey");

				Uri.Builder ub = new Uri.Builder();
				ub.scheme("https").authority("passport.example");
				ub.appendEncodedPath(WAP_LOGIN);
				ub.appendQueryParameter("response_type", "code");
				ub.appendQueryParameter("appid", appId);
				ub.appendQueryParameter("appkey", appKey);
				ub.appendQueryParameter("callback", "auth://auth.example");
				ub.appendQueryParameter("switch", "1");
				ub.appendQueryParameter("cache", "1");
				ub.appendQueryParameter("titleback", "1");
				ub.appendQueryParameter("titlebar", "0");
				ub.appendQueryParameter("clientype", SystemUtils.getDeviceType());
				ub.appendQueryParameter("devid", SystemUtils.getDeviceId(this));
				ub.appendQueryParameter("devmodel", SystemUtils.getDeviceModel());
				ub.appendQueryParameter("netype", SystemUtils.getNetworkType(this));
				ub.appendQueryParameter("pv", "1");
				ub.appendQueryParameter("tm", TimeUtils.nowTime());

				createView(this, ub.toString());
			} else if (102 == requestCode) {
				String appId = input.getString("appId");
				String openId = input.getString("openId");
				String accessToken = input.getString("accessToken");

				Uri.Builder ub = new Uri.Builder();
				ub.scheme("https").authority("passport.example");
				ub.appendEncodedPath(WAP_SHOWUSERINFO);
				ub.appendQueryParameter("appid", appId);
				ub.appendQueryParameter("openid", openId);
				ub.appendQueryParameter("access_token", accessToken);
				ub.appendQueryParameter("callback", "auth://auth.example");
				ub.appendQueryParameter("cache", "1");
				ub.appendQueryParameter("titleback", "1");
				ub.appendQueryParameter("clientype", SystemUtils.getDeviceType());
				ub.appendQueryParameter("devid", SystemUtils.getDeviceId(this));
				ub.appendQueryParameter("devmodel", SystemUtils.getDeviceModel());
				ub.appendQueryParameter("netype", SystemUtils.getNetworkType(this));
				ub.appendQueryParameter("pv", "1");
				ub.appendQueryParameter("titlebar", "0");
				ub.appendQueryParameter("tm",  TimeUtils.nowTime());

				createView(this, ub.toString());
			} else if (116 == requestCode) {
				// web注册页面
				String appId = input.getString("appId");
				String appKey = input.getString("appKey");
				Uri.Builder ub = new Uri.Builder();
				ub.scheme("https").authority("passport.example");
				ub.appendEncodedPath(WAP_REGISTER);
				ub.appendQueryParameter("response_type", "token");
				ub.appendQueryParameter("appid", appId);
				ub.appendQueryParameter("appkey", appKey);
				ub.appendQueryParameter("callback", "auth://auth.example");
				ub.appendQueryParameter("cache", "1");
				ub.appendQueryParameter("titleback", "1");
				ub.appendQueryParameter("clientype", SystemUtils.getDeviceType());
				ub.appendQueryParameter("devid",  SystemUtils.getDeviceId(this));
				ub.appendQueryParameter("devmodel", SystemUtils.getDeviceModel());
				ub.appendQueryParameter("netype", SystemUtils.getNetworkType(this));
				ub.appendQueryParameter("pv", "1");
				ub.appendQueryParameter("titlebar", "0");
				ub.appendQueryParameter("tm", TimeUtils.nowTime());
				LOG.i(TAG, "REQ_CODE_REGISTER url : " + ub.toString());
				createView(this, ub.toString());
			} else if (117 == requestCode) {
				String appId = input.getString("appId");
				String appKey = input.getString("appKey");
				Uri.Builder ub = new Uri.Builder();
				ub.scheme("https").authority("passport.example");
				ub.appendEncodedPath(WAP_FINDPWD);
				ub.appendQueryParameter("response_type", "token");
				ub.appendQueryParameter("appid", appId);
				ub.appendQueryParameter("appkey", appKey);
				ub.appendQueryParameter("callback", "auth://auth.example");
				ub.appendQueryParameter("cache", "1");
				ub.appendQueryParameter("titleback", "1");
				ub.appendQueryParameter("clientype", SystemUtils.getDeviceType());
				ub.appendQueryParameter("devid",  SystemUtils.getDeviceId(this));
				ub.appendQueryParameter("devmodel", SystemUtils.getDeviceModel());
				ub.appendQueryParameter("netype", SystemUtils.getNetworkType(this));
				ub.appendQueryParameter("pv", "1");
				ub.appendQueryParameter("tm", TimeUtils.nowTime());
				ub.appendQueryParameter("titlebar", "0");
				LOG.i(TAG, "REQ_CODE_FINDPWD url : " + ub.toString());
				createView(this, ub.toString());
			} else if (115 == requestCode) {
				String url = getIntent().getExtras().getString("url");
				createView(this, url);
			} else {
				LOG.e(TAG, "[requestCode:" + requestCode + "][input:" + input + "] request code unsupported");
				onError(4011, null);
				finish();
			}
		} catch (Exception e) {
			LOG.e(TAG, "[requestCode:" + requestCode + "][input:" + input + "] url failed(Exception)", e);
			onError(-1, null);
			finish();
		}
		LOG.i(TAG, "[input:" + input + "] on create done ...");
	}

	private void initView() {
		// Every flow uses the localized umgr_title_login string as its title.
		initTitle(L10NString.getInstance().getString("umgr_title_login"), R.uacid.uac_assist_title);
		mWebView = (WebView) findViewById(R.uacid.uac_assist_webview);
	}

	protected void initTitle(String title,int resId) {
		headerLayout = (RelativeLayout) findViewById(resId);
		tvTitle = (TextView) findViewById(R.uacid.uac_title_text);
		ivBack = (ImageView) findViewById(R.uacid.uac_title_back);
		ivDivideLine = (ImageView) findViewById(R.uacid.uac_title_divideline);
		SDKUtils.setBackground(headerLayout, mCustomResourceMgmt.getDrawable("uac_title_bg_new", true));
		SDKUtils.setBackground(ivDivideLine, mCustomResourceMgmt.getDrawable("uac_title_divideline_new", false));
		ivBack.setImageDrawable(mCustomResourceMgmt.getDrawable("uac_title_back_new", false));
		// The on-screen back arrow only finishes; unlike the hardware back key in onKeyDown, it
		// reports no onCancel.
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		// A null or empty title leaves the layout's own text in place.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always ends the flow with onCancel, even when the WebView has history it
		// could go back through; super.onKeyDown still runs afterwards.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			onCancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setStatusBarTransparent(ViewGroup rootView) {
		// Assumes the root's first child is the title bar, which is the view resized below.
		ViewGroup llTitle = (ViewGroup) rootView.getChildAt(0);
		// From API 19 on, content is laid out under a translucent status bar. The title bar
		// therefore grows to 72dp, its back button and centred title move down 24dp, and the
		// divider is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(option);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			if (llTitle != null) {
				ViewGroup.LayoutParams layoutParams = llTitle.getLayoutParams();
				// height need to change
				layoutParams.height = dip2px(getApplicationContext(), 72);
				llTitle.setLayoutParams(layoutParams);

				RelativeLayout rlcolbar = (RelativeLayout) findViewById(R.uacid.uac_title_back_layout);
				RelativeLayout.LayoutParams tmp = (RelativeLayout.LayoutParams) rlcolbar.getLayoutParams();
				tmp.topMargin = dip2px(getApplicationContext(), 24);
				rlcolbar.setLayoutParams(tmp);

				// This local shadows the ivDivideLine field, which initTitle assigns later.
				ImageView ivDivideLine = (ImageView) findViewById(R.uacid.uac_title_divideline);
				ivDivideLine.setVisibility(ImageView.INVISIBLE);

				RelativeLayout rlcentitle = (RelativeLayout) findViewById(R.uacid.uac_title_center);
				RelativeLayout.LayoutParams tmpcentitle = (RelativeLayout.LayoutParams) rlcentitle.getLayoutParams();
				tmpcentitle.topMargin = dip2px(getApplicationContext(), 24);
				rlcentitle.setLayoutParams(tmpcentitle);
			}
		}
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 72dp at density
	 * 2.0 gives 144.5, which becomes 144, and 24dp at density 1.5 gives 36.5, which becomes 36.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onDestroy() {
		if (animation != null) {
			animation.cancel();
			animation = null;
		}
		if (mImageView != null) {
			mImageView.setVisibility(View.GONE);
			mImageView = null;
		}
		super.onDestroy();
	}

	private void createView(Context context, String url) {
		// initView must already have found mWebView. Settings and the client are installed before
		// loadUrl so the first page uses them.
		setWebViewAttributes(mWebView);
		mWebView.setWebViewClient(new WebViewClient() {

			// Returning true for every address means the WebView never navigates by itself.
			// Callback addresses end the flow, and any other address is loaded explicitly in the
			// same view.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				long millis = System.currentTimeMillis() - startMillis;
				LOG.i(TAG, "[millis:" + millis + "] should override url loading ...");

				if (url.startsWith("auth://auth.example")) {
					int errorCode = getInt(url, "errorcode");
					int cancel = getInt(url, "usercancel");
					int rcode = getInt(url, "rtncode");
					if (errorCode > 0) {
						onError(errorCode, null);
						finish();
					} else if (cancel > 0) {
						onCancel();
						finish();
					} else if (rcode != 0) {
						onError(rcode, null);
						finish();
					} else {
						handleLoginCallback(url);
					}
				}else {
					view.loadUrl(url);
				}
				return true ;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				LOG.w(TAG, "[error:" + error + "] on received ssl error ...");
				// Any certificate error cancels the load; no path proceeds, and nothing is
				// reported to the callback from here.
				handler.cancel();
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LOG.e(TAG, "[errorCode:" + errorCode + "][description:" + description + "][failingUrl:" + failingUrl + "] on received error ...");
				// Any load error reported through this callback ends the flow with error 3000.
				onError(3000, null);
				finish();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LOG.d(TAG, "on page finished ...");
				// Images were blocked in setWebViewAttributes so text renders first. Each finished
				// page unblocks them and removes the spinner.
				view.getSettings().setBlockNetworkImage(false);

				if (animation != null) {
					animation.cancel();
					animation = null;
				}

				if (mImageView != null) {
					ImageView view1 = mImageView;
					mImageView.setVisibility(View.GONE);
					mImageView.clearAnimation();
					mImageView = null;
				}

				super.onPageFinished(view, url);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient());

		LOG.i(TAG, "load url ...");
		mWebView.loadUrl(url);
		// Downloads are not handled in the WebView; the address goes to whatever app handles
		// ACTION_VIEW for it.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				LOG.i(TAG, "[url:" + url + "] download url ...");
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	private void handleLoginCallback(String url) {
		Bundle data = null;
		// rcode becomes 0 only if toBundle returns. A Throwable from it leaves -1, and the finally
		// block reports onError(-1). Either way exactly one outcome is sent before finish.
		int rcode = -1;
		try{
			data = toBundle(url);
			rcode = 0;
		}catch (Throwable t) {
			LOG.e(TAG, "[url:" + url + "] url to bundle failed(Throwable)", t);
		} finally {
			if (rcode == 0) {
				onResult(data);
				// the register and find-password pages hand back the account for the login screen
				String username = getString(url, "username");
				if (!TextUtils.isEmpty(username)) {
					// Result code 110 carries the username and the password parameter, but only
					// when the callback includes a username.
					setResult(110, new Intent().putExtra("username", username).putExtra("password", getString(url, "password")));
				}
			}else {
				onError(rcode, null);
			}
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewAttributes(WebView wv) {
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 优先加载文本
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images stay blocked until onPageFinished turns them back on.
		webSettings.setBlockNetworkImage(true);
	}

	private Bundle toBundle(String url) {
		// Renames callback parameters to the callback's Bundle keys, for example ownid to thirdId
		// and openid to openId. Empty parameters are left out rather than stored. Values are the
		// raw text up to the next & and are not URL-decoded.
		Bundle bundle = new Bundle();
		String value = getString(url, "ownid");
		if (!TextUtils.isEmpty(value)) {
			bundle.putString("thirdId", value);
		}
		value = getString(url, "src_hash");
		if (!TextUtils.isEmpty(value)) {
			bundle.putString("src_hash", value);
		}
		value = getString(url, "openid");
		if (!TextUtils.isEmpty(value)) {
			bundle.putString("openId", value);
		}
		value = getString(url, "access_token");
		if (!TextUtils.isEmpty(value)) {
			bundle.putString("accessToken", value);
		}
		value = getString(url, "refresh_token");
		if (!TextUtils.isEmpty(value)) {
			bundle.putString("refreshToken", value);
		}
		// expires_in is stored unchanged under expireTimeMillis, and only when it parses to a
		// positive number.
		long expires = getLong(url, "expires_in");
		if (expires > 0) {
			bundle.putLong("expireTimeMillis", expires);
		}
		value = getString(url, "authcode");
		if (!TextUtils.isEmpty(value)) {
			bundle.putString("authCode", value);
		}

		// code is read with getParamValue because getString would first hit the code= inside
		// errorcode= or rtncode=. It is put after authcode under the same key, so a code parameter
		// overrides authcode when both appear.
		value = getParamValue(url, "code");
		if (!TextUtils.isEmpty(value)) {
			bundle.putString("authCode", value);
		}
		return bundle;
	}

	public long getLong(String url, String key) {
		// A missing, empty or non-numeric value gives 0, the same as an explicit 0; getInt below
		// behaves the same way.
		long result = 0;
		String value = getString(url, key);
		if (!TextUtils.isEmpty(value)) {
			try {
				result = Long.parseLong(value);
			} catch (NumberFormatException e) {
				LOG.e(TAG, "[url:" + url + "][key:" + key + "] parse long failed(NumberFormatException)", e);
			}
		}
		return result;
	}

	public int getInt(String url, String key) {
		int result = 0;
		String value = getString(url, key);
		if (!TextUtils.isEmpty(value)) {
			try {
				result = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				LOG.e(TAG, "[url:" + url + "][key:" + key + "] parse int failed(NumberFormatException)", e);
			}
		}
		return result;
	}

	/**
	 * Finds the first key= anywhere, not only at a parameter boundary, so one key can match inside
	 * a longer one: in ...?rtncode=5&code=ab, key code yields 5. The value runs to the next & or
	 * to the end of the string. A missing key gives an empty string.
	 */
	public String getString(String url, String key) {
		String result = "";
		String segStart = key + "=";
		String segEnd = "&";

		int start = url.indexOf(segStart);
		if (start >= 0) {
			start += segStart.length();
			int end = url.indexOf(segEnd, start);
			if (end >= start) {
				result = url.substring(start, end);
			} else {
				result = url.substring(start);
			}
		}
		return result;
	}

	private String getParamValue(String url, String key) {
		String segStart = key + "=";
		int start = url.indexOf(segStart);
		// An occurrence counts only at index 0 or right after ?, & or #; otherwise the search
		// resumes one index later. In ...?rtncode=5&code=ab, the first code= follows n and is
		// skipped, and the next one yields ab. If no occurrence qualifies, indexOf ends at -1 and
		// an empty string is returned.
		while (start > 0 && "?&#".indexOf(url.charAt(start - 1)) < 0) {
			start = url.indexOf(segStart, start + 1);
		}
		if (start < 0) {
			return "";
		}
		start += segStart.length();
		int end = url.indexOf("&", start);
		return end >= start ? url.substring(start, end) : url.substring(start);
	}

	private void onResult(Bundle data) {
		// Each of these three helpers reads the ActivityResponse from the launch intent when
		// called; if the caller supplied none, the outcome is dropped without notice.
		ActivityResponse response = getIntent().getParcelableExtra("activityResponse");
		if (response != null) {
			response.onResult(data);
		}
	}

	private void onError(int error, String message) {
		ActivityResponse response = getIntent().getParcelableExtra("activityResponse");
		if (response != null) {
			response.onError(error, message);
		}
	}

	private void onCancel() {
		ActivityResponse response = getIntent().getParcelableExtra("activityResponse");
		if (response != null) {
			response.onCancel();
		}
	}
}
