/*
 * Downloads a team-buying JSON feed and keeps the latest non-empty reply in the preference cache.
 * It then parses that reply, or the cached copy, into TeamBuyingItemBean objects, each holding its
 * own list of ListItemInfoBean goods. loadTeamBuyingData is the only public method: it tries the
 * network when connected, falls back to the cache, then passes the text to parseJsonData, which
 * calls parseGoodsItems for each item's goods array. Parse errors are logged rather than thrown
 * and yield a shorter or empty list.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.mode.ListItemInfoBean;
import com.zenlalio.android.coolmall.mode.TeamBuyingItemBean;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamBuyingDataInfo {
	public static final String TAG = "TeamBuyingDataInfo";
	/**
	 * Used for the connectivity check and the download, and to reach the preference cache through
	 * its application context.
	 */
	private Context mContext;

	public TeamBuyingDataInfo(Context context) {
		mContext = context;
	}

	/**
	 * Returns an empty list rather than null when neither the network nor the cache yields text,
	 * so callers can always take its size.
	 */
	public List<TeamBuyingItemBean> loadTeamBuyingData(String reqUrl) {
		List<TeamBuyingItemBean> parseResult = new ArrayList<TeamBuyingItemBean>();
		String resultStr = null;
		// 处于有网络状态
		if (Util.isNetworkConnected(mContext)) {
			try {
				// Any non-empty response replaces the cached copy, so later offline calls parse the
				// most recent download.
				resultStr = NetUtil.convertStreamToString(NetUtil.getStreamFromUrl(mContext, reqUrl));
				if (!TextUtils.isEmpty(resultStr)) {
					// 将请求到的数据保存到缓存
					CPreferenceManager.getInstance(mContext.getApplicationContext()).setPreference(CPreferenceManager.Enum_CPushPreference.TEAM_BUYING_DATA_INFO, resultStr);
				}
			} catch (CoolMallException ex) {
				// A failed download leaves resultStr null, so the cache fallback below takes over
				// for this call.
				LOG.d(TAG, "getStreamFromUrl CoolMallError exception = " + ex + "url =" + reqUrl);
				ex.printStackTrace();
			}
		}
		// 处于无网络状态
		else {
			// Offline, the network is skipped entirely and the cached copy is read instead.
			resultStr = null;
		}
		// 如果从网络中没有获取到数据，就从缓存中获取数据
		if (resultStr == null || TextUtils.isEmpty(resultStr)) {
			resultStr = CPreferenceManager.getInstance(mContext.getApplicationContext()).getPreference(CPreferenceManager.Enum_CPushPreference.TEAM_BUYING_DATA_INFO);
		}
		// The cache may hold nothing yet, for example on a first launch without network; the empty
		// list created at the start is then returned.
		if (resultStr != null) {
			parseResult = parseJsonData(resultStr);
		}
		return parseResult;
	}

	/**
	 * Accepts only an object whose status is 200 and whose data is an array; any other shape gives
	 * an empty list.
	 */
	private List<TeamBuyingItemBean> parseJsonData(String jsonData) {
		List<TeamBuyingItemBean> mTeamBuyingDataItems = new ArrayList<TeamBuyingItemBean>();
		if (jsonData == null || TextUtils.isEmpty(jsonData)) {
			return mTeamBuyingDataItems;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonData);
			// org.json's getString turns a numeric 200 into "200", so either form passes; a
			// missing status key throws and is caught below, giving an empty list.
			String status = jsonObject.getString("status");
			if ((status == null) || !status.equals("200"))
				return mTeamBuyingDataItems;
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray == null)
				return mTeamBuyingDataItems;
			// A non-object element throws out of the whole loop, so the items parsed before it are
			// kept and the rest are dropped.
			for (int i = 0; i < jsonArray.length(); i++) {
				TeamBuyingItemBean teamBuyingDataItem = new TeamBuyingItemBean();
				JSONObject tempObject = jsonArray.getJSONObject(i);
				// An absent or JSON-null field leaves the matching member at its default.
				// Each field is optional.
				if (tempObject.has("name") && !tempObject.isNull("name")) {
					teamBuyingDataItem.name = tempObject.getString("name");
				}
				if (tempObject.has("number") && !tempObject.isNull("number")) {
					teamBuyingDataItem.number = tempObject.getString("number");
				}
				if (tempObject.has("discount") && !tempObject.isNull("discount")) {
					teamBuyingDataItem.discount = tempObject.getString("discount");
				}
				if (tempObject.has("url") && !tempObject.isNull("url")) {
					teamBuyingDataItem.url = tempObject.getString("url");
				}
				if (tempObject.has("type") && !tempObject.isNull("type")) {
					teamBuyingDataItem.type = tempObject.getString("type");
				}
				if (tempObject.has("goods") && !tempObject.isNull("goods")) {
					// A goods value that is not an array throws and ends parsing in the same way.
					JSONArray changeItemArray = tempObject.getJSONArray("goods");
					if (changeItemArray != null)
						teamBuyingDataItem.setGoods(parseGoodsItems(changeItemArray));
				}
				mTeamBuyingDataItems.add(teamBuyingDataItem);
			}
		} catch (Exception ex) {
			// The raw payload is logged with the error, and the partial list built so far is
			// returned.
			LOG.d(TAG, "parseJsonData exception jsonData = " + jsonData + ex);
		}
		return mTeamBuyingDataItems;
	}

	/**
	 * Unlike the outer parser, a bad element here skips only that one entry, because the catch
	 * sits inside the loop. A null array gives null, not an empty list.
	 */
	private List<ListItemInfoBean> parseGoodsItems(JSONArray jsonItems) {
		if (jsonItems == null) {
			LOG.i(TAG, "parseGoodsItems exception jsonItems is null");
			return null;
		}
		List<ListItemInfoBean> goodsItems = new ArrayList<ListItemInfoBean>();
		if (jsonItems != null) {
			for (int i = 0; i < jsonItems.length(); i++) {
				JSONObject tempObject;
				try {
					tempObject = jsonItems.getJSONObject(i);

					if (tempObject != null) {
						ListItemInfoBean goodsItem = new ListItemInfoBean();
						if (tempObject.has("title") && !tempObject.isNull("title")) {
							goodsItem.title = tempObject.getString("title");
						}
						if (tempObject.has("price") && !tempObject.isNull("price")) {
							goodsItem.price = tempObject.getString("price");
						}
						if (tempObject.has("discount_price") && !tempObject.isNull("discount_price")) {
							goodsItem.discountPrice = tempObject.getString("discount_price");
						}
						if (tempObject.has("image_url") && !tempObject.isNull("image_url")) {
							goodsItem.imageUrl = tempObject.getString("image_url");
						}
						if (tempObject.has("discount") && !tempObject.isNull("discount")) {
							goodsItem.discount = tempObject.getString("discount");
						}
						if (tempObject.has("name") && !tempObject.isNull("name")) {
							goodsItem.name = tempObject.getString("name");
						}
						if (tempObject.has("baoyou") && !tempObject.isNull("baoyou")) {
							goodsItem.baoyou = tempObject.getString("baoyou");
						}
						if (tempObject.has("source") && !tempObject.isNull("source")) {
							goodsItem.source = tempObject.getString("source");
						}
						if (tempObject.has("data") && !tempObject.isNull("data")) {
							goodsItem.data = tempObject.getString("data");
						}
						if (tempObject.has("sales") && !tempObject.isNull("sales")) {
							// JSON key "sales" fills salesCount, just as "discount_price" and
							// "image_url" above fill the camel-case members.
							goodsItem.salesCount = tempObject.getString("sales");
						}
						if (tempObject.has("url") && !tempObject.isNull("url")) {
							goodsItem.url = tempObject.getString("url");
						}
						if (tempObject.has("tid") && !tempObject.isNull("tid")) {
							goodsItem.tid = tempObject.getString("tid");
						}
						goodsItems.add(goodsItem);
					}
				} catch (JSONException ex) {
					LOG.i(TAG, "parseGoodsItems exception e" + ex);
					ex.printStackTrace();
				}
			}
		}
		return goodsItems;
	}

}
