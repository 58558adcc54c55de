/*
 * Logs each close of the push connection and asks XmppManager to reconnect only when the close
 * came from an error. The reconnection callbacks do nothing, since XMPPConnection turns Smack's
 * own reconnection off.
 */
package com.miraro.sdk.smack;

import com.miraro.logger.Logger;
import com.miraro.sdk.XmppManager;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Reconnects the push connection when it drops with an error.
 */
public class PersistentConnectionListener implements ConnectionListener {
	private final XmppManager xmppManager;

	public PersistentConnectionListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	/**
	 * A plain close, such as a disconnect, is only logged and does not reconnect.
	 */
	@Override
	public void connectionClosed() {
		Logger.info("PersistentConnectionListener  connectionClosed()");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Logger.info("PersistentConnectionListener  connectionClosedOnError()-->" + e.getMessage());
		xmppManager.reconnect();
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionSuccessful() {
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}
}
