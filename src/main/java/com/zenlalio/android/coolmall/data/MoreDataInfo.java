/*
 * Turns the "brand" array of a JSON document from a caller-given URL into GoodsMoreItemBean
 * objects. requestItemInfos reads the network when connected, caches any non-empty body in the
 * preference store and otherwise reuses the cached body. parseJsonData then builds one bean per
 * array element. The last parsed "count" is kept in mTotal.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.mode.GoodsMoreItemBean;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads "brand" entries from a URL, caching the raw JSON under MORE_DATA_INFO so the last response
 * is reused when offline or after CoolMallException.
 */
public class MoreDataInfo {
    public static final String TAG = "TeamBuyingDataInfo";
    
    private Context mContext;
    /**
     * Set from "count" on each parse that gets that far, even when "result" is false; left
     * unchanged when "result" is missing and parsing fails first.
     */
    private int mTotal;

    public MoreDataInfo(Context context) {
        
        mContext = context; 
    }
    
    /**
     * Always returns a list, never null, which is empty when neither source yields a successful
     * response. Requires a non-null context, which is dereferenced for the preference store
     * whenever the cache is read or written.
     */
    public List<GoodsMoreItemBean> requestItemInfos(String url) {
        
        List<GoodsMoreItemBean> itemInfoBeanList = new ArrayList<GoodsMoreItemBean>();
        
        String strJsonData = null;

        boolean isNetworkConnect = Util.isNetworkConnected(mContext);
        if (isNetworkConnect) {
            try {
                InputStream listItemInfoIs = NetUtil.getStreamFromUrl(mContext, url);
                strJsonData = NetUtil.convertStreamToString(listItemInfoIs);
                // Any non-empty body overwrites the cache before parsing, whatever its content.
                if (!TextUtils.isEmpty(strJsonData)) {
                    CPreferenceManager.getInstance(mContext.getApplicationContext()).setPreference(CPreferenceManager.Enum_CPushPreference.MORE_DATA_INFO, strJsonData);
                }
            }  catch (CoolMallException e) {
                // The exception is logged and swallowed, leaving strJsonData null so the cached
                // body is used below.
                LOG.e(TAG, "getStreamFromUrl CoolMallError exception = " + e + "url =" + url);
                e.printStackTrace();
            }
        } 
        
        // Reached when offline, after a CoolMallException or with an empty body. On first run the
        // cache may be empty too, giving an empty list.
        if (strJsonData == null || TextUtils.isEmpty(strJsonData)) {
            strJsonData = CPreferenceManager.getInstance(mContext.getApplicationContext()).getPreference(CPreferenceManager.Enum_CPushPreference.MORE_DATA_INFO);
        } 
        
        itemInfoBeanList = parseJsonData(strJsonData);
        
        return itemInfoBeanList;
    }

    /**
     * Requires both a boolean "result" and an integer "count"; missing either throws and yields an
     * empty list. When "result" is false the "brand" array is not read. An exception inside the
     * loop keeps the beans added so far: for example, a non-numeric "sort" in the fourth entry
     * makes getInt throw and returns three beans.
     */
    private List<GoodsMoreItemBean> parseJsonData(String strJsonData) {
        
        List<GoodsMoreItemBean> itemInfoBeanList = new ArrayList<GoodsMoreItemBean>();
        
        if (strJsonData == null || TextUtils.isEmpty(strJsonData)) {
        } else {
            try {
                GoodsMoreItemBean itemInfoBean = new GoodsMoreItemBean();
                JSONObject jsonObjOut = new JSONObject(strJsonData);
                boolean result = jsonObjOut.getBoolean("result");
                mTotal = jsonObjOut.getInt("count");
                if (result) {
                    JSONArray jsonArrayOut = jsonObjOut.getJSONArray("brand");
                    int length = jsonArrayOut.length();
                    Log.d(TAG, "length = " + length);
                    for(int i = 0; i < length; i++) {
                        JSONObject jsonItem = jsonArrayOut.getJSONObject(i);
                        itemInfoBean = new GoodsMoreItemBean();
                        if (jsonItem.has("name") && !jsonItem.isNull("name")) {
                            itemInfoBean.mMoreItemName = jsonItem.getString("name");
                        }

                        if (jsonItem.has("img_url") && !jsonItem.isNull("img_url")) {
                            itemInfoBean.mMoreItemImageUrl = jsonItem.getString("img_url");
                        }

                        if (jsonItem.has("url") && !jsonItem.isNull("url")) {
                            itemInfoBean.mMoreItemChainUrl = jsonItem.getString("url");
                        }

                        if (jsonItem.has("sort") && !jsonItem.isNull("sort")) {
                            // Read with getInt, so unlike the string fields a non-numeric value
                            // aborts the remaining entries.
                            itemInfoBean.mMoreItemPos = jsonItem.getInt("sort");
                        }
                        
                        if (jsonItem.has("catetype") && !jsonItem.isNull("catetype")) {
                            itemInfoBean.mMoreItemCatetype = jsonItem.getString("catetype");
                        }
                        
                        if (jsonItem.has("identity") && !jsonItem.isNull("identity")) {
                            itemInfoBean.mMoreItemId = jsonItem.getString("identity");
                        }
                        
                        if (jsonItem.has("type") && !jsonItem.isNull("type")) {
                            itemInfoBean.mType = jsonItem.getString("type");
                        }
                        
                        if (jsonItem.has("classurl") && !jsonItem.isNull("classurl")) {
                            itemInfoBean.mClassUrl = jsonItem.getString("classurl");
                        }
                        
                        // Beans keep the array order; "sort" is stored but not used to reorder
                        // them here.
                        itemInfoBeanList.add(itemInfoBean);
                    }
                }
            } catch (Exception e) {
                LOG.e(TAG, "parseJsonData exception jsonData = " + strJsonData + e);
            }
        }
        
        return itemInfoBeanList;
    }   
}
