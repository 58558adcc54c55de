/*
 * Builds an IQ set request in the jabber:iq:tag namespace around a single content string.
 */
package com.android.jivesoftware.smack.packet;

import org.jivesoftware.smack.packet.IQ;

// 获取标签对象，设置标签
public class Tagger extends IQ {
	String content;
	public Tagger() {
		super();
		setType(Type.SET);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getChildElementXML() {
		StringBuilder builder = new StringBuilder();
		builder.append("<query xmlns=\"jabber:iq:tag\">");
		// Content goes in as raw markup with no wrapper element; null leaves the query with only
		// extensions.
		if (content != null) {
			builder.append(content);
		} else {
			builder.append("");
		}
		builder.append(getExtensionsXML());
		builder.append("</query>");
		return builder.toString();
	}
}
