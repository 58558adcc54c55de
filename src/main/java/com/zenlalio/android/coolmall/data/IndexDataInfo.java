/*
 * Loads the home-page JSON and keeps the parsed results in fields that callers read through the
 * getters after requestIndexData returns. The data covers the category guide, the operation
 * entries, the banners, a top URL and a guide title. The request runs synchronously. A fresh
 * response is stored under INDEX_DATA_INFO, and the stored copy is used when offline or when the
 * fetch throws CoolMallException. parseData fills the three lists in the order categorydata,
 * operation, banner, then sets the two strings, and does so only when "status" reads as "200".
 * Before any successful parse, the getters give empty lists and null strings.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.mode.BannerItem;
import com.zenlalio.android.coolmall.mode.OperaterItemInfoBean;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexDataInfo {
    private static final String TAG = "IndexDataInfo";

    private Context mContext;
    /**
     * Banner entries from "banner", in response order.
     */
    private List<BannerItem> mBannerItemList = new ArrayList<BannerItem>();
    /**
     * Entries from "operation", in response order.
     */
    private List<OperaterItemInfoBean> mOperaterItemList = new ArrayList<OperaterItemInfoBean>();
    /**
     * Entries from "categorydata", in response order.
     */
    private List<OperaterItemInfoBean> mClassifyGuidList = new ArrayList<OperaterItemInfoBean>();
    /**
     * Value of "top"; null until a response carries it.
     */
    private String mTopUrl;
    /**
     * Value of "categoryname"; null until a response carries it.
     */
    private String mClassGuideTitle;
    public IndexDataInfo(Context context){
        mContext = context;
    }
    
    public void requestIndexData(String url){
        String resultString = null;
        boolean isNetworkConnect = Util.isNetworkConnected(mContext);
        if(isNetworkConnect){
            try {
                InputStream inputStream = NetUtil.getStreamFromUrl(mContext, url);
                resultString = NetUtil.convertStreamToString(inputStream);
                // Any non-null response is cached, even an empty one. An empty one then makes
                // parseData return without loading anything.
                if(resultString != null ){
                    CPreferenceManager.getInstance(mContext.getApplicationContext()).setPreference(CPreferenceManager.Enum_CPushPreference.INDEX_DATA_INFO, resultString);
                }
            } catch (CoolMallException e) {
                e.printStackTrace();
                // On a failed fetch, the previously cached text is parsed instead.
                resultString = CPreferenceManager.getInstance(mContext.getApplicationContext()).getPreference(CPreferenceManager.Enum_CPushPreference.INDEX_DATA_INFO);
            }
        }else{
            // Offline, the cached text is the only source; it is null or empty if nothing was ever
            // stored, and parseData then just returns.
            resultString = CPreferenceManager.getInstance(mContext.getApplicationContext()).getPreference(CPreferenceManager.Enum_CPushPreference.INDEX_DATA_INFO);
        }
        
        parseData(resultString);
    }
    
    private void parseData(String jsonString){
        // Null or empty input leaves every field as it was.
        if(jsonString == null || TextUtils.isEmpty(jsonString)){
            Log.i(TAG,"parserInitData exception JsonData is null");
            return;
        }
        
        try {
            JSONObject data = new JSONObject(jsonString);
            if(data != null){
                // Android's getString coerces non-string values, so a numeric 200 in the JSON
                // still reads as "200". A missing "status" throws and is caught below.
                String status = data.getString("status");
                if(status.equals("200")){
                    // Each section is optional. Checking has and isNull lets a missing or
                    // JSON-null key skip the section instead of throwing.
                    if(data.has("categorydata")&&!data.isNull("categorydata")){                        
                        JSONArray operationItem = data.getJSONArray("categorydata");
                        if(operationItem != null && operationItem.length() > 0){
                            for(int i = 0; i < operationItem.length(); ++i){
                                // Each array element must be a JSON object.
                                JSONObject jsonItem  = (JSONObject) operationItem.get(i);
                                OperaterItemInfoBean itemInfoBean = new OperaterItemInfoBean();
                                // Each field is copied only when it is present and not JSON null;
                                // otherwise the bean keeps its default.
                                if(jsonItem.has("identity")&&!jsonItem.isNull("identity")){
                                    itemInfoBean.identity = jsonItem.getString("identity");
                                }
                                if(jsonItem.has("title")&&!jsonItem.isNull("title")){
                                    itemInfoBean.title = jsonItem.getString("title");
                                }
                                if(jsonItem.has("image_url")&&!jsonItem.isNull("image_url")){
                                    itemInfoBean.image_url = jsonItem.getString("image_url");
                                }
                                if(jsonItem.has("url")&&!jsonItem.isNull("url")){
                                    // The JSON "url" goes into channel_url, not into a field named
                                    // url.
                                    itemInfoBean.channel_url = jsonItem.getString("url");
                                }
                                if(jsonItem.has("type")&&!jsonItem.isNull("type")){
                                    itemInfoBean.type = jsonItem.getString("type");
                                }                    
                                if(jsonItem.has("cid")&&!jsonItem.isNull("cid")){
                                    itemInfoBean.cId = jsonItem.getString("cid");
                                }
                                if(jsonItem.has("order")&&!jsonItem.isNull("order")){
                                    // "order" is kept as a string in supportOrder, with no numeric
                                    // parsing.
                                    itemInfoBean.supportOrder = jsonItem.getString("order");
                                }
                                
                                mClassifyGuidList.add(itemInfoBean);
                            }

                        }
                    }
                    
                    
                    // Same key-to-field mapping as categorydata, but the entries go to the
                    // operation list.
                    if(data.has("operation")&&!data.isNull("operation")){
                        JSONArray operationItem = data.getJSONArray("operation");
                        if(operationItem != null && operationItem.length() > 0){
                            for(int i = 0; i < operationItem.length(); ++i){
                                JSONObject jsonItem  = (JSONObject) operationItem.get(i);
                                OperaterItemInfoBean itemInfoBean = new OperaterItemInfoBean();
                                if(jsonItem.has("identity")&&!jsonItem.isNull("identity")){
                                    itemInfoBean.identity = jsonItem.getString("identity");
                                }
                                if(jsonItem.has("title")&&!jsonItem.isNull("title")){
                                    itemInfoBean.title = jsonItem.getString("title");
                                }
                                if(jsonItem.has("image_url")&&!jsonItem.isNull("image_url")){
                                    itemInfoBean.image_url = jsonItem.getString("image_url");
                                }
                                if(jsonItem.has("url")&&!jsonItem.isNull("url")){
                                    itemInfoBean.channel_url = jsonItem.getString("url");
                                }
                                if(jsonItem.has("type")&&!jsonItem.isNull("type")){
                                    itemInfoBean.type = jsonItem.getString("type");
                                }                    
                                if(jsonItem.has("cid")&&!jsonItem.isNull("cid")){
                                    itemInfoBean.cId = jsonItem.getString("cid");
                                }
                                if(jsonItem.has("order")&&!jsonItem.isNull("order")){
                                    itemInfoBean.supportOrder = jsonItem.getString("order");
                                }
                                mOperaterItemList.add(itemInfoBean);
                            }

                        }
                    }
                    
                    if(data.has("banner")&&!data.isNull("banner")){
                        JSONArray bannerItems = data.getJSONArray("banner");
                        if(bannerItems != null && bannerItems.length() > 0){
                            for(int i = 0; i < bannerItems.length(); ++i){
                                JSONObject jsonItem  = (JSONObject) bannerItems.get(i);
                                // Banners use their own mapping: image_url goes to imageUrl, url
                                // to chainUrl and type to activiteType, and there are extra keys.
                                BannerItem itemInfoBean = new BannerItem();
                                if(jsonItem.has("identity")&&!jsonItem.isNull("identity")){
                                    itemInfoBean.identity = jsonItem.getString("identity");
                                }
                                if(jsonItem.has("title")&&!jsonItem.isNull("title")){
                                    itemInfoBean.title = jsonItem.getString("title");
                                }
                                if(jsonItem.has("image_url")&&!jsonItem.isNull("image_url")){
                                    itemInfoBean.imageUrl = jsonItem.getString("image_url");
                                }
                                if(jsonItem.has("url")&&!jsonItem.isNull("url")){
                                    itemInfoBean.chainUrl = jsonItem.getString("url");
                                }
                                if(jsonItem.has("type")&&!jsonItem.isNull("type")){
                                    itemInfoBean.activiteType = jsonItem.getString("type");
                                }                    
                                if(jsonItem.has("cid")&&!jsonItem.isNull("cid")){
                                    itemInfoBean.cid = jsonItem.getString("cid");
                                }
                                if(jsonItem.has("open_iid")&&!jsonItem.isNull("open_iid")){
                                    // "open_iid" is stored in the bean's data field.
                                    itemInfoBean.data = jsonItem.getString("open_iid");
                                }
                                
                                if(jsonItem.has("source")&&!jsonItem.isNull("source")){
                                    itemInfoBean.source = jsonItem.getString("source");
                                }
                                 
                                if(jsonItem.has("tid")&&!jsonItem.isNull("tid")){
                                    itemInfoBean.tid = jsonItem.getString("tid");
                                }
                                mBannerItemList.add(itemInfoBean);
                            }

                        }
                    }
                    
                    // "top" and "categoryname" are plain strings, read after the three lists.
                    if(data.has("top")&&!data.isNull("top")){
                        mTopUrl = data.getString("top");
                    }

                    if(data.has("categoryname") && !data.isNull("categoryname")){
                        mClassGuideTitle = data.getString("categoryname");
                    }
                }else{
                    // Any other status is logged, and all fields keep their current contents.
                    Log.i(TAG,"status is not 200 "+data.getString("status"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the live list held by this object, not a copy, so changes made by the caller change
     * this object's state.
     */
    public List<BannerItem> getBannerData(){
        return mBannerItemList;
    }
    
    public List<OperaterItemInfoBean> getOperationData(){
        return mOperaterItemList;
    }
    
    
    public List<OperaterItemInfoBean> getClassfyGuidData(){
        return mClassifyGuidList;
    }
    
    public String getTopUrl(){
        return mTopUrl;
    }

    public String getClassGuideTitle(){
        return mClassGuideTitle;
    }
    
}
