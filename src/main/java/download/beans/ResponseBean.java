/*
 * Plain holder for the result of one HTTP exchange: an error code, the response input stream, an
 * output stream and the Apache HttpResponse. It only keeps references; nothing here reads, closes
 * or checks the streams.
 */
package download.beans;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;

public class ResponseBean {
	
	public static final long serialVersionUID = -8174378206333489062L;
	/**
	 * The error code defaults to 0 until setErrCode is called.
	 */
	private int mErrorCode;
	private InputStream mInputStream;
	private HttpResponse mHttpResponse;
	private OutputStream mOutputStream;
	
	public int getErrCode() {
		return mErrorCode;
	}

	public void setErrCode(int mErrorCode) {
		this.mErrorCode = mErrorCode;
	}

	public InputStream getInputStream() {
		return mInputStream;
	}
	
	public void setInputStream(InputStream input) {
		mInputStream = input;
	}
	
	public OutputStream getOnputStream() {
		return mOutputStream;
	}
	
	public void setOutputStream(OutputStream stream) {
		mOutputStream = stream;
	}
	
	public HttpResponse getHttpResponse() {
		return mHttpResponse;
	}
	
	public void setHttpResponse(HttpResponse response) {
		mHttpResponse = response;
	}
	

}
