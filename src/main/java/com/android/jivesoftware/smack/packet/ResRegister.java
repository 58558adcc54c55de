/*
 * Builds an IQ in the jabber:iq:register namespace that holds only a client id, written as a
 * clientId child of a query element followed by any extensions.
 */
package com.android.jivesoftware.smack.packet;

import org.jivesoftware.smack.packet.IQ;

public class ResRegister extends IQ {
	String clientId;
	
	public String getChildElementXML() {
		StringBuilder builder = new StringBuilder();
		builder.append("<query xmlns=\"jabber:iq:register\">");
		// A null value still yields an empty clientId element.
		if (clientId != null) {
			builder.append("<clientId>").append(clientId).append("</clientId>");
		} else {
			builder.append("<clientId></clientId>");
		}
		builder.append(getExtensionsXML());
		builder.append("</query>");
		return builder.toString();
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
