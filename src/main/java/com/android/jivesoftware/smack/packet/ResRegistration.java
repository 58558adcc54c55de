/*
 * Builds an IQ in the jabber:iq:setting namespace that carries the heartbeat interval, connect
 * type and host as strings, serialized as children of a query element followed by extensions.
 */
package com.android.jivesoftware.smack.packet;

import org.jivesoftware.smack.packet.IQ;

public class ResRegistration extends IQ {
	// 上层获取心跳包频率设置(String)
	private String mInterval = "";
	// 连接方式
	private String mConnectType = ""; 
	// 连接地址（String）
	private String mHost = "";
	public String getInterval() {
		return mInterval;
	}

	public void setInterval(String interval) {
		this.mInterval = interval;
	}

	public String getConnectType() {
		return mConnectType;
	}

	public void setConnectType(String connectType) {
		this.mConnectType = connectType;
	}

	public String getHost() {
		return mHost;
	}

	public void setHost(String host) {
		this.mHost = host;
	}

	public String getChildElementXML() {
		StringBuilder builder = new StringBuilder();
		builder.append("<query xmlns=\"jabber:iq:setting\">");
		//Interval
		if (mInterval != null) {
			builder.append("<interval>").append(mInterval).append("</interval>");
		} 
		
		//ConnectType
		if (mConnectType != null) {
			builder.append("<connectType>").append(mConnectType).append("</connectType>");
		} 
		
		//Host
		if (mHost != null) {
			builder.append("<host>").append(mHost).append("</host>");
		}
		builder.append(getExtensionsXML());
		builder.append("</query>");
		return builder.toString();
	}
}
