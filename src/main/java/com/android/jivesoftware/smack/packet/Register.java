/*
 * Builds an IQ set request in the jabber:iq:register namespace that carries content, version and
 * client id. Setters fill the fields before sending, and getChildElementXML writes each one as its
 * own child element inside a query element, followed by any extensions.
 */
package com.android.jivesoftware.smack.packet;

import org.jivesoftware.smack.packet.IQ;

// 服务器用户认证，设置用户数据
public class Register extends IQ {
	private String content;

	private String version;
	
	private String clientId;
	
	public Register() {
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

	public void setContent(String content) {
		this.content = content;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getChildElementXML() {
		StringBuilder builder = new StringBuilder();
		builder.append("<query xmlns=\"jabber:iq:register\">");
		// A null value produces an empty pair of tags rather than dropping the element, so all
		// three children are always present in the output.
		if (content != null) {
			builder.append("<content>").append(content).append("</content>");
		} else {
			builder.append("<content></content>");
		}
		
		if (version != null) {
			builder.append("<version>").append(version).append("</version>");
		} else {
			builder.append("<version></version>");
		}
		
		if (clientId != null) {
			builder.append("<clientId>").append(clientId).append("</clientId>");
		} else {
			builder.append("<clientId></clientId>");
		}
		
		builder.append(getExtensionsXML());
		builder.append("</query>");
		return builder.toString();
	}
}
