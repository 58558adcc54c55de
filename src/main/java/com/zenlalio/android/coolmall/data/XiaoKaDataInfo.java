/*
 * Fetches a JSON list from a given URL and turns it into XiaokaItemBean objects, keeping the last
 * fetched body in a preference as an offline fallback. requestDataInfos stores each non-null
 * response under GOODS_TO_PAY_DATA_INFO, reads that stored body back when nothing usable was
 * fetched, and then passes the text to parseJsonData, which builds the list.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.mode.XiaokaItemBean;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiaoKaDataInfo {
	public static final String TAG = "XiaoKaDataInfo";
	private Context mContext;
	
	public XiaoKaDataInfo(Context context) {
		mContext = context;
	}

	/**
	 * 根据url地址，获取相应数据。
	 * @param url
	 * @return
	 */
	public ArrayList<XiaokaItemBean> requestDataInfos(String url) {
		String resultString = null;

		boolean isNetworkConnect = Util.isNetworkConnected(mContext);
		if (isNetworkConnect) {
			try {
				InputStream inputStream = NetUtil.getStreamFromUrl(mContext,
						url);
				resultString = NetUtil.convertStreamToString(inputStream);

				// A non-null body is stored before parsing, whatever its status, so a later
				// fallback may replay a response that parses to an empty list.
				if (resultString != null) {
					CPreferenceManager.getInstance(mContext.getApplicationContext()).setPreference(CPreferenceManager.Enum_CPushPreference.GOODS_TO_PAY_DATA_INFO, resultString);					
				}
			} catch (CoolMallException e) {
				LOG.e(TAG, "getStreamFromUrl CoolMallError exception = " + e + "url =" + url);
				e.printStackTrace();
			}
		}

		// Used when offline, when the fetch threw CoolMallException, or when the body was empty; a
		// null or empty stored value makes parseJsonData return an empty list.
		if (resultString == null || TextUtils.isEmpty(resultString)) {
			resultString = CPreferenceManager.getInstance(mContext.getApplicationContext()).getPreference(CPreferenceManager.Enum_CPushPreference.GOODS_TO_PAY_DATA_INFO);
		}
		
		LOG.e(TAG, "devtrace resultString  == " + resultString );
		return parseJsonData(resultString);
	}

	/**
	 * 解析数据返回一个列表集合。
	 * 
	 * @param strJsonData
	 * @return
	 */
	private ArrayList<XiaokaItemBean> parseJsonData(String strJsonData) {
		// The result is never null; a parse failure returns the items built before it.
		ArrayList<XiaokaItemBean> dataList = new ArrayList<XiaokaItemBean>();
		if (strJsonData!=null&&!TextUtils.isEmpty(strJsonData)) {
		    LOG.e(TAG, "devtrace strJsonData= " + strJsonData);
		    try {
			JSONObject jsonObjOut = new JSONObject(strJsonData);
			LOG.e(TAG, "devtrace jsonObjOut.get(status) =0 "
				+ jsonObjOut.get("status"));
			// status is compared with the string "200"; a numeric 200 in the JSON comes back from
			// get as an Integer, does not match, and gives an empty list.
			if ("200".equals(jsonObjOut.get("status"))) {
			    LOG.e(TAG, "devtrace jsonObjOut.get(status) = "
				    + jsonObjOut.get("status"));
			    JSONArray jsonArrayOut = jsonObjOut
				    .getJSONArray("data");
			    int length = jsonArrayOut.length();
			    LOG.e(TAG, "devtrace jsonArrayOut.length() = "
				    + length);
			    XiaokaItemBean payItem;
			    for (int i = 0; i < length; i++) {
				LOG.e(TAG,
					"devtrace jsonArrayOut.length()  i = "
						+ i);
				JSONObject jsonObjInner = jsonArrayOut
					.getJSONObject(i);
				payItem = new XiaokaItemBean();
				// All eight keys are required: a missing one throws and ends the loop, so if the
				// third item lacks sloganUrl only the first two are returned.
				payItem.theme = jsonObjInner.getString("theme");
				payItem.type = jsonObjInner.getString("type");
				payItem.imgUrl = jsonObjInner.getString("imgUrl");
				payItem.url = jsonObjInner.getString("url");
				payItem.priority = jsonObjInner
					.getString("priority");
				payItem.sloganTitle = jsonObjInner
					.getString("sloganTitle");
				payItem.sloganUrl = jsonObjInner
					.getString("sloganUrl");
				payItem.sloganImgUrl = jsonObjInner
					.getString("sloganImgUrl");
				LOG.e(TAG, "devtrace payItem.sloganType  = "
					+ payItem.sloganType);

				dataList.add(payItem);
				LOG.e(TAG, "devtrace dataList.szeadfad  = "
					+ dataList.size());
			    }
			}
		    } catch (Exception e) {
			LOG.e(TAG, "parseJsonData exception jsonData = "
				+ strJsonData + e);
		    }
		}
		LOG.e(TAG, "devtrace dataList.sze  = " + dataList.size());
		return dataList;
	}

}
