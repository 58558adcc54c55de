/*
 * Turns a JSON goods list from a caller-given URL into ListItemInfoBean objects. requestItemInfos
 * picks the source: it reads the network only when a connection is reported and otherwise uses the
 * stored preference copy. It then hands one body to parseJsonData, which builds the beans. In the
 * result, entries from the top-level "data" array come first, marked recommendedType "0", followed
 * by entries from "recommend", marked "1". The Context from the constructor is the only state,
 * used for the connectivity check and, through its application context, for the preference store.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.mode.ListItemInfoBean;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads list items from a URL and keeps the last raw JSON in preferences under
 * COMMON_LIST_ITEM_INFO, so the cached copy is parsed when offline or when the fetch throws
 * CoolMallException.
 */
public class ListItemInfo {
    
    /**
     * Guarded by the null checks in requestItemInfos: when null, the cache is neither written nor
     * read and that method returns null instead of a list.
     */
    private Context mContext;

    public static final String TAG = "ListItemInfo";

    public ListItemInfo(Context context) {
        
        mContext = context;
    }

    /**
     * Returns null only when the context is null; otherwise returns a list, empty when neither the
     * network nor the cache yields parseable data. A CoolMallException from the fetch is logged
     * and swallowed, so callers never see it and simply get the cached result.
     */
    public List<ListItemInfoBean> requestItemInfos(String url) {
        
        List<ListItemInfoBean> itemInfoBeanList = null;
        
        String strJsonData = null;

        // When offline the network branch is skipped entirely and strJsonData stays null, which
        // sends control to the cached copy below.
        boolean isNetworkConnect = Util.isNetworkConnected(mContext);
        if (isNetworkConnect) {
            try {
                InputStream listItemInfoIs = NetUtil.getStreamFromUrl(mContext, url);
                strJsonData = NetUtil.convertStreamToString(listItemInfoIs);
                // Any non-empty body replaces the cached copy before it is parsed, even one with a
                // non-200 status or invalid JSON, so that response also becomes the next fallback.
                if (!TextUtils.isEmpty(strJsonData) && mContext != null) {
                    CPreferenceManager.getInstance(mContext.getApplicationContext()).setPreference(CPreferenceManager.Enum_CPushPreference.COMMON_LIST_ITEM_INFO, strJsonData);
                }
            }  catch (CoolMallException e) {
                LOG.e(TAG, "getStreamFromUrl CoolMallError = " + e + "url =" + url);
                e.printStackTrace();
            }
        } 
        
        if (mContext != null) {
            // Covers offline use, a CoolMallException before the body was read, and an empty body.
            // On first run the cache may be empty too, in which case parseJsonData returns an
            // empty list.
            if (strJsonData == null || TextUtils.isEmpty(strJsonData)) {
                strJsonData = CPreferenceManager.getInstance(mContext.getApplicationContext()).getPreference(CPreferenceManager.Enum_CPushPreference.COMMON_LIST_ITEM_INFO);
            } 
            
            itemInfoBeanList = parseJsonData(strJsonData);
        }
        
        return itemInfoBeanList;
    }

    /**
     * Never returns null. Parsing stops at the first JSON error, and the catch below keeps
     * whatever beans were already added, so a malformed response can yield a partial list. For
     * example, if the third element of "data" is not an object, getJSONObject throws and the list
     * holds only the first two beans, with no "recommend" entries.
     */
    private List<ListItemInfoBean> parseJsonData(String strJsonData) {
        
        List<ListItemInfoBean> itemInfoBeanList = new ArrayList<ListItemInfoBean>();
        
        // Null or empty input falls through to return the empty list.
        if (strJsonData == null || TextUtils.isEmpty(strJsonData)) {
        } else {
            try {
                JSONObject resultData = new JSONObject(strJsonData);
                // getString throws when "status" is missing, which the catch turns into an empty
                // result. Any status other than "200" also yields an empty list, since both arrays
                // are read only inside this branch.
                String status = resultData.getString("status");
                if (status != null && status.equals("200")) {
                    // parse data
                    if (resultData.has("data") && !resultData.isNull("data")) {
                        JSONArray dataArray = resultData.getJSONArray("data");
                        // An empty array adds nothing, and a missing or null "data" key is skipped
                        // without affecting the "recommend" section below.
                        if (dataArray != null && dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = dataArray.getJSONObject(i);
                                // Each field is copied only when present and non-null, so absent
                                // keys leave the bean's defaults untouched.
                                ListItemInfoBean itemInfobean = new ListItemInfoBean();
                                itemInfobean.recommendedType = "0";// 0为热销排行
                                if (item.has("title") && !item.isNull("title")) {
                                    itemInfobean.title = item.getString("title");
                                }
                                if (item.has("price") && !item.isNull("price")) {
                                    itemInfobean.price = item.getString("price");
                                }
                                if (item.has("discount_price") && !item.isNull("discount_price")) {
                                    itemInfobean.discountPrice = item.getString("discount_price");
                                }
                                if (item.has("image_url") && !item.isNull("image_url")) {
                                    itemInfobean.imageUrl = item.getString("image_url");
                                }
                                if (item.has("discount") && !item.isNull("discount")) {
                                    itemInfobean.discount = item.getString("discount");
                                }
                                if (item.has("name") && !item.isNull("name")) {
                                    itemInfobean.name = item.getString("name");
                                }
                                if (item.has("baoyou") && !item.isNull("baoyou")) {
                                    itemInfobean.baoyou = item.getString("baoyou");
                                }
                                if (item.has("source") && !item.isNull("source")) {
                                    itemInfobean.source = item.getString("source");
                                }
                                if (item.has("data") && !item.isNull("data")) {
                                    itemInfobean.data = item.getString("data");
                                }
                                if (item.has("sales") && !item.isNull("sales")) {
                                    itemInfobean.salesCount = item.getString("sales");
                                }
                                if (item.has("url") && !item.isNull("url")) {
                                    itemInfobean.url = item.getString("url");
                                }
                                if (item.has("tid") && !item.isNull("tid")) {
                                    itemInfobean.tid = item.getString("tid");
                                }
                                itemInfoBeanList.add(itemInfobean);
                            }
                        }
                    }
                    
                    // Processed after "data", so recommended entries always follow the ranked ones
                    // in the returned list; callers can tell them apart by recommendedType.
                    if (resultData.has("recommend") && !resultData.isNull("recommend")) {
                        JSONArray recommendDataArray = resultData.getJSONArray("recommend");
                        if (recommendDataArray != null && recommendDataArray.length() > 0) {
                            for (int i = 0; i < recommendDataArray.length(); i++) {
                                JSONObject item = recommendDataArray.getJSONObject(i);
                                ListItemInfoBean itemInfobean = new ListItemInfoBean();
                                // Marks entries from the "recommend" array; unlike the "data"
                                // loop, this loop does not read "tid".
                                itemInfobean.recommendedType = "1";
                                if (item.has("title") && !item.isNull("title")) {
                                    itemInfobean.title = item.getString("title");
                                }
                                if (item.has("price") && !item.isNull("price")) {
                                    itemInfobean.price = item.getString("price");
                                }

                                if (item.has("discount_price") && !item.isNull("discount_price")) {
                                    itemInfobean.discountPrice = item.getString("discount_price");
                                }

                                if (item.has("image_url") && !item.isNull("image_url")) {
                                    itemInfobean.imageUrl = item.getString("image_url");
                                }

                                if (item.has("discount") && !item.isNull("discount")) {
                                    itemInfobean.discount = item.getString("discount");
                                }

                                if (item.has("name") && !item.isNull("name")) {
                                    itemInfobean.name = item.getString("name");
                                }

                                if (item.has("baoyou") && !item.isNull("baoyou")) {
                                    itemInfobean.baoyou = item.getString("baoyou");
                                }

                                if (item.has("source") && !item.isNull("source")) {
                                    itemInfobean.source = item.getString("source");
                                }

                                if (item.has("data") && !item.isNull("data")) {
                                    itemInfobean.data = item.getString("data");
                                }

                                if (item.has("sales") && !item.isNull("sales")) {
                                    itemInfobean.salesCount = item.getString("sales");
                                }
                                if (item.has("url") && !item.isNull("url")) {
                                    itemInfobean.url = item.getString("url");
                                }
                                
                                itemInfoBeanList.add(itemInfobean);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Logs the whole raw body alongside the exception, then returns the list as built
                // so far.
                LOG.e(TAG, "parseJsonData exception jsonData = " + strJsonData + e);
            }
        }
        
        return itemInfoBeanList;
    }
}
