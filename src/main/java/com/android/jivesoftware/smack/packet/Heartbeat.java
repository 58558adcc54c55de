/*
 * Builds a SET IQ whose query element in the jabber:iq:ping namespace carries a version and a
 * clientId child, followed by any packet extensions.
 */
package com.android.jivesoftware.smack.packet;

import org.jivesoftware.smack.packet.IQ;

public final class Heartbeat extends IQ {
	private String clientId;
	private String version;

	public Heartbeat() {
		setType(Type.SET);
	}

	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"jabber:iq:ping\">");
		// A null field still writes an empty element, so the query always has both children, with
		// version before clientId.
		if (this.version != null)
			buf.append("<version>").append(this.version).append("</version>");
		else
			buf.append("<version></version>");
		if (this.clientId != null)
			buf.append("<clientId>").append(this.clientId).append("</clientId>");
		else
			buf.append("<clientId></clientId>");
		buf.append(getExtensionsXML());
		buf.append("</query>");
		return buf.toString();
	}

	public String getClientId() {
		return this.clientId;
	}

	public String getVersion() {
		return this.version;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
