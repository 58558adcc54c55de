/*
 * Builds an IQ set request in the jabber:iq:unregister namespace whose payload is a JSON object,
 * serialized to text inside a content element of the query.
 */
package com.android.jivesoftware.smack.packet;

import org.jivesoftware.smack.packet.IQ;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

// 服务器用户关闭认证
public class UnRegister extends IQ {
	private JSONObject content;

	public UnRegister() {
		super();
		setType(Type.SET);
	}

	public JSONObject getContent() {
		return content;
	}

	public void setContent(JSONObject content) {
		this.content = content;
	}

	public String getChildElementXML() {
		StringBuilder builder = new StringBuilder();
		builder.append("<query xmlns=\"jabber:iq:unregister\">");
		// A non-null object is turned into text through the instrumentation helper's toString;
		// null gives a self-closing content element.
		if (content != null) {
			builder.append("<content>").append(content instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(content):content.toString()).append("</content>");
		} else {
			builder.append("<content/>");
		}
		
		builder.append(getExtensionsXML());
		builder.append("</query>");
		return builder.toString();
	}
}
