/*
 * Builds an IQ in the jabber:iq:setting namespace that describes the device and its connection
 * settings: device type and id, user id, network type, heartbeat interval, connect type, host and
 * port. Each value is held as a string that starts empty and is filled through a setter.
 * getChildElementXML writes the values in that fixed order as children of a query element,
 * followed by extensions. No constructor sets the type, so the packet keeps the IQ default type.
 */
package com.android.jivesoftware.smack.packet;

import org.jivesoftware.smack.packet.IQ;

public class ReqRegistration extends IQ {
	// 手机类型(String)
	private String mDeviceType = "";
	// 手机唯一标志(String)
	private String mDeviceId = "";
	// 用户号码(String)
	private String mUserId = "";
	// 无线网络类型
	private String mNetworkType = "";
	// 上层获取心跳包频率设置(String)
	private String mInterval = "";
	// 连接方式
	private String mConnectType = ""; 
	// 连接地址（String）
	private String mHost = "";
	
	/**
	 * Port is a string like the other fields; for example, setPort("5222") yields
	 * <port>5222</port> in the query.
	 */
	private String mPort = "";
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

	public String getDeviceType() {
		return mDeviceType;
	}

	public void setDeviceType(String deviceType) {
		this.mDeviceType = deviceType;
	}
	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		this.mDeviceId = deviceId;
	}

	public String getUserId() {
		return mUserId;
	}

	/**
	 * Stores the given value as the user id that is written in the userId element.
	 */
	public void setUserId(String mTelephn) {
		this.mUserId = mTelephn;
	}

	public String getNetworkType() {
		return mNetworkType;
	}

	public void setNetworkType(String mNetworkType) {
		this.mNetworkType = mNetworkType;
	}

	
	public String getPort() {
		return mPort;
	}

	public void setPort(String port) {
		this.mPort = port;
	}
	public String getChildElementXML() {
		StringBuilder builder = new StringBuilder();
		builder.append("<query xmlns=\"jabber:iq:setting\">");
		//DeviceType
		if (mDeviceType != null) {
			builder.append("<deviceType>").append(mDeviceType).append("</deviceType>");
		} else {
			builder.append("<deviceType/>");
		}
		//DeviceId
		if (mDeviceId != null) {
			builder.append("<deviceId>").append(mDeviceId).append("</deviceId>");
		} else {
			builder.append("<deviceId/>");
		}
		//UserId
		if (mUserId != null) {
			builder.append("<userId>").append(mUserId).append("</userId>");
		} else {
			builder.append("<userId/>");
		}
		//NetWorkType
		if (mNetworkType != null) {
			builder.append("<networkType>").append(mNetworkType).append("</networkType>");
		} else {
			builder.append("<networkType/>");
		}
		
		//Interval
		if (mInterval != null) {
			builder.append("<interval>").append(mInterval).append("</interval>");
		} else {
			builder.append("<interval/>");
		}
		
		//ConnectType
		if (mConnectType != null) {
			builder.append("<connectType>").append(mConnectType).append("</connectType>");
		} else {
			builder.append("<connectType/>");
		}
		
		//Host
		if (mHost != null) {
			builder.append("<host>").append(mHost).append("</host>");
		} else {
			builder.append("<host/>");
		}
		
		//Port
		if (mPort != null) {
			builder.append("<port>").append(mPort).append("</port>");
		} else {
			builder.append("<port/>");
		}
		
		// Extensions follow the eight fixed children and come before the closing tag, so they stay
		// inside the query.
		builder.append(getExtensionsXML());
		builder.append("</query>");
		return builder.toString();
	}
}
