/*
 * Runs a GET request for a session. In cache mode, connect first records the URI in the shared
 * running-task map, so a second download of the same URI fails with -107. A synchronous request
 * only connects and leaves the later steps to the caller. An asynchronous one runs connect,
 * response, body callback and disconnect in that order on a new thread. connectServer turns each
 * outcome into an error code on the response bean and reports it through responseCallBack.
 */
package download.session;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import download.beans.RequestBean;
import download.beans.ResponseBean;
import download.beans.ResponseBodyBean;
import download.utils.DownloadConfigUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

public class HttpGet extends Http
{
  private static final int STEP = 100;

  public HttpGet(RequestBean requestBean)
  {
	setRequestInstance(requestBean);
  }

  public static Session newInstance(RequestBean requestBean)
  {
    return new HttpGet(requestBean);
  }

  public boolean connect() {
	String uri = getRequestInstance().getURI();
	if(isCache()){
		DownloadConfigUtils configUtils = DownloadConfigUtils.getInstance(getContext().getFilesDir().getAbsolutePath());
		// refuse a second download of the same uri while one is running
		if(configUtils.getRunningTasks().containsKey(uri)){
			ResponseBean responseBean = getResponseInstance();
			responseBean.setErrCode(-107);
			responseCallBack(responseBean);
			return false;
		}
		configUtils.getRunningTasks().put(uri, uri);
	}
    return connect(uri);
  }


	protected void connectServer(final String uri){
		ResponseBean responseBean = getResponseInstance();
		HttpClient client = (HttpClient)getConnection(uri);
		if(client == null){
			responseBean.setErrCode(-100);
			responseCallBack(responseBean);
			return ;
		}
		org.apache.http.client.methods.HttpGet httpRequest = null;
		// SocketTimeoutException and ClientProtocolException are IOException subclasses, so their
		// catches must come first to keep -106 and -100 apart from -102.
		try {
			httpRequest = new org.apache.http.client.methods.HttpGet(uri);
			if (httpRequest == null) {
				responseBean.setErrCode(-105);
			} else {
				setHeaders(httpRequest);
				HttpResponse httpResponse = null;
				if (!(client instanceof HttpClient)) {
					httpResponse = client.execute(httpRequest);
				} else {
					httpResponse = NBSInstrumentation.execute((HttpClient) client,httpRequest);
				}
				responseBean.setHttpResponse(httpResponse);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Any 2xx, e.g. 206 for a ranged request, counts as success (0); any other status,
				// e.g. 416, is stored as the code itself.
				if (statusCode / 100 == 2)
					responseBean.setErrCode(0);
				else
					responseBean.setErrCode(statusCode);
			}
		} catch (IllegalStateException e1) {
			responseBean.setErrCode(-101);
		} catch (ClientProtocolException e2) {
			responseBean.setErrCode(-100);
		} catch (SocketTimeoutException e3) {
			responseBean.setErrCode(-106);
		} catch (IOException e4) {
			responseBean.setErrCode(-102);
		} catch (Exception e5) {
			responseBean.setErrCode(-105);
		}
		responseCallBack(responseBean);
	}

	
	public boolean connect(final String uri) {
		// A cancelled synchronous request returns false without connecting; the asynchronous path
		// returns true at once and reports only through callbacks.
		if (getRequestInstance().isSync()) {
			if(isCancel()){
				return false;
			}
			connectServer(uri);
		}else{
			new Thread() {
				@Override
				public void run() {
					connectServer(uri);
					getResponse();
					ResponseBodyBean responseBodyBean = getResponseBody();
					responseBodyCallBack(responseBodyBean);
					disconnect();
				}
			}.start();
		}
		return true;
	}

}
