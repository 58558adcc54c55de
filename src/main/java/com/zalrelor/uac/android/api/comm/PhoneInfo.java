/*
 * Fetches a user's contact details with an HTTP GET whose query carries the token's open id, app
 * id and access token. execute sends the request through HTTPTransporter; the listener parses the
 * body into JSON and sets rcode. ok, getPhone and getEmail read those fields afterward.
 */
package com.zalrelor.uac.android.api.comm;

import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.ws.HTTPTransporter;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfo {
	private static final String TAG = "PhoneInfo";

	private Token token = null;
	private JSONObject responseObject = null;
	
	private int rcode = -1;
	
	public PhoneInfo(Token token) {
		super();
		
		this.token = token;
	}
	
	/**
	 * Returns this right after handing the request to the transporter; the fields hold a response
	 * only once the listener has run.
	 */
	public PhoneInfo execute() {
		StringBuffer url = new StringBuffer(150);
		
		url.append("https://api.vendor.example/UserManage/get_contactinfo");
		url.append("?openid=").append(token.getOpenId());
		url.append("&appid=").append(token.getAppId());
		url.append("&access_token=").append(token.getAccessToken());
		
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "text/plain");
		
		HTTPTransporter.createTransporter().get(url.toString(), headers, new HTTPTransporter.OnRequestListener() {
			@Override
			public void onRequest(int rcode, byte[] body) {
				try {
					// A nonzero transport code is stored as rcode and the body is ignored.
					if(0 == rcode) {
						String o = new String(body, "UTF-8");
						
						responseObject = NBSJSONObjectInstrumentation.init(o);
						
						// rcode becomes the parsed "error" value. That value must be a string of
						// digits; anything else throws, is logged, and leaves rcode unchanged.
						// With no "error" key, rcode stays -1 and ok() is false.
						if(null != responseObject && responseObject.has("error")) {
							Object e = responseObject.get("error");
							if(null != e) {
								PhoneInfo.this.rcode = Integer.parseInt((String)e);
							}
						}
						
					}
					else {
						PhoneInfo.this.rcode = rcode;
					}
				} catch(Exception e) {
					LOG.e(TAG, "[rcode:"+PhoneInfo.this.rcode+"] get response failed(Exception)", e);
				}
			}
		});
		
		return PhoneInfo.this;
	}
	
	public boolean ok() {
		return 0 == rcode;
	}
	
	/**
	 * Returns the "mobile" value, or null when there is no response or no such key.
	 */
	public String getPhone() {
		String phone = null;
		
		if(null != responseObject) {
			try {
				if(responseObject.has("mobile")) {
					phone = responseObject.getString("mobile");
				}
			} catch(JSONException e) {
				// no phone then
			}
		}
		
		return phone;
	}

	/**
	 * Returns the "email" value, or null when there is no response or no such key.
	 */
	public String getEmail() {
		String phone = null;
		
		if(null != responseObject) {
			try {
				if(responseObject.has("email")) {
					phone = responseObject.getString("email");
				}
			} catch(JSONException e) {
				// no email then
			}
		}
		
		return phone;
	}
	
}
