/*
 * Base class for download sessions that run over Apache HttpClient: it builds the client, adds the
 * request headers, reads the response and then puts the body either in memory or on the end of a
 * local file. In cache mode, setHeaders measures the local file into mLocalSize and asks for the
 * rest with a Range header. getResponse adds the Content-Length to that to get the full size in
 * mRemoteSize, and readData appends the body and checks the file against that size. These calls
 * share the two fields, so for one request they must run in that order.
 */
package download.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemProperties;

import com.miraro.logger.Logger;

import download.beans.RequestBean;
import download.beans.ResponseBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public abstract class Http extends Session {
	private static final String HTTP = "http://";
	private static final int HTTP_STATUS_CODE = 416;
	protected HttpClient mClient;
	/**
	 * Bytes already in the local file when the request was built; 0 until setHeaders measures the
	 * file, and set back to 0 when the server sends the whole body.
	 */
	private long mLocalSize = 0L;
	/**
	 * Expected full file size, local bytes included; stays -1 until getResponse reads a
	 * Content-Length in cache mode.
	 */
	private long mRemoteSize = -1L;

	/**
	 * Closes the response stream if one was attached, and ignores a failing close.
	 */
	public void disconnect() {
		if (getResponseInstance().getInputStream() != null)
			try {
				getResponseInstance().getInputStream().close();
			} catch (IOException e) {
			}
	}

	protected Object getConnectionInstance() {
		return this.mClient;
	}

	protected Session newConnection() {
		this.mClient = createHttpClient();
		return this;
	}

	protected void setHeaders(AbstractHttpMessage getMethod) {
		RequestBean requestBean = getRequestInstance();
		if (requestBean != null) {
			Map<String, String> header = requestBean.getHttpOption();
			// A User-Agent set on the message takes precedence over the default agent set in
			// createHttpClient.
			if (requestBean.isKeepConnection()) {
				getMethod.setHeader("User-Agent", "Internet Explorer");
				getMethod.setHeader("Connection", "keep-alive");
			}
			if (isCache()) {
				String str = getFileName();
				long mTempSize = 0L;
				if(str != null){
					File tmp = new File(str);
					if (tmp.exists()) {
						mTempSize = tmp.length();
					} else{
						// A missing file is created empty, so the Range starts at 0 and readData
						// finds a file to append to; a failed creation is ignored.
						try{
							if(!tmp.getParentFile().exists()){
								tmp.getParentFile().mkdirs();
							}
							tmp.createNewFile();
						} catch(IOException ex){
						}
					}
					this.mLocalSize = mTempSize;
				}
				// resume the download after the bytes already stored locally
				getMethod.setHeader("RANGE", "bytes=" + this.mLocalSize + "-");
			}
			// Caller options go last, and setHeader replaces a header with the same name, so an
			// option can override any header set above.
			if (header != null)
				for (Map.Entry<String, String> entry : header.entrySet())
					getMethod.setHeader(entry.getKey(),
							entry.getValue());
		}
	}

	/**
	 * Builds an HTTP/1.1 client whose connect and read timeouts come from the request bean, which
	 * must not be null here.
	 */
	protected HttpClient createHttpClient() {
		RequestBean requestBean = getRequestInstance();
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUserAgent(params, "HttpComponents/1.1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpConnectionParams.setConnectionTimeout(params,
				requestBean.getConnectTimeOut());
		HttpConnectionParams.setSoTimeout(params,
				requestBean.getRecvTimeOut());
		DefaultHttpClient client = new DefaultHttpClient(params);
		Context context = getContext();
		// Stays -1 when there is no context or no active network, which keeps the proxy off.
		int networkType = -1;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				if (networkInfo != null)
					networkType = networkInfo.getType();
			}
		}
		String proxyHost = requestBean.getProxyHost();
		if ((proxyHost == null) || (proxyHost.length() == 0))
			proxyHost = SystemProperties.get("net.gprs.http-proxy");
		// the proxy is only used on a mobile connection
		if ((proxyHost != null) && (networkType == ConnectivityManager.TYPE_MOBILE)) {
			String host = null;
			String port = null;
			int index = proxyHost.indexOf("http://");
			if (index != -1)
				proxyHost = proxyHost.substring(index + "http://".length());
			proxyHost = proxyHost.replaceAll("/", "");
			String[] parts = proxyHost.split(":");
			// Anything other than host:port, such as a bare host name, leaves the client without a
			// proxy.
			if (parts.length != 2)
				return client;
			host = parts[0];
			port = parts[1];
			HttpHost proxy = new HttpHost(host, Integer.valueOf(port)
					.intValue());
			((HttpClient) client).getParams().setParameter(
					"http.route.default-proxy", proxy);
		}
		return client;
	}

	/**
	 * Returns null when getResponse attached no stream. In cache mode the body is appended to the
	 * existing file and the result comes from SessionUtils.writeProcess; if the file is missing, a
	 * fresh InputData is returned.
	 */
	public InputData readData() {
		InputData inputData = new InputData();
		InputStream inputStream = getResponseInstance().getInputStream();
		if (inputStream == null)
			return null;
		try {
			if (isCache()) {
				File file = new File(getFileName());
				if (file.exists()) {
					SessionUtils sessionUtils = new SessionUtils(this);
					inputData = sessionUtils.writeProcess(inputStream,
							new FileOutputStream(file, true), this.mRemoteSize,
							this.mLocalSize, getCallbacks());
					// After a clean write the file must match the full size from getResponse, e.g.
					// 5000 local bytes plus 3000 received must equal 8000; a mismatch gives -2007
					// and a match hands the file to backFile.
					if ((inputData != null) && (inputData.getErrorCode() == 0)) {
						if (file.length() != getDownloadFileSize())
							inputData.setErrorCode(-2007);
						else
							backFile(file);
					}
				}
			} else {
				byte[] buffer = new byte[2048];
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				if (getRequestInstance().isNeedBodyData()) {
					int read;
					while ((read = inputStream.read(buffer)) != -1)
						outputStream.write(buffer, 0, read);
					buffer = outputStream.toByteArray();
				}
				long length = buffer.length;
				inputData.setData(buffer);
				inputData.setLens(length);
				inputData.setErrorCode(0);
			}
		} catch (IOException e) {
		}
		return inputData;
	}

	/**
	 * Returns null when no response was stored. Outside cache mode it only attaches the body
	 * stream; in cache mode it also settles mLocalSize and mRemoteSize for readData.
	 */
	public ResponseBean getResponse() {
		ResponseBean responseInstance = getResponseInstance();
		HttpResponse httpResponse = responseInstance.getHttpResponse();
		if (httpResponse == null)
			return null;
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (!isCache()){
			try {
				responseInstance.setInputStream(httpResponse.getEntity().getContent());
			} catch (IllegalStateException e) {
				Logger.info("Http getResponse()-->IllegalStateException: " + e.getMessage());
			} catch (IOException e) {
				Logger.info("Http getResponse()-->IOException: " + e.getMessage());
			}
			return responseInstance;
		}
		// 416: the requested range is not satisfiable; other non-success statuses carry no file data
		if (statusCode == HTTP_STATUS_CODE || (statusCode != 200 && statusCode != 206))
			return responseInstance;
		// 200 means the range was ignored and the full body follows, so start the file again
		if (statusCode == 200 && this.mLocalSize > 0) {
			try {
				// Opening the file without append cuts it to zero bytes, so the full body is
				// written from the start.
				new FileOutputStream(getFileName()).close();
			} catch (IOException e) {
				Logger.info("Http getResponse()-->IOException: " + e.getMessage());
				return responseInstance;
			}
			this.mLocalSize = 0L;
		}
		// Without a Content-Length the full size can't be known, so the request gets -2008 and no
		// stream is attached.
		Header contentLength = httpResponse.getFirstHeader("Content-Length");
		if (contentLength == null){
			responseInstance.setErrCode(-2008);
			return responseInstance;
		}
		// A 206 with Content-Length 3000 after 5000 local bytes gives a full size of 8000.
		this.mRemoteSize = Long.parseLong(contentLength.getValue());
		this.mRemoteSize += this.mLocalSize;
		if (getCallbacks() != null)
			getCallbacks().setDownloadFileSize(this.mRemoteSize);
		try {
			responseInstance.setInputStream(httpResponse.getEntity().getContent());
		} catch (IllegalStateException e) {
			Logger.info("Http getResponse()-->IllegalStateException: " + e.getMessage());
		} catch (IOException e) {
			Logger.info("Http getResponse()-->IOException: " + e.getMessage());
		}
		return responseInstance;
	}

	public long getDownloadFileSize() {
		return this.mRemoteSize;
	}

	public long getCurrentFileSize() {
		return this.mCurFileSize;
	}
}
