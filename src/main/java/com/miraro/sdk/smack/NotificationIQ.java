/*
 * An IQ packet that NotificationIQProvider fills from incoming XML. It renders itself back as a
 * notification element with id and apiKey. When attributes exist, it adds a message element
 * holding only pushId and msgType; other attributes stay in the map but are not written out.
 */
package com.miraro.sdk.smack;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;

import java.util.HashMap;
import java.util.Map;

public class NotificationIQ extends IQ{

	private String id;
	private String apiKey;
	private Map<String, String> attributes = new HashMap<String, String>();
	
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<notification xmlns=\"coolpad:iq:notification\"> \r\n");
		// A null id or apiKey is written as an empty element rather than omitted.
		if (id != null) {
			buf.append("<id>").append(id).append("</id> \r\n");
		}else{
			buf.append("<id/> \r\n");
		}
		if (apiKey != null) {
			buf.append("<apiKey>").append(apiKey).append("</apiKey> \r\n");
		}else{
			buf.append("<apiKey/> \r\n");
		}
		
		// With attributes {pushId: "7", msgType: ""}, the output holds <pushId>7</pushId> and an
		// empty <msgType/>, since an empty value counts as missing.
		if((attributes != null) && (attributes.size()>0)){
			buf.append("<message xmlns=\"msg\">");
			String pushId=this.getField("pushId");
			if(!TextUtils.isEmpty(pushId)){
				buf.append("<pushId>").append(pushId).append("</pushId> \r\n");
			}else{
				buf.append("<pushId/> \r\n");
			}
			String msgType=this.getField("msgType");
			if(!TextUtils.isEmpty(msgType)){
				buf.append("<msgType>").append(msgType).append("</msgType> \r\n");
			}else{
				buf.append("<msgType/> \r\n");
			}
			buf.append("</message>");
		}
		buf.append("</notification> \r\n");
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

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public String getField(String key){
		return this.attributes.get(key);
	}

	public void addAttribute(String key, String value) {
		this.attributes.put(key, value);
	}
	

}
