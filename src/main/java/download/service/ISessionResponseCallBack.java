package download.service;

import download.beans.ResponseBodyBean;

/**
 * Receives the response of a request sent with a callback.
 */
public interface ISessionResponseCallBack {
	void setResponse(ResponseBodyBean response);
}
