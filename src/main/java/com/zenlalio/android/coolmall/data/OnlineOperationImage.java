/*
 * Fetches one page of operation entries and parses the "operation" array into OperationItem
 * objects in the constructor, and the getters read the results. The raw body is stored under
 * RECOMMEND_CHANNEL_OPERATION before parsing. Exceptions are printed and swallowed, which leaves
 * the list empty or holding the items parsed before the failure.
 */
package com.zenlalio.android.coolmall.data;

import com.zenlalio.android.coolmall.CP_CoolMallApplication;
import com.zenlalio.android.coolmall.bean.OperationItem;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.util.CPreferenceManager;
import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.util.NetUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineOperationImage {
	private static final String TAG = "OnlineBannerImage";
	private String update_time;
	private int response_num;
	private int total_num;
	private boolean result;
	private ArrayList<OperationItem> operationList = new ArrayList<OperationItem>();

	public OnlineOperationImage(String urlString, int page, int page_size) {
		try {

			InputStream bannerStream = NetUtil.getStreamByPage(urlString, page,
					page_size);
			String bannerStr = NetUtil.convertStreamToString(bannerStream);
			// A null body skips storing and parsing, so the list stays empty and total_num stays
			// zero.
			if (bannerStr != null) {
				LogHelper.si(TAG, "advertStr = " + bannerStr);
				CPreferenceManager.getInstance(
						CP_CoolMallApplication.getInstance()).setPreference(
						CPreferenceManager.Enum_CPushPreference.RECOMMEND_CHANNEL_OPERATION,
						bannerStr);
				// A body that is not a JSON object throws here, after the stored copy has already
				// been replaced.
				JSONObject jsob = new JSONObject(bannerStr);
				// Taken from "count" before result is checked, so it is kept even when result is
				// false.
				total_num = jsob.getInt("count");
				result = jsob.getBoolean("result");
				if (result) {
					JSONArray jsonArray = jsob.getJSONArray("operation");
					int length = jsonArray.length();

					LogHelper.si(TAG, "length = " + length);
					JSONObject jsonItem;
					OperationItem operationItem;

					for (int i = 0; i < length; i++) {
						jsonItem = jsonArray.getJSONObject(i);
						operationItem = new OperationItem();
						// Every field is read with getString, so an entry missing any key throws
						// and ends the loop; earlier entries stay in the list.
						operationItem.mOperationTitle = jsonItem
								.getString("title");
						operationItem.mOperationSubTitle = jsonItem
								.getString("subtitle");
						operationItem.mOperationImageUrl = jsonItem
								.getString("img_url");
						operationItem.mOperationChainUrl = jsonItem.getString("url");
						operationItem.mOperationId = jsonItem
								.getString("identity");
						operationItem.mOperationCatetype = jsonItem
								.getString("catetype");
						operationList.add(operationItem);
					}
				}
			}
		} catch (CoolMallException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live operation list, not a copy.
	 */
	public ArrayList<OperationItem> getAdvertList() {
		return operationList;
	}

	public int getTotalNum() {
		return total_num;
	}

	public int getRequestNum() {
		return response_num;
	}

	public String getUpdateTime() {
		return update_time;
	}

}
