/*
 * Builds an IQ set request in the jabber:iq:auth namespace that carries a content string and a
 * version string, written as two children of a query element followed by any extensions.
 */
package com.android.jivesoftware.smack.packet;

import org.jivesoftware.smack.packet.IQ;

// 用户认证
public class Authenticater extends IQ {
	private String content;
	private String version;

	public Authenticater() {
		super();
		setType(Type.SET);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String username) {
		this.content = username;
	}

	public String getChildElementXML() {
		StringBuilder builder = new StringBuilder();
		builder.append("<query xmlns=\"jabber:iq:auth\">");
		// A null field still yields an empty pair of tags, so the query always holds both the
		// content and the version elements.
		if (this.content != null) {
			builder.append("<content>").append(content).append("</content>");
		} else {
			builder.append("<content></content>");
		}
		
		if (this.version != null) {
			builder.append("<version>").append(version).append("</version>");
		} else {
			builder.append("<version></version>");
		}
		builder.append(getExtensionsXML());
		builder.append("</query>");
		return builder.toString();
	}
}
