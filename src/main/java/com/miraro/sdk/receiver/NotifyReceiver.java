/*
 * Handles notification broadcasts scoped to one app id. The internal action shows a notification.
 * The click action carries out what the tapped notification asked for, then reports the outcome to
 * the server as a ConfirmIQ. Both action names end in "." plus the appId extra, so broadcasts for
 * other ids match neither.
 */
package com.miraro.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;
import com.miraro.sdk.SdkMainService;
import com.miraro.sdk.XmppManager;
import com.miraro.sdk.smack.ConfirmIQ;
import com.miraro.sdk.smack.Notifier;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotifyReceiver extends BroadcastReceiver {
	private SdkMainService sdkMainService = null;

	public NotifyReceiver(SdkMainService sdkMainService) {
		super();
		this.sdkMainService = sdkMainService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		// Returns before any action matching when the appId extra is empty or absent.
		String appId = extras.getString("appId");
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		String internalAction = new StringBuilder(
				"com.android.coolpush.sdk.action.NOTIFY_INTERNAL").append(".").append(appId)
				.toString();
		String clickAction = new StringBuilder(
				"com.android.coolpush.sdk.action.NOTIFY_CLICK").append(".").append(appId).toString();
		
		if (internalAction.equals(action)) {
			// Only code 1002 is acted on; Notifier then posts the notification, whose click intent
			// comes back here as the click action.
			int msgType = extras.getInt("action");
			switch (msgType) {
			case 1002:
				Notifier notifier = new Notifier(context);
				notifier.notify(extras);
				break;

			default:
				break;
			}
		} else if (clickAction.equals(action)) {
			int code = extras.getInt("action");
			switch (code) {
			// Codes 30001 to 30003 are set by Notifier from actionType "0", "1" and "2".
			case 30001:
				ConfirmIQ confirmIQ = new ConfirmIQ();
				confirmIQ.setNamespace("jabber:iq:newConfirm");
				confirmIQ.setType(IQ.Type.SET);
				confirmIQ.addAttribute("pushId", extras.getString("pushId"));
				confirmIQ.addAttribute("sendType", extras.getString("sendType"));
				confirmIQ.addAttribute("clientId", extras.getString("clientId"));
				
				String tContentType = extras.getString("transmissionType");
				String packageName=extras.getString("packagename");
				PackageManager pm = context.getPackageManager();
				// The packagename extra comes from the notification's url field; transmissionType
				// "1" starts the launch activity, "2" broadcasts it, and anything else does
				// nothing.
				Intent iApp = pm.getLaunchIntentForPackage(packageName);
				if(iApp!=null){
					if("1".equals(tContentType)){
						context.startActivity(iApp);
					}else if("2".equals(tContentType)){
						context.sendBroadcast(iApp);
					}
				}
				// Result "0" is reported even when no launch intent was found.
				confirmIQ.addAttribute("result", "0");
				sendConfirmToServer(confirmIQ);
				break;
			case 30002:
				String content = extras.getString("transmissionContent");
				// Absent content, or content over 2048 characters, is not forwarded, but the
				// confirm and URL steps still run.
				if(content!=null&&(content.length()<=2048)){
					Intent tIntent = wrapperBroadcast(extras.getString("appId"), content);
					if (tIntent != null) {
						tIntent.setPackage(context.getPackageName());
						context.sendBroadcast(tIntent);
					}
				}
				ConfirmIQ confirmIQ2 = new ConfirmIQ();
				confirmIQ2.setNamespace("jabber:iq:newConfirm");
				confirmIQ2.setType(IQ.Type.SET);
				confirmIQ2.addAttribute("pushId", extras.getString("pushId"));
				confirmIQ2.addAttribute("sendType", extras.getString("sendType"));
				confirmIQ2.addAttribute("clientId", extras.getString("clientId"));
				String url = extras.getString("url");
				if (isUrl(url)) {
					if (url.indexOf("http") < 0) {
						url = "http://" + url;
					}
					openBrowser(context, url);
					confirmIQ2.addAttribute("result", "0");
				} else {
					// Result "1" marks a URL that failed isUrl, and no browser is opened.
					confirmIQ2.addAttribute("result", "1");
				}
				
				sendConfirmToServer(confirmIQ2);
				
				break;

			case 30003:
				String atContent = extras.getString("transmissionContent");
				if(atContent!=null&&(atContent.length()<=2048)){
					Intent tIntent = wrapperBroadcast(extras.getString("appId"), atContent);
					if (tIntent != null) {
						tIntent.setPackage(context.getPackageName());
						context.sendBroadcast(tIntent);
					}
				}
				ConfirmIQ confirmIQ3 = new ConfirmIQ();
				confirmIQ3.setNamespace("jabber:iq:newConfirm");
				confirmIQ3.setType(IQ.Type.SET);
				confirmIQ3.addAttribute("pushId", extras.getString("pushId"));
				confirmIQ3.addAttribute("sendType", extras.getString("sendType"));
				confirmIQ3.addAttribute("clientId", extras.getString("clientId"));
				String furl = extras.getString("url");
				if (isUrl(furl)) {
					if (furl.indexOf("http") < 0) {
						furl = "http://" + furl;
					}
					openBrowser(context, furl);
					confirmIQ3.addAttribute("result", "0");
				} else {
					confirmIQ3.addAttribute("result", "1");
				}
				sendConfirmToServer(confirmIQ3);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Sends only in work mode "push" with a live connection; otherwise the confirm is dropped, and
	 * any send exception is swallowed.
	 */
	void sendConfirmToServer(ConfirmIQ confirmIQ) {
		if (null != sdkMainService
				&& "push".equals(sdkMainService
						.getWorkMode())) {
			XmppManager xmppManager = sdkMainService.getXmppManager();
			if (xmppManager != null && xmppManager.getConnection() != null) {
				try {
					xmppManager.getConnection().sendPacket(confirmIQ);
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	Intent wrapperBroadcast(String appId, String content) {

		if (TextUtils.isEmpty(appId)) {
			return null;
		}

		// The action is the base action plus "." and appId; the content's bytes, in the platform
		// default charset, go under "payload" with action code 10001.
		Intent tIntent = new Intent("com.android.coolpush.sdk.action" + "." + appId);
		Bundle data = new Bundle();
		byte[] transBytes = content.getBytes();
		data.putByteArray("payload", transBytes);
		data.putInt("action", 10001);
		tIntent.putExtras(data);

		return tIntent;
	}

	void openBrowser(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	boolean isUrl(String url) {
		boolean isU = false;
		if (!TextUtils.isEmpty(url)) {
			if (url != null && (url.length() <= 1024)) {
				// Matches only if the whole string is 5 to 100 characters of letters, digits,
				// underscore or . / ? # & : = % + -; "a.com" passes, "a b.com" fails on the space.
				Pattern p = Pattern.compile("[\\.\\w\\/\\?#&:=%+\\-]{5,100}");
				Matcher m = p.matcher(url);
				isU = m.matches();
			}
		}
		return isU;
	}

}
