package com.zalrelor.uac.android.api.comm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.storage.Persistence;
import com.zalrelor.uac.android.common.storage.SettingsPersistence;
import com.zalrelor.uac.android.common.util.SDKUtils;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.zalrelor.uac.android.common.util.ToastHelper;
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zalrelor.uac.android.common.ws2.SMSAgent;

import java.lang.ref.WeakReference;

/**
 * Base of the SDK's screens. Work done on the agent's threads reaches the views as messages on
 * the screen's handler; a screen ends through finishView, which reports its outcome to the
 * ActivityResponse in the "activityResponse" extra (cancel, error with its rcode, or result).
 * Message codes 0 and 1 are the progress dialog's.
 */
public class HandlerActivity<T extends HandlerActivity<T>> extends Activity {

	private static final int MSG_WHAT_PROGRESS_SHOW = 0;
	private static final int MSG_WHAT_PROGRESS_HIDE = 1;

	private Handler handler = null;
	private ProgressDialog progressDialog = null;
	private LoginAgent loginAgent = null;
	private SMSAgent smsAgent = null;

	public static class THandler extends Handler {
		private final WeakReference<HandlerActivity<?>> reference;

		public THandler(HandlerActivity<?> activity) {
			reference = new WeakReference<HandlerActivity<?>>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HandlerActivity<?> activity = reference.get();
			if (activity != null) {
				activity.onHandleMessage(msg);
			}
		}
	}

	protected void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void onHandleMessage(Message msg) {
		if (msg.what == MSG_WHAT_PROGRESS_SHOW && !isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(L10NString.getInstance().getString("umgr_please_holdon"));
			}
			progressDialog.show();
		} else if (msg.what == MSG_WHAT_PROGRESS_HIDE && progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void sendMessage(int what) {
		sendMessage(what, 0, null);
	}

	public void sendMessage(int what, int arg1) {
		sendMessage(what, arg1, null);
	}

	public void sendMessage(int what, Bundle data) {
		sendMessage(what, 0, data);
	}

	public void sendMessage(int what, int arg1, Bundle data) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, 0);
			if (data != null) {
				msg.setData(data);
			}
			handler.sendMessage(msg);
		}
	}

	public void sendMessageDelayed(int what, int arg1, long delay) {
		if (handler != null) {
			handler.sendMessageDelayed(handler.obtainMessage(what, arg1, 0), delay);
		}
	}

	public void showProgress(boolean show) {
		sendMessage(show ? MSG_WHAT_PROGRESS_SHOW : MSG_WHAT_PROGRESS_HIDE);
	}

	public void showToastLonger(int rcode) {
		ToastHelper.getInstance().longToast(this, PromptResource.getResId(rcode));
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (smsAgent != null) {
			smsAgent.cancel();
		}
		super.onDestroy();
	}

	/** The screen's view, under the window's title bar only when withTitle is true. */
	public void setContentView(View view, boolean withTitle) {
		if (!withTitle) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(view);
	}

	/** Applies the caller's "screenOrientation" extra, when there is one. */
	protected void setScreenOrientation() {
		if (getIntent().hasExtra("screenOrientation")) {
			setRequestedOrientation(getIntent().getIntExtra("screenOrientation", 0));
		}
	}

	/** Fills the title bar whose layout has the id resId; its back arrow cancels the screen. */
	protected void initTitle(String title, int resId) {
		CustomResourceMgmt crMgmt = CustomResourceMgmt.getInstance(getApplicationContext());
		SDKUtils.setBackground(findViewById(resId), crMgmt.getDrawable("uac_title_bg_new", true));
		SDKUtils.setBackground(findViewById(R.uacid.uac_title_divideline), crMgmt.getDrawable("uac_title_divideline_new", false));
		ImageView ivBack = (ImageView) findViewById(R.uacid.uac_title_back);
		ivBack.setImageDrawable(crMgmt.getDrawable("uac_title_back_new", false));
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickBack();
				finishView(RESULT_CANCELED);
			}
		});
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.uacid.uac_title_text)).setText(title);
		}
	}

	protected void onClickBack() {
	}

	protected void finishView(int resultCode) {
		finishView(resultCode, 0, null);
	}

	protected void finishView(int resultCode, Intent data) {
		finishView(resultCode, 0, data);
	}

	protected void finishView(int resultCode, int rcode, Intent data) {
		setResult(resultCode, data);
		finish();
		ActivityResponse response = getIntent().getParcelableExtra("activityResponse");
		if (response == null) {
			return;
		}
		if (resultCode == RESULT_CANCELED) {
			response.onCancel();
		} else if (rcode != 0) {
			response.onError(rcode, StringResource.getKeyByRcode(rcode));
		} else {
			response.onResult(data != null ? data.getExtras() : null);
		}
	}

	public LoginAgent getLoginAgent() {
		if (loginAgent == null) {
			loginAgent = LoginAgent.createInstance(getApplicationContext(), getPersistence());
		}
		return loginAgent;
	}

	public SMSAgent getSMSAgent() {
		if (smsAgent == null) {
			smsAgent = new SMSAgent(getApplicationContext());
		}
		return smsAgent;
	}

	/** The same store the LocalClient reads. */
	public Persistence getPersistence() {
		return SettingsPersistence.get(getApplicationContext());
	}

	public String getInputString(String key) {
		return getIntent().getStringExtra(key);
	}

	public boolean isUsernameValid(String username) {
		return !TextUtils.isEmpty(username);
	}

	public boolean isPwdValid(String password) {
		return !TextUtils.isEmpty(password);
	}

	/** Codes sent by SMS are digits. */
	public boolean isAuthCodeValid(String authCode) {
		return !TextUtils.isEmpty(authCode) && authCode.matches("[0-9]+");
	}

	/** Accounts the server hands out on a quick register start with "CT". */
	public boolean isTemporaryAccount(String username) {
		return !TextUtils.isEmpty(username) && username.startsWith("CT");
	}
}
