package com.android.jivesoftware.smack;

import android.content.Context;

import com.android.jivesoftware.smack.packet.Authenticater;
import com.android.jivesoftware.smack.packet.Register;
import com.android.jivesoftware.smack.packet.Tagger;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Registration;
import org.json.JSONObject;

/**
 * The push server's connection: Smack's XMPPConnection with the push protocol's own register,
 * login and tag queries (Register, Authenticater and Tagger IQs), each answered by a result IQ.
 */
public class XMPPConnection extends org.jivesoftware.smack.XMPPConnection {
	private final Context context;
	private volatile boolean authenticated = false;
	private String user = null;

	public XMPPConnection(ConnectionConfiguration config, Context context) {
		super(config);
		// XmppManager reconnects itself (PersistentConnectionListener): Smack's own reconnection
		// would race it
		config.setReconnectionAllowed(false);
		this.context = context;
	}

	/** Registers the device and returns the client id the server gives it. */
	public String register(JSONObject content, String version) throws XMPPException {
		Register register = new Register();
		register.setContent(content.toString());
		register.setVersion(version);
		IQ result = query(register);
		if (result instanceof Registration) {
			return ((Registration) result).getAttributes().get("clientId");
		}
		return null;
	}

	/** Logs the client id in; throws when the server refuses it. */
	public void login(JSONObject content, String version, String clientId, String resource)
			throws XMPPException {
		Authenticater auth = new Authenticater();
		auth.setContent(content.toString());
		auth.setVersion(version);
		query(auth);
		user = clientId + "@" + getServiceName() + "/" + resource;
		authenticated = true;
	}

	/** Sends the tags; 0 when the server takes them, 20005 on failure. */
	public int setTag(JSONObject tag) {
		Tagger tagger = new Tagger();
		tagger.setContent("<content>" + tag.toString() + "</content>");
		try {
			query(tagger);
			return 0;
		} catch (XMPPException e) {
			return 20005;
		}
	}

	public Context getContext() {
		return context;
	}

	@Override
	public boolean isAuthenticated() {
		return authenticated && isConnected();
	}

	@Override
	public String getUser() {
		return user;
	}

	@Override
	public synchronized void disconnect(org.jivesoftware.smack.packet.Presence presence) {
		authenticated = false;
		super.disconnect(presence);
	}

	private IQ query(IQ request) throws XMPPException {
		if (!isConnected()) {
			throw new XMPPException("Not connected to server.");
		}
		PacketCollector collector = createPacketCollector(new PacketIDFilter(request.getPacketID()));
		sendPacket(request);
		Packet reply = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		if (reply == null) {
			throw new XMPPException("No response from the server.");
		}
		if (reply.getError() != null) {
			throw new XMPPException(reply.getError());
		}
		return (IQ) reply;
	}
}
