/*
 * Fetches a JSON list of items from a URL when the network is available, and keeps the raw body in
 * preferences when its status is the string "200". When the download fails or the body is invalid,
 * it falls back to the last cached body. fetchItems runs the flow: download, check with
 * isValidData, write to or skip the cache, read the cache if needed, then turn the body into
 * XiaokaItemBean objects with parseJsonData. The only state held is the context, used for the
 * network check and the preference store.
 */
package com.zenlalio.android.coolmall.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.android.coolmall.bean.XiaokaItemBean;
import com.zenlalio.android.coolmall.data.CPreferenceManager;
import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiaoKaDataInfo {
    private Context context;
    public static final String TAG = "XiaoKaDataInfo";

    public XiaoKaDataInfo(Context context) {
        this.context = context;
    }

    // 商品支付数据加载
    public ArrayList<XiaokaItemBean> fetchItems(String url) {
        String strJsonData = null;
        if (NetworkUtils.isNetworkAvailable(context)) {
            try {
                strJsonData = NetUtil.convertStreamToString(NetUtil.getStreamFromUrl(context, url));
                // 服务器数据有效，更新缓存
                if (strJsonData != null && isValidData(strJsonData)) {
                    // Only a body with status "200" replaces the cached copy before it is parsed. The
                    // application context is used so the cache does not hold on to this context.
                    CPreferenceManager
                            .getInstance(context.getApplicationContext())
                            .setPreference(CPreferenceManager.Enum_CPushPreference.GOODS_TO_PAY_DATA_INFO, strJsonData);
                } else {
                    // A rejected body is dropped here so that the code below reads the cached copy
                    // instead.
                    strJsonData = null;
                }
            } catch (CoolMallException e) {
                // Only CoolMallException is caught, and it leaves strJsonData null, so the cache
                // read below still runs.
                LOG.d(TAG, "getStreamFromUrl CoolMallError exception = " + e + "url =" + url);
                e.printStackTrace();
            }
        }
        // 加载不到网络数据，直接从缓存里读取
        if (strJsonData == null || TextUtils.isEmpty(strJsonData))
            strJsonData = CPreferenceManager.getInstance(context.getApplicationContext()).getPreference(
                    CPreferenceManager.Enum_CPushPreference.GOODS_TO_PAY_DATA_INFO);

        LOG.d(TAG, "janedoe resultString  == " + strJsonData);
        return parseJsonData(strJsonData);
    }

    /**
     * Returns true only when the body parses as a JSON object whose "status" is the string "200".
     * A number 200 does not match, and a parse error or a missing key gives false.
     */
    private boolean isValidData(String strJsonData) {
        try {
            return "200".equals(new JSONObject(strJsonData).get("status"));
        } catch (Exception e) {
            return false;
        }
    }

    // 解析传过来的JSON信息
    private ArrayList<XiaokaItemBean> parseJsonData(String strJsonData) {
        // The list is created before any check, so callers always get a non-null list. It is empty
        // when the body is null or empty, when the status is not "200", or when parsing fails
        // before the first item.
        ArrayList<XiaokaItemBean> dataList = new ArrayList<XiaokaItemBean>();
        if (strJsonData != null && !TextUtils.isEmpty(strJsonData)) {
            LOG.d(TAG, "janedoe strJsonData= " + strJsonData);

            try {
                JSONObject jsonObjOut = new JSONObject(strJsonData);
                LOG.d(TAG, "janedoe jsonObjOut.get(status) =0 " + jsonObjOut.get("status"));
                if ("200".equals(jsonObjOut.get("status"))) {
                    LOG.d(TAG, "janedoe jsonObjOut.get(status) = "
                            + jsonObjOut.get("status"));
                    // A missing or non-array "data" throws here and is caught below, so the result
                    // is an empty list.
                    JSONArray jsonArrayOut = jsonObjOut.getJSONArray("data");
                    int lengthOut = jsonArrayOut.length();
                    LOG.d(TAG, "janedoe jsonArrayOut.length() = " + lengthOut);
                    for (int j = 0; j < lengthOut; j++) {
                        LOG.d(TAG, "janedoe jsonArrayOut.length()  i = " + j);
                        JSONObject jsonObject = jsonArrayOut.getJSONObject(j);
                        XiaokaItemBean payItem = new XiaokaItemBean();
                        // getString throws when a key is absent, which ends the loop and keeps
                        // only the items added so far. For example, if the third of five entries
                        // lacks "url", two items are returned.
                        payItem.theme = jsonObject.getString("theme");
                        payItem.type = jsonObject.getString("type");
                        payItem.imgUrl = jsonObject.getString("imgUrl");
                        payItem.url = jsonObject.getString("url");
                        payItem.priority = jsonObject.getString("priority");
                        payItem.sloganTitle = jsonObject.getString("sloganTitle");
                        payItem.sloganUrl = jsonObject.getString("sloganUrl");
                        payItem.sloganImgUrl = jsonObject.getString("sloganImgUrl");
                        // sloganType is the only optional field and is null when absent.
                        payItem.sloganType = jsonObject.optString("sloganType", null);
                        LOG.d(TAG, "janedoe payItem.sloganType  = " + payItem.sloganType);
                        dataList.add(payItem);
                        LOG.d(TAG, "janedoe dataList.szeadfad  = " + dataList.size());
                    }
                }
            } catch (Exception e) {
                // Any parse error is logged with the whole body, and the items collected before it
                // are still returned.
                LOG.d(TAG, "parseJsonData exception jsonData = " + strJsonData + e);
            }
        }
        LOG.d(TAG, "janedoe dataList.sze  = " + dataList.size());
        return dataList;
    }
}
