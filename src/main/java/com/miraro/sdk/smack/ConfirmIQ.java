/*
 * An IQ packet whose child element is a query element in a settable namespace. The collected
 * key/value attributes are written inside it as one JSON object text. NotifyReceiver fills it with
 * pushId, sendType, clientId and result before sending.
 */
package com.miraro.sdk.smack;

import org.jivesoftware.smack.packet.IQ;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmIQ extends IQ {
	/**
	 * A HashMap, so JSON key order is not fixed, and a repeated key keeps its last value.
	 */
	private Map<String, String> attributes = new HashMap<String, String>();
	/**
	 * Defaults to empty, giving xmlns="" if setNamespace is never called.
	 */
	private String namespace = "";
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append("query").append(" xmlns=\"").append(getNamespace()).append("\">");
		if ((attributes != null) && (attributes.size() > 0)) {
			JSONObject json = new JSONObject(attributes);
			buf.append(NBSJSONObjectInstrumentation.toString(json));
		}
		
		buf.append("</").append("query").append(">");
		
		return buf.toString();
	}

	public Map<String, String> getAttributes() {
		return this.attributes;
	}

	public void addAttribute(String key, String value) {
		this.attributes.put(key, value);
	}

	public String getField(String key) {
		return this.attributes.get(key);
	}

	public List<String> getFieldNames() {
		return new ArrayList<String>(this.attributes.keySet());
	}

	private String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}	

}
