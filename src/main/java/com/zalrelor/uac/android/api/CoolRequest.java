/*
 * Sends authenticated GET or POST calls and hands the parsed reply to an OnResponseListener.
 * request runs the call on the caller's thread, and requestAsync hands the same steps to Executor.
 * Both check the shared Token first and return 0, reporting every failure through the listener
 * instead. doRequest builds a URL that carries the token's openid, consumer key and access token
 * in the query string, picks GetAgent or PostAgent, runs it, and then reads its rcode and parsed
 * Bundle. The agents share RequestAgent, which turns a JSON reply into a flat Bundle of strings
 * and takes rcode from its rtn_code field.
 */
package com.zalrelor.uac.android.api;

import android.content.Context;
import android.os.Bundle;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.zalrelor.uac.android.common.util.ZipUtils;
import com.zalrelor.uac.android.common.ws.HTTPTransporter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoolRequest implements Request{
	private static final String TAG = "CoolRequest";
	/**
	 * Held by reference and read on every call, so changes made elsewhere to this same Token
	 * object apply to the next request.
	 */
	private Token token = null;
	
	public CoolRequest(Context context, Token token){
		this.token = token;
	}
	
	/**
	 * 获取令牌信息
	 * 
	 * @return TOKEN
	 */
	public Token getToken(){
		return token;
	}

	/**
	 * 请求
	 * 
	 * @param method 方法
	 * @param url    URL
	 * @param input  输入信息
	 * @param listener 侦听响应结果
	 * 
	 * @return ERROR_CODE
	 */
	@Override
	public int request(String method, String url, Bundle input, OnResponseListener listener) {
		long timeConsuming = 0;
		// An invalid token (no user, or past expiry) ends the call with error 2013 before any
		// network work, and the method still returns 0.
		if(!token.isTokenValid()){
			listener.onError(new ErrInfo(2013));
		}else{
			try{
				timeConsuming = System.currentTimeMillis();
				doRequest(method, url, input, listener);
				timeConsuming = System.currentTimeMillis() - timeConsuming;
				LOG.i(TAG, "[method:"+method+"][url:"+url+"][input:"+input+"][time:"+timeConsuming+"MS]"+" do request ok");
			}catch(Exception e){
				timeConsuming = System.currentTimeMillis() - timeConsuming;
				LOG.e(TAG, "[method:"+method+"][url:"+url+"][input:"+input+"][time:"+timeConsuming+"MS]"+" do request failed(Exception)", e);
				listener.onError(new ErrInfo(-1));
			}
		}
		
		return 0;
	}

	/**
	 * 请求（异步方式）
	 * 
	 * @param method 方法
	 * @param url    URL
	 * @param input  输入信息
	 * @param listener 侦听响应结果
	 * 
	 * @return ERROR_CODE
	 */
	@Override
	public int requestAsync(final String tmethod, final String turl, final Bundle tinput, final OnResponseListener tlistener){
		// Same steps as request, but the listener is called from the Executor's thread, and the 0
		// returned only means the task was handed off.
		Executor.execute(new Runnable(){
			@Override
			public void run(){
				long timeConsuming = 0;
				if(!token.isTokenValid()){
					tlistener.onError(new ErrInfo(2013));
				}else{
					try{
						timeConsuming = System.currentTimeMillis();
						doRequest(tmethod, turl, tinput, tlistener);
						timeConsuming = System.currentTimeMillis() - timeConsuming;
						LOG.i(TAG, "[method:"+tmethod+"][url:"+turl+"][input:"+tinput+"][time:"+timeConsuming+"MS]"+" do request ok");
					}catch(Exception e){
						timeConsuming = System.currentTimeMillis() - timeConsuming;
						LOG.e(TAG, "[method:"+tmethod+"][url:"+turl+"][input:"+tinput+"][time:"+timeConsuming+"MS]"+" do request failed(Exception)", e);
						tlistener.onError(new ErrInfo(-1));
					}
				}
			}
		});
		
		return 0;
	}
	
	/**
	 * A method other than the exact strings GET or POST matches neither branch, so the listener is
	 * not called at all.
	 */
	private void doRequest(String method, String url, Bundle input, OnResponseListener listener) throws UnsupportedEncodingException, JSONException {
		if ("GET".equals(method)) {
			// For GET, the token fields and every input entry go into the query string.
			String getUrl = toUrl(url, input);
			
			GetAgent agent = new GetAgent(getUrl);
			agent.execute();
			
			if(!agent.isOK()){
				LOG.e(TAG, "[url:"+url+"] do request(get) failed("+agent.getRcode()+")");
				listener.onError(new ErrInfo(agent.getRcode()));
			}else{
				listener.onResponse(agent.getResponse());
			}
		} else if ("POST".equals(method)) {
			// For POST, the query holds only the token and the input goes as a JSON body; a null
			// input makes toJSON throw, which request reports as -1.
			String postUrl = toUrl(url);
			String postReq = toJSON(input);
			
			PostAgent agent = new PostAgent(postUrl, postReq);
			agent.execute();

			if(!agent.isOK()){
				LOG.e(TAG, "[url:"+url+"] do request(post) failed("+agent.getRcode()+")");
				listener.onError(new ErrInfo(agent.getRcode()));
			}else{
				listener.onResponse(agent.getResponse());
			}
		}
	}

	private String toUrl(String url, Bundle input) throws UnsupportedEncodingException {
		StringBuffer buf = new StringBuffer();
		buf.append("https://").append("accounts.example");
		if (url.startsWith("/")) {
			buf.append(url).append("?");
		} else {
			buf.append("/").append(url).append("?");
		}

		// Input is copied after the token entries, so an input key named openid,
		// oauth_consumer_key or access_token replaces the token's value.
		Bundle para = putToken2Bundle(input, token);
		buf.append(toParameter(para));

		return buf.toString();
	}

	private String toUrl(String url) throws UnsupportedEncodingException {
		return this.toUrl(url, null);
	}

	private Bundle putToken2Bundle(Bundle input, Token token) {
		Bundle output = new Bundle();
		output.putString("openid", token.getOpenId());
		output.putString("oauth_consumer_key", token.getAppId());
		output.putString("access_token", token.getAccessToken());
		if (null != input) {
			output.putAll(input);
		}
		
		return output;
	}

	private String toJSON(Bundle input) throws JSONException {
		JSONObject json = new JSONObject();
		
		for(String key : input.keySet()){
			// JSONObject.put removes a key whose value is null, so such entries are left out of
			// the body.
			json.put(key, input.get(key));
		}
		
		return json.toString();
	}
	
	private String toParameter(Bundle input) throws UnsupportedEncodingException {
		StringBuffer buf = new StringBuffer();
		boolean isFirst = true;
		// Pairs are joined with & and have no leading &. Their order follows the Bundle's keySet,
		// not the order the keys were added.
		for(String key : input.keySet()){
			if (isFirst) {
				isFirst = false;
			} else {
				buf.append("&");
			}
			
			// Only string values work here: getString returns null for other types, and encode
			// then throws.
			String value = URLEncoder.encode(input.getString(key), "UTF-8");

			buf.append(key).append("=").append(value);
		}
		
		return buf.toString();
	}
	
	/**
	 * Subclasses set rcode in execute. A value of 0 means success, and responseObject then holds
	 * the reply's fields.
	 */
	public static abstract class RequestAgent{
		protected int rcode = 0;
		protected String rmsg = null;
		protected String response = null;
		protected Bundle responseObject = null;
		
		public abstract void execute();
		
		/**
		 * Every top-level field is stored through getString, so numbers and nested objects become
		 * text. Example: {"rtn_code":"1005","x":1} gives rcode 1005 and x as "1". Invalid JSON or
		 * a non-numeric rtn_code gives 4001, an empty rtn_code gives 0, and {} gives 3002 because
		 * names() returns null.
		 */
		public boolean parse(String response){
			boolean success = false;
			
			// Replaced before parsing, so after a failure it holds only the fields copied before
			// the error.
			responseObject = new Bundle();
			
			try {
				JSONObject json = new JSONObject(response);

				JSONArray names = json.names();
				for (int i = 0; i < names.length(); i++) {
					responseObject.putString(names.getString(i), json.getString(names.getString(i)));
				}

				String rtn = responseObject.getString("rtn_code");
				
				if(!TextUtils.isEmpty(rtn)){
					rcode = Integer.parseInt(rtn);
				}else{
					rcode = 0;
				}
				
				success = true;
			} catch (JSONException je) {
				LOG.e(TAG, "[response:"+response+"] json parse failed(Exception)", je);
				rcode = 4001;
			} catch (NumberFormatException ne) {
				LOG.e(TAG, "[response:"+response+"] json parse failed(NumberFormatException)", ne);
				rcode = 4001;
			} catch (Exception e) {
				LOG.e(TAG, "[response:"+response+"] json parse failed(Exception)", e);
				rcode = 3002;
			}
			
			return success;
		}
		
		public boolean isOK(){
			return rcode == 0;
		}
		
		public int getRcode(){
			return rcode;
		}
		
		public Bundle getResponse(){
			return responseObject;
		}
		
		/**
		 * Returns null on any failure; PostAgent turns that into 4007.
		 */
		protected static byte[] zip(String data){
			try {
				return ZipUtils.gz(data.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				LOG.e(TAG, "gzip failed(UnsupportedEncodingException)", e);
			}catch(Exception e){
				LOG.e(TAG, "gzip failed(Exception)", e);
			}
			
			return null;
		}
		
		/**
		 * Decodes the bytes as UTF-8 text without calling ZipUtils, and returns null on failure.
		 */
		protected String unzip(byte[] data){
			try {
				return new String(data, "UTF-8");
			}catch(UnsupportedEncodingException e){
				LOG.e(TAG, "ungzip failed(UnsupportedEncodingException)", e);
			}catch(Exception e){
				LOG.e(TAG, "ungzip failed(Exception)", e);
			}

			return null;
		}
	}
	
	public static class PostAgent extends RequestAgent{
		private String url = null;
		private String req = null;
		
		public PostAgent(String url, String req){
			this.url = url;
			this.req = req;
		}
		
		@Override
		public void execute(){
			HTTPTransporter transporter = HTTPTransporter.createTransporter();
			
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Accept-Encoding", "gzip");
			headers.put("Content-Type", "application/octet-stream");
			headers.put("Charset", "UTF-8");
			
			byte[] gzdata = zip(req);
			
			if(gzdata == null){
				LOG.e(TAG,"[req:"+req+"] zip failed");
				// Without a compressed body nothing is sent.
				rcode = 4007;
			}else{
				if(!transporter.post(url, headers, gzdata, new HTTPTransporter.OnRequestListener(){
					@Override
					public void onRequest(int rcode, byte[] response){
						// The transport's code becomes rcode. Only on 0 is the body decoded and
						// parsed, and parse may then replace rcode with the server's rtn_code.
						PostAgent.this.rcode = rcode;
						
						if(PostAgent.this.rcode == 0){
							PostAgent.this.response = unzip(response);
							
							parse(PostAgent.this.response);
						}
					}
				})){
					// A false return from post sets rcode to 3000, overriding anything the
					// callback stored.
					rcode = 3000;
				}
			}
		}
	}
	
	public static class GetAgent extends RequestAgent{
		private String url = null;
		
		public GetAgent(String url){
			this.url = url;
		}
		
		@Override
		public void execute(){
			HTTPTransporter transporter = HTTPTransporter.createTransporter();
			
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Accept-Encoding", "gzip");
			headers.put("Content-Type", "application/octet-stream");
			headers.put("Charset", "UTF-8");
			
			// Works like PostAgent but sends no body, since the parameters are already in url.
			if(!transporter.get(url, headers, new HTTPTransporter.OnRequestListener(){
				@Override
				public void onRequest(int rcode, byte[] response){
					GetAgent.this.rcode = rcode;
					
					if(GetAgent.this.rcode == 0){
						GetAgent.this.response = unzip(response);
						
						parse(GetAgent.this.response);
					}
				}
			})){
				rcode = 3000;
			}
		}
	}

}
