/*
 * Loads the child-category grid, network first. requestData caches the body under
 * CHILD_CATEGORY_DATA_INFO only when ParentCategoryDataInfo.isSuccessData accepts it, and
 * otherwise reads the cached copy. parseData flattens the grouped "data" array into
 * childCategoryItems, tagging each item with its group's name and index. getCategoryItems exposes
 * that same list, which is never cleared, so each requestData call appends to it.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.mode.ChildCategoryItemBean;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildCategoryDataInfo {

	private static final String TAG = "ChildCategoryDataInfo";
	private Context mContext;

	/**
	 * Shared across calls. Calling requestData twice on one instance leaves two copies of every
	 * item.
	 */
	private List<ChildCategoryItemBean> childCategoryItems = new ArrayList<ChildCategoryItemBean>();

	public ChildCategoryDataInfo(Context context) {
		mContext = context;
	}

	/**
	 * Tries the network first and caches the raw body. If offline, on a CoolMallException, or with an
	 * empty body, it parses the last cached body instead.
	 */
	public void requestData(String url) {
		boolean isNetworkConnect = Util.isNetworkConnected(mContext);
		String resultString = null;
		if (isNetworkConnect) {
			try {
				InputStream inputStream = NetUtil.getStreamFromUrl(mContext,
						url);
				resultString = NetUtil.convertStreamToString(inputStream);
				// Only a body with status 200 replaces the cached copy; otherwise the cache is used.
				if(ParentCategoryDataInfo.isSuccessData(resultString)){
					CPreferenceManager.getInstance(
							mContext.getApplicationContext()).setPreference(
							CPreferenceManager.Enum_CPushPreference.CHILD_CATEGORY_DATA_INFO,
							resultString);
				} else {
					// Dropping the rejected body makes the check below fall back to the cached
					// copy.
					resultString = null;
				}
			} catch (CoolMallException e) {
				e.printStackTrace();
			}
		}
		if (resultString == null
				|| TextUtils.isEmpty(resultString)) {
			// getPreference returns "" rather than null when nothing is cached, so parseData
			// always receives a string.
			resultString = CPreferenceManager.getInstance(
					mContext.getApplicationContext()).getPreference(
					CPreferenceManager.Enum_CPushPreference.CHILD_CATEGORY_DATA_INFO);
		}
		parseData(resultString);
	}

	private void parseData(String jsonString) {
		// This only logs. An empty string then makes the JSONObject constructor throw
		// JSONException, which the catch handles, leaving the list unchanged.
		if (jsonString == null || TextUtils.isEmpty(jsonString)) {
		    Log.i(TAG, "parserInitData exception JsonData is null");
		}

		try {
			JSONObject data = new JSONObject(jsonString);
			if (data != null) {
				String status = data.getString("status");
				if (status.equals("200")) {
					if (data.has("data") && !data.isNull("data")) {
						JSONArray jsonItems = data.getJSONArray("data");
						if (jsonItems != null && jsonItems.length() > 0) {
							for (int i = 0; i < jsonItems.length(); i++) {
								JSONObject tagItem = (JSONObject) jsonItems.get(i);
								// A group without a usable "tagname" labels its items with "".
								String tagName = "";
								if (tagItem.has("tagname") && !tagItem.isNull("tagname")) {
									tagName = tagItem.getString("tagname");
								}
								if (tagItem.has("tagdata") && !tagItem.isNull("tagdata")) {
									JSONArray dataItems = tagItem.getJSONArray("tagdata");
									if (dataItems != null) {
										for (int j = 0; j < dataItems.length(); j++) {
											// The header id is the group's position. For example,
											// every item in the third group gets mHeaderId 2. The
											// returned bean is ignored because parseChildItemBean
											// adds it to the list itself.
											parseChildItemBean(dataItems.getJSONObject(j), tagName, i);
										}
									}
								}
							}
						}
					}
				} else {
					Log.i(TAG, "status is not 200 " + data.getString("status"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ChildCategoryItemBean parseChildItemBean(JSONObject jsonItemString, 
			String headerName, int headerId) {
		ChildCategoryItemBean itemInfoBean = null;
		// Fields that are missing or JSON null keep the bean's defaults.
		if (jsonItemString != null) {
			try {
			    itemInfoBean = new ChildCategoryItemBean();
			    itemInfoBean.mHeaderName = headerName;
			    itemInfoBean.mHeaderId = headerId;
				if (jsonItemString.has("identity") && !jsonItemString.isNull("identity")) {
					itemInfoBean.identity = jsonItemString.getString("identity");
				}
				if (jsonItemString.has("name") && !jsonItemString.isNull("name")) {
					itemInfoBean.name = jsonItemString.getString("name");
				}
				if (jsonItemString.has("image_url") && !jsonItemString.isNull("image_url")) {
					itemInfoBean.image_url = jsonItemString.getString("image_url");
				}
				if(jsonItemString.has("url") && !jsonItemString.isNull("url")){
					itemInfoBean.url = jsonItemString.getString("url");
				}
				if(jsonItemString.has("type") && !jsonItemString.isNull("type")){
					itemInfoBean.type = jsonItemString.getString("type");
				}
				if(jsonItemString.has("cid") && !jsonItemString.isNull("cid")){
					itemInfoBean.cid = jsonItemString.getString("cid");
				}
				// If reading any field throws, the bean is not added, but the partly filled bean
				// is still returned.
				childCategoryItems.add(itemInfoBean);
			} catch (Exception e) {
			}
		}
		return itemInfoBean;
	}
	
	public List<ChildCategoryItemBean> getCategoryItems() {
		return childCategoryItems;
	}
}
