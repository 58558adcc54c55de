/*
 * Fetches community entries network first. requestItemInfos caches the raw body under the
 * TEAM_BUYING_DATA_INFO key and reads that cache back when offline, on a CoolMallException or with
 * an empty body. parseJsonData maps each element of "data" to a CommunityInfoBean. Any other code
 * writing the same key overwrites what this class reads.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.mode.CommunityInfoBean;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityDataInfo {
	public static final String TAG = "TeamBuyingDataInfo";
	private Context mContext;

	public CommunityDataInfo(Context context) {
		mContext = context;
	}

	/**
	 * Network first, then the cached body if offline, on a CoolMallException, or with an empty body.
	 * Never returns null, because parseJsonData always returns a list.
	 */
	public List<CommunityInfoBean> requestItemInfos(String url) {
		List<CommunityInfoBean> teamBuyingInfoList = new ArrayList<CommunityInfoBean>();
		boolean isNetworkConnect = Util.isNetworkConnected(mContext);
		String resultString = null;
		List<CommunityInfoBean> itemInfoBeanList = null;
		if (isNetworkConnect) {
			try {
				InputStream inputStream = NetUtil.getStreamFromUrl(mContext,
						url);
				resultString = NetUtil.convertStreamToString(inputStream);
				// Unlike ChildCategoryDataInfo, any non-null body is cached, even one whose status
				// is not "200". Parsing that body later gives an empty list.
				if(resultString != null){
					CPreferenceManager.getInstance(
							mContext.getApplicationContext()).setPreference(
							CPreferenceManager.Enum_CPushPreference.TEAM_BUYING_DATA_INFO,
							resultString);
				}
			} catch (CoolMallException e) {
				LOG.e(TAG , "getStreamFromUrl CoolMallError exception = " + e + "url =" + url);
				e.printStackTrace();
			}
		}
		if (resultString == null
				|| TextUtils.isEmpty(resultString)) {
			resultString = CPreferenceManager.getInstance(
					mContext.getApplicationContext()).getPreference(
					CPreferenceManager.Enum_CPushPreference.TEAM_BUYING_DATA_INFO);
		}
		itemInfoBeanList = parseJsonData(resultString);
		return itemInfoBeanList;
	}

	private List<CommunityInfoBean> parseJsonData(String strJsonData) {
		List<CommunityInfoBean> itemInfoBeanList = new ArrayList<CommunityInfoBean>();
		// A null or empty body yields the empty list.
		if (strJsonData != null && !TextUtils.isEmpty(strJsonData)) {
			try {
				JSONObject resultData = new JSONObject(strJsonData);
				String status = resultData.getString("status");
				if (status != null && status.equals("200")) {
					// getJSONArray throws when "data" is missing. The catch then returns whatever
					// was collected, here nothing.
					JSONArray dataArray = resultData.getJSONArray("data");
					if (dataArray != null) {
						for (int i = 0; i < dataArray.length(); i++) {
							CommunityInfoBean teamBuyingInfoBean = new CommunityInfoBean();
							// If an element is not an object this throws. The catch keeps the
							// beans built before it, so the caller gets a partial list.
							JSONObject item = dataArray.getJSONObject(i);
							if (item.has("content") && !item.isNull("content")) {
								teamBuyingInfoBean.content = item.getString("content");
							}
							if (item.has("title") && !item.isNull("title")) {
								teamBuyingInfoBean.title = item.getString("title");
							}
							if (item.has("type") && !item.isNull("type")) {
								teamBuyingInfoBean.type = item.getString("type");
							}
							if (item.has("priority") && !item.isNull("priority")) {
								teamBuyingInfoBean.priority = item.getString("priority");
							}
							if (item.has("url") && !item.isNull("url")) {
								teamBuyingInfoBean.url = item.getString("url");
							}
							if (item.has("imgUrl1") && !item.isNull("imgUrl1")) {
								teamBuyingInfoBean.imgUrl1 = item.getString("imgUrl1");
							}
							if (item.has("imgUrl2") && !item.isNull("imgUrl2")) {
								teamBuyingInfoBean.imgUrl2 = item.getString("imgUrl2");
							}
							if (item.has("imgUrl3") && !item.isNull("imgUrl3")) {
								teamBuyingInfoBean.imgUrl3 = item.getString("imgUrl3");
							}
							itemInfoBeanList.add(teamBuyingInfoBean);
						}
						// This returns the same list object as the final return; it only skips the
						// rest of the method.
						return itemInfoBeanList;
					}
				}
			} catch (Exception e) {
				// The whole body is logged along with the exception.
				LOG.e(TAG , "parseJsonData exception jsonData = " + strJsonData + e);
			}
		}
		return itemInfoBeanList;
	}
}
