/*
 * Fetches the daily bargain list with NetUtil.getStreamFromUrl and the application context,
 * without paging, and parses it into BargainChannelItem objects in the constructor. The raw body
 * is saved under DAILY_BARGAIN_INFO before parsing. The total comes from "total", and the items
 * come from the "discountgood" array only when "result" is true. Request and parse exceptions are
 * printed and swallowed, so the getters may return partial or empty data.
 */
package com.zenlalio.android.coolmall.data;

import com.zenlalio.android.coolmall.CP_CoolMallApplication;
import com.zenlalio.android.coolmall.bean.BargainChannelItem;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.util.CPreferenceManager;
import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.util.NetUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineBargainChannelInfo {
	private static final String TAG = "OnlineBargainChannelInfo";
	private int total_num;
	private int response_num;
	private boolean result;
	private List<BargainChannelItem> bargainList = new ArrayList<BargainChannelItem>();

	public OnlineBargainChannelInfo(String urlString) {
		try {

			InputStream mInputStream = NetUtil.getStreamFromUrl(CP_CoolMallApplication.getInstance(), urlString);
			String mStr = NetUtil.convertStreamToString(mInputStream);
			if (mStr != null) {
				LogHelper.si(TAG, "mStr = " + mStr);
				CPreferenceManager.getInstance(
						CP_CoolMallApplication.getInstance()).setPreference(
						CPreferenceManager.Enum_CPushPreference.DAILY_BARGAIN_INFO,
						mStr);
				JSONObject jsob = new JSONObject(mStr);
				// Unlike the paged feeds, this one reads its total from "total", and it does so
				// before checking result.
				total_num = jsob.getInt("total");
				result = jsob.getBoolean("result");
				if (result) {
					JSONArray jsonArray = jsob.getJSONArray("discountgood");
					int length = jsonArray.length();

					LogHelper.si(TAG, "length = " + length);
					JSONObject jsonItem;
					BargainChannelItem Item;

					for (int i = 0; i < length; i++) {
						jsonItem = jsonArray.getJSONObject(i);
						Item = new BargainChannelItem();
						// Prices are kept as the strings sent in the JSON. Any missing key throws
						// and stops the loop, and the items already added are kept.
						Item.mCategoryName = jsonItem
								.getString("category_name");
						Item.mTitleName = jsonItem.getString("title");
						Item.mOriginalPrice = jsonItem.getString("price");
						Item.mDiscountPrice = jsonItem
								.getString("discount_price");
						Item.mImageUrl = jsonItem.getString("img_url");
						Item.mChainUrl = jsonItem.getString("url");
						Item.mCatetype = jsonItem.getString("catetype");
						Item.mPid = jsonItem.getString("pid");
						bargainList.add(Item);
					}
				}
			}
		} catch (CoolMallException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public  ArrayList<BargainChannelItem>  getBargainInfoList() {
		// The cast always succeeds because the field is created as an ArrayList and never
		// reassigned; the live list is returned.
		return (ArrayList<BargainChannelItem>) bargainList;
	}

	public int getTotalNum() {
		return total_num;
	}

	public int getRequestNum() {
		return response_num;
	}
}
