/*
 * Turns a pushed NotificationIQ into a broadcast inside this app. processPacket ignores other
 * packets. notifyInternal, which NotifyMessagePacketListener also calls, copies the message fields
 * into a bundle and adds the stored appId and clientId. It sends the broadcast only when an appId
 * is stored.
 */
package com.miraro.sdk.smack;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.miraro.logger.Logger;
import com.miraro.sdk.XmppManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

import java.util.Map;

/**
 * Hands a pushed NotificationIQ on to the NotifyReceiver as the NOTIFY_INTERNAL broadcast
 * (action 1002), which shows it.
 */
public class NotificationPacketListener implements PacketListener {
	private final XmppManager xmppManager;

	public NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		if (packet instanceof NotificationIQ) {
			NotificationIQ iq = (NotificationIQ) packet;
			notifyInternal(xmppManager, iq.getId(), iq.getAttributes());
		}
	}

	/** Broadcasts the message fields with the client's appId and clientId. */
	static void notifyInternal(XmppManager xmppManager, String id, Map<String, String> fields) {
		SharedPreferences prefs = xmppManager.getNotificationService().getSharedPreferences();
		String appId = prefs.getString("appId", "");
		Bundle bundle = new Bundle();
		bundle.putString("pushId", id);
		// Fields are copied after pushId and before appId, clientId and action. A field named
		// pushId therefore replaces the packet id, while fields using any of the later keys are
		// overwritten.
		for (Map.Entry<String, String> field : fields.entrySet()) {
			bundle.putString(field.getKey(), field.getValue());
		}
		bundle.putString("appId", appId);
		bundle.putString("clientId", prefs.getString("clientId", ""));
		bundle.putInt("action", 1002);
		// With no stored appId the action has no suffix to address, so the bundle is dropped
		// without a broadcast.
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		// The action ends with the appId, and setPackage keeps the broadcast inside this app.
		Intent intent = new Intent("com.android.coolpush.sdk.action.NOTIFY_INTERNAL." + appId);
		intent.setPackage(xmppManager.getContext().getPackageName());
		intent.putExtras(bundle);
		xmppManager.getContext().sendBroadcast(intent);
		Logger.info("NotificationPacketListener  notifyInternal()-->pushId = " + bundle.getString("pushId"));
	}
}
