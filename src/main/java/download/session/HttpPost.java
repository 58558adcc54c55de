/*
 * Runs a POST request for a session, sending either the request's form values or raw write data as
 * the body. connect takes the URI and form values from the request bean. It then connects on the
 * calling thread, or on a new thread that also reads the response, delivers the body callback and
 * disconnects. connectServer records each outcome as an error code on the response bean and
 * reports it through responseCallBack.
 */
package download.session;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import download.beans.RequestBean;
import download.beans.ResponseBean;
import download.beans.ResponseBodyBean;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

public class HttpPost extends Http {
	private static final int STEP = 100;
  
	public HttpPost(RequestBean requestBean) {
		setRequestInstance(requestBean);
	}

	public static Session newInstance(RequestBean requestBean) {
		return new HttpPost(requestBean);
	}

	public boolean connect() {
		return connect(getRequestInstance().getURI(), getRequestInstance().getRequestData());
	}

	public boolean connect(final String uri, final Map<String, String> values) {
		// Unlike the GET session, neither path checks for cancel.
		if(getRequestInstance().isSync()){
			connectServer(uri, values);
		}else{
			new Thread(){
				public void run() {
					connectServer(uri, values);
					getResponse();
					ResponseBodyBean responseBodyBean = getResponseBody();
					responseBodyCallBack(responseBodyBean);
					disconnect();
				};
			}.start();
		}
		return true;
	}
	
	protected void connectServer(String uri, Map<String, String> values){
		ResponseBean responseBean=getResponseInstance();
		// Every failure except a socket timeout (-106) or a protocol error (-100) maps to -102,
		// including an unsupported form encoding, which arrives as an IOException.
		try {
			List<org.apache.http.message.BasicNameValuePair> formParams = new ArrayList<BasicNameValuePair>();
			// The request is built before the client, so a URI that HttpPost rejects with
			// IllegalArgumentException gives -102 rather than the -100 of a missing client.
			org.apache.http.client.methods.HttpPost httpPost = new org.apache.http.client.methods.HttpPost(uri);
			HttpClient client = (HttpClient)getConnection(uri);
			if(client == null){
				responseBean.setErrCode(-100);
				responseCallBack(responseBean);
				return ;
			}
			setHeaders(httpPost);
			// Each map entry becomes one form pair in the map's iteration order, e.g. {a=1, b=x y}
			// is sent as a=1&b=x+y.
			if (values != null) {
				Set<Entry<String, String>> entries = values.entrySet();
				Iterator<Entry<String, String>> it = entries.iterator();

				while (it.hasNext()) {
					Map.Entry<String, String> item = it
							.next();
					String key = item.getKey();
					String val = item.getValue();
					formParams.add(new BasicNameValuePair(key, val));
				}
				HttpEntity formEntity = new UrlEncodedFormEntity(formParams);
				httpPost.setEntity(formEntity);
			}
			// raw write data replaces the form parameters
			byte data[] = getWriteData();
			if (data != null) {
				HttpEntity bodyEntity = new ByteArrayEntity(data);
				httpPost.setEntity(bodyEntity);
			}
			HttpResponse httpResponse = null;
			if (!(client instanceof HttpClient)) {
				httpResponse = client.execute(httpPost);
			} else {
				httpResponse = NBSInstrumentation.execute((HttpClient)client, httpPost);
			}
			responseBean.setHttpResponse(httpResponse);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any 2xx status counts as success (0); any other status is stored as the code itself.
			if (statusCode / 100 == 2){
				responseBean.setErrCode(0);
			}else{
				responseBean.setErrCode(statusCode);
			}
		} catch (IllegalArgumentException e1) {
			responseBean.setErrCode(-102);
		} catch (SocketTimeoutException e3) {
			responseBean.setErrCode(-106);
		}catch (ClientProtocolException e2) {
			responseBean.setErrCode(-100);
		} catch (IOException e4) {
			responseBean.setErrCode(-102);
		} catch (Exception e5) {
			responseBean.setErrCode(-102);
		}
		responseCallBack(responseBean);
	}
}
