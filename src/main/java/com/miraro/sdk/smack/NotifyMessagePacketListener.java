package com.miraro.sdk.smack;

import com.miraro.sdk.XmppManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a pushed NotifyMessageIQ on like a NotificationIQ: its basic, super and action fields
 * become the one set of message fields.
 */
public class NotifyMessagePacketListener implements PacketListener {
	private final XmppManager xmppManager;

	public NotifyMessagePacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		if (packet instanceof NotifyMessageIQ) {
			NotifyMessageIQ iq = (NotifyMessageIQ) packet;
			Map<String, String> fields = new HashMap<String, String>(iq.getBasicMessage());
			fields.putAll(iq.getSuperMessage());
			fields.putAll(iq.getAction());
			NotificationPacketListener.notifyInternal(xmppManager, iq.getId(), fields);
		}
	}
}
