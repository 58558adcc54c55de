/*
 * Fetches category data from a caller-given URL and keeps it in two lists held on the instance:
 * parent categories from "data" and e-business entries from "ebusiness". requestData fetches when
 * connected, caches only a body whose status is "200", falls back to the cached body otherwise,
 * and hands the result to parseData, which appends to both lists. Callers run requestData first
 * and then read the lists through the two getters.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.mode.ParentCategoryItemBean;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentCategoryDataInfo {
    
    private Context mContext;

    public static final String TAG = "ListItemInfo";

    
    /**
     * Filled by parseData from the "data" array. The getter returns this same list object, so
     * changes made by callers show up here.
     */
    private List<ParentCategoryItemBean> parentCategoryItems = new ArrayList<ParentCategoryItemBean>();
    
    /**
     * Filled from the "ebusiness" array and shared with callers the same way as
     * parentCategoryItems.
     */
    private List<EBusinessCategoryItemBean> EBusinessCategoryItems = new ArrayList<EBusinessCategoryItemBean>();
    
    
    public ParentCategoryDataInfo(Context context) {
        
        mContext = context;
    }

    
    /**
     * Returns nothing; read results through the getters afterwards. The lists are never cleared,
     * so each call appends to what earlier calls parsed. The raw JSON is cached under
     * PARENT_CATEGORY_DATA_INFO and reused when offline or after CoolMallException.
     */
    public void requestData(String url) {
        
        String strJsonData = null;

        // Offline, the fetch is skipped and the cached body is parsed directly.
        boolean isNetworkConnect = Util.isNetworkConnected(mContext);
        if (isNetworkConnect) {
            try {
                InputStream listItemInfoIs = NetUtil.getStreamFromUrl(mContext, url);
                strJsonData = NetUtil.convertStreamToString(listItemInfoIs);
                // Only a body with status 200 replaces the cached copy; otherwise the cache is used.
                if(isSuccessData(strJsonData)){
                    CPreferenceManager.getInstance(mContext.getApplicationContext()).setPreference(CPreferenceManager.Enum_CPushPreference.PARENT_CATEGORY_DATA_INFO, strJsonData);
                } else {
                    // Clearing the body here sends a non-200 or unparseable response to the cached
                    // copy below instead of parsing it.
                    strJsonData = null;
                }
            }  catch (CoolMallException e) {
                // A CoolMallException leaves strJsonData null, which also selects the cached copy.
                e.printStackTrace();
            }
        } 
        
        // If the cache is empty too, parseData logs and returns, leaving both lists as they were.
        if (strJsonData == null || TextUtils.isEmpty(strJsonData)) {
            strJsonData = CPreferenceManager.getInstance(mContext.getApplicationContext()).getPreference(CPreferenceManager.Enum_CPushPreference.PARENT_CATEGORY_DATA_INFO);
        } 
        
        parseData(strJsonData);
    }

    /**
     * True only for a non-empty body that parses as a JSON object whose "status" equals the string
     * "200". optString yields an empty string for a missing key, so {"code":"200"} gives false, as
     * do {"status":"500"} and non-JSON text.
     */
    static boolean isSuccessData(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return false;
        }
        try {
            return "200".equals(new JSONObject(jsonData).optString("status"));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Unlike isSuccessData, getString here throws when "status" is missing. Any JSONException is
     * printed and ends parsing, and beans already appended, possibly part of an array, stay in the
     * lists.
     */
    private void parseData(String JsonData) {
        
        if(JsonData == null || TextUtils.isEmpty(JsonData)){
            Log.i(TAG,"parserInitData exception JsonData is null");
            return;
        }
        
        try {
            JSONObject data = new JSONObject(JsonData);
            if(data != null){
                String status = data.getString("status");
                if(status != null && status.equals("200")){
                    JSONArray jsonItems;
                    // Each array is optional and handled on its own: a missing "data" still lets
                    // "ebusiness" be read.
                    if(data.has("data") && !data.isNull("data")){
                        jsonItems = data.getJSONArray("data");
                        if(jsonItems != null && jsonItems.length() > 0){
                            for(int i = 0; i < jsonItems.length(); i++){
                                JSONObject jsonItem = (JSONObject)jsonItems.get(i);
                                ParentCategoryItemBean itemInfoBean = new ParentCategoryItemBean();
                                if (jsonItem.has("identity") && !jsonItem.isNull("identity")) {
                                    itemInfoBean.identity = jsonItem.getString("identity");
                                }
                                if (jsonItem.has("name") && !jsonItem.isNull("name")) {
                                    itemInfoBean.name = jsonItem.getString("name");
                                }
                                if (jsonItem.has("url") && !jsonItem.isNull("url")) {
                                    itemInfoBean.child_url = jsonItem.getString("url");
                                }
                                // Appended without de-duplication: two calls on a response with 5
                                // categories leave 10 entries.
                                parentCategoryItems.add(itemInfoBean);
                            }
                        }
                    }
                    
                    if(data.has("ebusiness") && !data.isNull("ebusiness")){
                        jsonItems = data.getJSONArray("ebusiness");
                        if(jsonItems != null && jsonItems.length() > 0){
                            for(int i = 0; i < jsonItems.length(); i++){
                                JSONObject jsonItem = (JSONObject)jsonItems.get(i);
                                EBusinessCategoryItemBean itemInfoBean = new EBusinessCategoryItemBean();
                                if (jsonItem.has("identity") && !jsonItem.isNull("identity")) {
                                    itemInfoBean.identity = jsonItem.getString("identity");
                                }
                                if (jsonItem.has("title") && !jsonItem.isNull("title")) {
                                    itemInfoBean.title = jsonItem.getString("title");
                                }
                                if (jsonItem.has("image_url") && !jsonItem.isNull("image_url")) {
                                    itemInfoBean.image_url = jsonItem.getString("image_url");
                                }
                                if (jsonItem.has("type") && !jsonItem.isNull("type")) {
                                    itemInfoBean.type = jsonItem.getString("type");
                                }
                                if (jsonItem.has("url") && !jsonItem.isNull("url")) {
                                    itemInfoBean.url = jsonItem.getString("url");
                                }
                                EBusinessCategoryItems.add(itemInfoBean);
                            }
                        }
                    }
                }else{
                    Log.i(TAG,"status is not 200 " + data.getString("status"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Returns the live list, not a copy; it is empty until a requestData call has parsed an
     * "ebusiness" array.
     */
    public List<EBusinessCategoryItemBean> getEBusinessCategoryItems(){
        
        return EBusinessCategoryItems;
    }
    
    /**
     * Returns the live list of parent categories; it is empty until a parse has found a "data"
     * array.
     */
    public List<ParentCategoryItemBean> getCategoryItems(){
        
        return parentCategoryItems;
    }
}
