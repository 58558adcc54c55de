/*
 * Fetches the payment-entry JSON from a URL and caches each non-empty response in
 * CPreferenceManager. It turns either the fresh or the cached text into a SparseArray of item
 * lists. requestDataInfos does the network read and the cache fallback on the caller's thread,
 * then hands the string to parseJsonData. parseJsonData does not throw; it returns an empty
 * SparseArray for empty input, for a false "result" and for JSON it cannot read. Each top-level
 * "payment" entry becomes one list, keyed by its position in the array.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.mode.GoodsTopayItemBean;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsTopayDataInfo {
    public static final String TAG  = "GoodsTopayDataInfo";

    /**
     * Used for the connectivity check, the network read and the preference store.
     */
    private Context mContext;

    public GoodsTopayDataInfo(Context context){
        mContext = context;
    }

    /**
     * Runs synchronously with no thread of its own, so the network read blocks whoever calls it.
     */
    public SparseArray<ArrayList<GoodsTopayItemBean>>  requestDataInfos(String url){
        String resultString = null;
        boolean isNetworkConnect = Util.isNetworkConnected(mContext);
        if(isNetworkConnect){
            try {
                InputStream inputStream = NetUtil.getStreamFromUrl(mContext, url);
                resultString = NetUtil.convertStreamToString(inputStream);
                // Only a non-empty reply overwrites the cache, so an empty reply leaves the last
                // good copy in place.
                if(!TextUtils.isEmpty(resultString)){
                    CPreferenceManager.getInstance(mContext.getApplicationContext()).setPreference(CPreferenceManager.Enum_CPushPreference.GOODS_TO_PAY_DATA_INFO, resultString);
                }
            } catch (CoolMallException e) {
                LOG.e(TAG, "getStreamFromUrl CoolMallError exception = "+e+"url ="+url);
                e.printStackTrace();
            }
        }

        // Covers being offline, a failed fetch and an empty reply: with no network, resultString
        // stays null and the last stored response is parsed instead.
        if(resultString == null || TextUtils.isEmpty(resultString)){
            resultString = CPreferenceManager.getInstance(mContext.getApplicationContext()).getPreference(CPreferenceManager.Enum_CPushPreference.GOODS_TO_PAY_DATA_INFO);
        }

        return parseJsonData(resultString);
    }

    private SparseArray<ArrayList<GoodsTopayItemBean>>parseJsonData(String strJsonData){
        SparseArray<ArrayList<GoodsTopayItemBean>> dataMap = new SparseArray<ArrayList<GoodsTopayItemBean>>();
        if(strJsonData != null && !TextUtils.isEmpty(strJsonData)){
            try {
                JSONObject jsonObjOut = new JSONObject(strJsonData);
                // getBoolean throws if "result" is missing; the catch below then returns the empty
                // map.
                boolean result=jsonObjOut.getBoolean("result");
                JSONObject jsonObjInner = null;
                if(result){
                    JSONArray jsonArrayOut = jsonObjOut.getJSONArray("payment");

                    if(jsonArrayOut != null){
                        int length = jsonArrayOut.length();
                        // The key is the array index, so three payment entries give keys 0, 1 and
                        // 2.
                        for(int i = 0; i < length; ++i){
                            jsonObjInner = jsonArrayOut.getJSONObject(i);
                            ArrayList<GoodsTopayItemBean> mDataList = new ArrayList<GoodsTopayItemBean>();
                            JSONArray jsonArrayInner = jsonObjInner.getJSONArray("tags");
                            if(jsonArrayInner != null){
                                int lengthInner = jsonArrayInner.length();
                                JSONObject jsonItem = null;
                                for(int j = 0; j < lengthInner; ++j){
                                   jsonItem = jsonArrayInner.getJSONObject(j);
                                   GoodsTopayItemBean payItem = new GoodsTopayItemBean();
                                   // Every key except "description" is required. A missing one
                                   // throws and ends all parsing, and the list for the current
                                   // group is lost, because dataMap.put runs only after its inner
                                   // loop finishes.
                                   payItem.mPaymentName = jsonItem.getString("name");
                                   // "description" is optional; when it is absent or JSON null,
                                   // the bean keeps its default.
                                   if(jsonItem.has("description")&&!jsonItem.isNull("description")){
                                       payItem.mPaymentDescription =  jsonItem.getString("description");
                                   }
                                   payItem.mPaymentImageUrl = jsonItem.getString("img_url");
                                   payItem.mPaymentChainUrl = jsonItem.getString("url");
                                   payItem.mPaymentBlockUrl = jsonItem.getString("blockurl");
                                   payItem.mPaymentColorBk = jsonItem.getString("color");
                                   // Android's getInt also accepts a numeric string, so both "2"
                                   // and 2 give 2.
                                   payItem.mPaymentPos = jsonItem.getInt("sort");
                                   payItem.mPaymentId = jsonItem.getString("identity");
                                   payItem.mPaymentLabel = jsonItem.getString("catetype");
                                   if(payItem.mPaymentPos==2)
                                   {
                                       String imageUrl= payItem.mPaymentImageUrl;
                                       
                                   }
                                   mDataList.add(payItem);
                                }
                            }
                            dataMap.put(i, mDataList);
                        }
                    }

                }
            } catch (Exception e) {
                LOG.e(TAG, "parseJsonData exception jsonData = "+strJsonData + e);
            }
        }

        return dataMap;
    }
}
