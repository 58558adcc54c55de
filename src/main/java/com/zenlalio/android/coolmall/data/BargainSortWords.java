/*
 * Fetches the bargain category list in the constructor, caches the raw JSON in preferences, and
 * parses it into BargainSortItem objects that getBargainSortWords returns. The whole fetch runs
 * synchronously, so the list is final once construction returns. Any failure leaves it empty or
 * only partly filled.
 */
package com.zenlalio.android.coolmall.data;

import android.util.Log;

import com.zenlalio.android.coolmall.CP_CoolMallApplication;
import com.zenlalio.android.coolmall.bean.BargainSortItem;
import com.zenlalio.android.coolmall.util.CPreferenceManager;
import com.zenlalio.android.coolmall.util.NetUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class used to store all the data of bargain product sort.
 */

public class BargainSortWords {
	private static final String TAG = "BargainSortWords";
	
	/**
	 * These hold the response's result flag and count; the flag must be true and the count
	 * positive before the array is read.
	 */
	private boolean mResult;
	private int mTotalNum;
	/**
	 * Starts empty and is only ever appended to, so it is never null even when the fetch fails.
	 */
	private ArrayList<BargainSortItem> mBargainWordsList = new ArrayList<BargainSortItem>();
    public BargainSortWords() {
    	Log.v(TAG,"start");
    	
		try {
			InputStream mInputStream = NetUtil.getInputStreamFromUrl("http://api.shop.example/api/codetype");
			String bargainWordsJson= NetUtil.convertStreamToString(mInputStream);
			// On a null body nothing is cached or parsed, and the list stays empty.
			if (null != bargainWordsJson) {
				// The raw JSON is saved before parsing, so even a response that later fails to
				// parse is still cached under DAILY_BARGAIN_SORT.
				CPreferenceManager.getInstance(CP_CoolMallApplication.getInstance()).setPreference(CPreferenceManager.Enum_CPushPreference.DAILY_BARGAIN_SORT, bargainWordsJson);
				Log.i(TAG,"appInfoJson = " + bargainWordsJson);
				JSONObject jsob= new JSONObject(bargainWordsJson);
				mResult = jsob.getBoolean("result");
				mTotalNum = jsob.getInt("count");
                // Example: {"result":true,"count":2,"codetype":[...]} reads the array, while
                // result false or count 0 skips it; the array's own length, not count, decides how
                // many items are read.
                if (mResult && mTotalNum > 0) {
                    JSONArray jsonArray = jsob.getJSONArray("codetype");
                    int mJsonLength = jsonArray.length();
                    Log.i(TAG,"mJsonLength = "+mJsonLength);
                    for (int i = 0; i < mJsonLength; ++i) {
                        BargainSortItem sortItem = new BargainSortItem();
                        
                        // A missing key makes getString throw JSONException, which ends the loop;
                        // items added before that stay in the list.
                        JSONObject item = jsonArray.getJSONObject(i);
                        sortItem.sortType = item.getString("type");
                        sortItem.sortName = item.getString("name");
                        sortItem.sortNumber = item.getString("num");
                        mBargainWordsList.add(sortItem);
                    } 
                }
			}else {
				Log.i(TAG,"get service data is error!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Returns the internal list itself, so changes made by a caller affect this object.
     */
    public ArrayList<BargainSortItem> getBargainSortWords() {
    	return mBargainWordsList;
    } 
}
