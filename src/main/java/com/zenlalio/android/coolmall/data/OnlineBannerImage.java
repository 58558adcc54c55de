/*
 * Fetches one page of banner data and parses it into BannerItem objects in the constructor, so the
 * getters only read the result. The raw JSON is saved to preferences under
 * RECOMMEND_CHANNEL_BANNER before parsing. CoolMallException and JSONException are printed and
 * swallowed, so after a failure the object keeps whatever was parsed before it.
 */
package com.zenlalio.android.coolmall.data;

import com.zenlalio.android.coolmall.CP_CoolMallApplication;
import com.zenlalio.android.coolmall.bean.BannerItem;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.util.CPreferenceManager;
import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.util.NetUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineBannerImage {
	private static final String TAG = "OnlineBannerImage";
	private String update_time;
	private int response_num;
	private int total_num;
	private boolean result;
	private ArrayList<BannerItem> bannerList = new ArrayList<BannerItem>();

	public OnlineBannerImage(String urlString, int page, int page_size) {
		try {

			InputStream bannerStream = NetUtil.getStreamByPage(urlString, page,
					page_size);
			String bannerStr = NetUtil.convertStreamToString(bannerStream);
			// A null body skips both the saved copy and the parsing, which leaves the list empty
			// and the count at zero.
			if (bannerStr != null) {
				LogHelper.si(TAG, "advertStr = " + bannerStr);
				// Saved before parsing, so even a body that fails to parse replaces the stored
				// copy.
				CPreferenceManager.getInstance(
						CP_CoolMallApplication.getInstance()).setPreference(
						CPreferenceManager.Enum_CPushPreference.RECOMMEND_CHANNEL_BANNER,
						bannerStr);
				JSONObject jsob = new JSONObject(bannerStr);
				// Read before the result check, so the count is kept even when result is false.
				total_num = jsob.getInt("count");
				result = jsob.getBoolean("result");
				if (result) {
					JSONArray jsonArray = jsob.getJSONArray("banner");
					int length = jsonArray.length();

					LogHelper.si(TAG, "length = " + length);
					JSONObject jsonItem;
					BannerItem advertItem;

					for (int i = 0; i < length; i++) {
						jsonItem = jsonArray.getJSONObject(i);

						advertItem = new BannerItem();
						// Every field is read with getString, so a missing key throws and ends the
						// loop; items added before it stay in the list.
						advertItem.imageUrl = jsonItem.getString("img_url");
						advertItem.titleName = jsonItem.getString("name");
						advertItem.chainUrl = jsonItem.getString("url");
						advertItem.bannerId = jsonItem.getString("identity");
						advertItem.bannerLabel = jsonItem
								.getString("catetype");
						bannerList.add(advertItem);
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
	 * Returns the live list, not a copy.
	 */
	public ArrayList<BannerItem> getAdvertList() {
		return bannerList;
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
