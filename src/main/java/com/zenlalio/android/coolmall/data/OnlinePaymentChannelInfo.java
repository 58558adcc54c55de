/*
 * Fetches one page of payment channel data and parses it into groups. Each entry of the "payment"
 * array becomes a list of PaymentChannelItem objects built from its "tags" array, stored in
 * mDataMap under the entry's index. The raw body is saved under PAYMENT_CHANNEL_INFO before
 * parsing. Each tag is parsed in its own try block, so a bad tag is dropped without losing the
 * rest of its group.
 */
package com.zenlalio.android.coolmall.data;

import android.util.SparseArray;

import com.zenlalio.android.coolmall.CP_CoolMallApplication;
import com.zenlalio.android.coolmall.bean.PaymentChannelItem;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.util.CPreferenceManager;
import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.util.NetUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePaymentChannelInfo {

	private static final String TAG = "OnlinePaymentChannelInfo";
	private int mTotal;
	/**
	 * Keys are the indices 0 to n−1 of the "payment" array.
	 */
	private SparseArray<ArrayList<PaymentChannelItem>> mDataMap = new SparseArray<ArrayList<PaymentChannelItem>>();

	public OnlinePaymentChannelInfo(String urlString, int page, int page_size) {
		try {
			InputStream inputStream = NetUtil.getStreamByPage(urlString, page,
					page_size);
			String mDataInfo = NetUtil.convertStreamToString(inputStream);
			if (mDataInfo != null) {
				LogHelper.si(TAG, "mDataInfo = " + mDataInfo);
				CPreferenceManager.getInstance(
						CP_CoolMallApplication.getInstance()).setPreference(
						CPreferenceManager.Enum_CPushPreference.PAYMENT_CHANNEL_INFO,
						mDataInfo);
				JSONObject jsonObjOut = new JSONObject(mDataInfo);
				boolean result = jsonObjOut.getBoolean("result");
				if (result) {
					// Read only when result is true, so mTotal stays zero otherwise.
					mTotal = jsonObjOut.getInt("count");
					JSONArray jsonArrayOut = jsonObjOut.getJSONArray("payment");
					int length = jsonArrayOut.length();
					JSONObject jsonObjInner;
					PaymentChannelItem payItem;
					JSONObject jsonItem;
					JSONArray jsonArrayInner;
					ArrayList<PaymentChannelItem> mDataList;
					int mDataListLength;
					int lengthInner;
					for (int i = 0; i < length; i++) {
						jsonObjInner = jsonArrayOut.getJSONObject(i);
						mDataList = new ArrayList<PaymentChannelItem>();
						// A group without "tags" throws to the outer catch, which ends parsing;
						// groups already stored stay in the map.
						jsonArrayInner = jsonObjInner.getJSONArray("tags");
						lengthInner = jsonArrayInner.length();
						// Example: payment [{tags:[a,b]}, {tags:[c]}] gives {0:[a,b], 1:[c]}; if b
						// lacks "color", it gives {0:[a], 1:[c]}.
						for (int j = 0; j < lengthInner; j++) {
							try {
							jsonItem = jsonArrayInner.getJSONObject(j);
							payItem = new PaymentChannelItem();
							payItem.mPaymentName = jsonItem.getString("name");
							payItem.mPaymentImageUrl = jsonItem
									.getString("img_url");
							payItem.mPaymentChainUrl = jsonItem.getString("url");
							payItem.mPaymentColorBk = jsonItem
									.getString("color");
							// The "sort" value is only stored; items stay in array order.
							payItem.mPaymentPos = jsonItem.getInt("sort");
							payItem.mPaymentId = jsonItem.getString("identity");
							payItem.mPaymentLabel = jsonItem
									.getString("catetype");
							mDataList.add(payItem);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						mDataListLength = mDataList.size();
						LogHelper.si(TAG, "mDataListLength = "
								+ mDataListLength);
						// An empty or fully invalid tags array still stores an empty list for that
						// index.
						mDataMap.put(i, mDataList);
					}
				}
			}
		} catch (CoolMallException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getTotalNum() {
		return mTotal;
	}

	public SparseArray<ArrayList<PaymentChannelItem>> getPaymentDataMap() {
		return mDataMap;
	}

}
