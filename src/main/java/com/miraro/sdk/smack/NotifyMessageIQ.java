/*
 * Outgoing IQ packet rendered as a notification element holding id, apiKey and a message element.
 * The message has three sections, basicMsg, superMsg and action, each written as a JSON object
 * built from its own string map. Fields are added one at a time through the add methods, or whole
 * maps are swapped in through the setters.
 */
package com.miraro.sdk.smack;

import org.jivesoftware.smack.packet.IQ;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotifyMessageIQ extends IQ {

	private String id;
	private String apiKey;
	/**
	 * A map set to null renders as an empty section.
	 */
	private Map<String, String> basicMessage = new HashMap<String, String>();
	private Map<String, String> superMessage = new HashMap<String, String>();
	private Map<String, String> action = new HashMap<String, String>();

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<notification xmlns=\"coolpad:iq:newNotification\"> \r\n");
		// As in NotificationIQ, a null id or apiKey becomes an empty element.
		if (id != null) {
			buf.append("<id>").append(id).append("</id> \r\n");
		} else {
			buf.append("<id/> \r\n");
		}
		if (apiKey != null) {
			buf.append("<apiKey>").append(apiKey).append("</apiKey> \r\n");
		} else {
			buf.append("<apiKey/> \r\n");
		}
		buf.append("<message xmlns=\"msg\"> \r\n");
		// An empty or null map still produces the section tags, such as <superMsg></superMsg>, so
		// all three sections always appear, in this order.
		if ((basicMessage != null) && (basicMessage.size() > 0)) {
			buf.append("<basicMsg>");
			try {
				// The map is turned into JSON text, re-parsed and written; if parsing throws, the
				// section is left empty between its tags.
				JSONObject json = NBSJSONObjectInstrumentation.init(new JSONObject(basicMessage).toString());
				buf.append(NBSJSONObjectInstrumentation.toString(json));
			} catch (JSONException e) {
			}
			buf.append("</basicMsg>");
		}else{
			buf.append("<basicMsg></basicMsg>");
		}
		
		if((superMessage != null) && (superMessage.size()>0)){
			buf.append("<superMsg>");
			try {
				JSONObject json = NBSJSONObjectInstrumentation.init(new JSONObject(superMessage).toString());
				buf.append(NBSJSONObjectInstrumentation.toString(json));
			} catch (JSONException e) {
			}
			buf.append("</superMsg>");
		}else{
			buf.append("<superMsg></superMsg>");
		}
		
		if ((action != null) && (action.size() > 0)) {
			buf.append("<action>");
			try {
				JSONObject json = NBSJSONObjectInstrumentation.init(new JSONObject(action).toString());
				buf.append(NBSJSONObjectInstrumentation.toString(json));
			} catch (JSONException e) {
			}
			buf.append("</action>");
		}else{
			buf.append("<action></action>");
		}
		
		buf.append("</message>");
		buf.append("</notification>\r\n");
		return buf.toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public Map<String, String> getBasicMessage() {
		return basicMessage;
	}

	/**
	 * Stores the caller's map itself, so later changes to it show up in the next render.
	 */
	public void setBasicMessage(Map<String, String> basicMessage) {
		this.basicMessage = basicMessage;
	}

	public void addBasicField(String key, String value) {
		this.basicMessage.put(key, value);
	}

	public Map<String, String> getSuperMessage() {
		return superMessage;
	}

	public void setSuperMessage(Map<String, String> superMessage) {
		this.superMessage = superMessage;
	}

	public void addSuperField(String key, String value) {
		this.superMessage.put(key, value);
	}

	public Map<String, String> getAction() {
		return action;
	}

	public void setAction(Map<String, String> action) {
		this.action = action;
	}

	public void addActionField(String key, String value) {
		this.action.put(key, value);
	}

}
