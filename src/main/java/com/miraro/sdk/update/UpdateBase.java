package com.miraro.sdk.update;

import android.content.Context;
import android.text.TextUtils;

import com.miraro.utils.AssetsUtil;
import com.miraro.utils.L10NString;
import com.miraro.utils.StringUtils;

import download.DownLoadManager;
import download.beans.RequestBean;
import download.beans.ResponseBodyBean;
import download.exceptions.NFSException;

/**
 * A request to the update server (UPDATE_URL in the SDK's settings). Its header and body are
 * encoded by StringUtils.enCode; the header goes in the path's p parameter, the body is posted,
 * and the answer comes back encoded the same way.
 */
public abstract class UpdateBase {
	protected Context mContext;

	public UpdateBase(Context context) {
		mContext = context;
		AssetsUtil.init(context);
	}

	public abstract void doPost(Object value, UpgradeCallback callback, String path);

	/** Posts the body to url + header (url ends with "?p="); returns the encoded answer. */
	public String getResponse(String url, String header, String body) throws NFSException,
			UpgradeException {
		RequestBean request = new RequestBean();
		request.setURI(url + StringUtils.urlEncode(header, "UTF-8"));
		request.setType("Post");
		request.setSync(true);
		request.setSendDta(body.getBytes());
		ResponseBodyBean response = DownLoadManager.getInstance(mContext).requestData(request, null);
		if (response == null || response.getErrCode() != 0
				|| TextUtils.isEmpty(response.getMsgBody())) {
			throw new UpgradeException(1314, L10NString.getInstance().getString(
					"update_net_operation_failed"));
		}
		return response.getMsgBody();
	}
}
