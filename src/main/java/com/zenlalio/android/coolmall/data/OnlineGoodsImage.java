/*
 * Fetches one page of goods categories and parses each entry of the "category" array into a
 * GoodsSortItem in the constructor. The raw body is saved under RECOMMEND_CHANNEL_SORT before
 * parsing, so a body that fails to parse still replaces the stored copy. Exceptions are printed
 * and swallowed, which leaves the list empty or holding the items parsed before the failure.
 */
package com.zenlalio.android.coolmall.data;

import com.zenlalio.android.coolmall.CP_CoolMallApplication;
import com.zenlalio.android.coolmall.bean.GoodsSortItem;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.util.CPreferenceManager;
import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.util.NetUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineGoodsImage {
	private static final String TAG = "OnlineGoodsImage";
	private String update_time;
	private int response_num;
	private int total_num;
	private boolean result;
	private ArrayList<GoodsSortItem> goodsList = new ArrayList<GoodsSortItem>();

	public OnlineGoodsImage(String urlString, int page, int page_size) {
		try {
			InputStream goodsStream = NetUtil.getStreamByPage(urlString, page,
					page_size);
			// A null body skips storing and parsing, which leaves the counts at zero.
			String goodsStr = NetUtil.convertStreamToString(goodsStream);
			if (goodsStr != null) {
				LogHelper.si(TAG, "goodsStr = " + goodsStr);
				CPreferenceManager.getInstance(
						CP_CoolMallApplication.getInstance()).setPreference(
						CPreferenceManager.Enum_CPushPreference.RECOMMEND_CHANNEL_SORT,
						goodsStr);
				JSONObject jsob = new JSONObject(goodsStr);
				// Read before result is checked, so the count is kept even when result is false.
				total_num = jsob.getInt("count");
				result = jsob.getBoolean("result");
				if (result) {
					JSONArray jsonArray = jsob.getJSONArray("category");
					int length = jsonArray.length();

					LogHelper.si(TAG, "length = " + length);
					JSONObject jsonItem;
					GoodsSortItem goodsItem;

					for (int i = 0; i < length; i++) {
						jsonItem = jsonArray.getJSONObject(i);
						goodsItem = new GoodsSortItem();
						// Colors are stored as the raw strings from the JSON; nothing here
						// converts or checks them.
						goodsItem.mGoodsBkColor = jsonItem.getString("color");
						goodsItem.mGoodsUrl = jsonItem.getString("url");
						goodsItem.mGoodsTitle = jsonItem.getString("title");
						goodsItem.mGoodsSubTitle = jsonItem
								.getString("subtitle");
						goodsItem.mGoodsTitleColor = jsonItem
								.getString("titlecolor");
						goodsItem.mGoodsSubTitleColor = jsonItem
								.getString("subtitlecolor");

						goodsList.add(goodsItem);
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
	 * Returns the live list, which is empty when the body was null or result was false.
	 */
	public ArrayList<GoodsSortItem> getGoodsList() {
		return goodsList;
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
