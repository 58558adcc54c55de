/*
 * Wraps the favourites endpoints: checking, adding and removing one goods entry, and fetching a
 * page of the list. Each call builds a GET URL from an InitDataInfo base plus "ver=1.0", the
 * client id and the user id, and for single goods the tid and source too, then calls
 * NetUtil.getWebPageByGet. The boolean methods return false on any network or JSON failure, and
 * the list method delegates parsing to ListItemInfo.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;

import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.mode.ListItemInfoBean;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.UserInfoPreference;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏商品列表
 */
public class CollectionDataInfo {
    public static final String TAG = "CollectionDataInfo";

    /**
     * Lazily created without synchronization. The public constructor also allows separate
     * instances, and the instance keeps the first context it was given.
     */
    private static CollectionDataInfo instance;

    private Context mContext;

    public CollectionDataInfo(Context context) {
        mContext = context;
    }

    public static CollectionDataInfo getInstance(Context context) {
        if (null == instance) {
            instance = new CollectionDataInfo(context);
        }
        return instance;
    }

    public boolean isCollect(String tid, String sourceFrom) {
        boolean isCollectFlag = false;
        // With no stored user id the request carries an empty "uid=" parameter.
        String uid = UserInfoPreference.getUserId(mContext, "");
        // The client id comes from the "coolpush_preferences" file, not from CPreferenceManager.
        // MODE_MULTI_PROCESS makes the read pick up values written by another process.
        String clientid = mContext.getSharedPreferences("coolpush_preferences", Context.MODE_MULTI_PROCESS).getString(
                "clientId", "");
        // tid and sourceFrom are appended as given, with no URL encoding.
        String url = InitDataInfo.getInstance(mContext).getIsHasColletUrl() +
                "&ver=1.0" + "&tid=" + tid + "&source=" + sourceFrom + "&clientid=" + clientid + "&uid=" + uid;
        try {
            String response = NetUtil.getWebPageByGet(mContext, url);
            // A null or non-JSON response throws JSONException here, which is logged and leaves
            // the result false.
            JSONObject jsonObject = new JSONObject(response);
            // "data" of "0" means the goods is already collected
            if (jsonObject.has("status")
                    && "200".equals(jsonObject.get("status"))
                    && jsonObject.has("data") && "0".equals(jsonObject.get("data"))) {
                isCollectFlag = true;
            }
        } catch (CoolMallException e) {
            LOG.e(TAG, "isCollect CoolMallError", e);
        } catch (JSONException e) {
            LOG.e(TAG, "isCollect JSONException", e);
        }
        return isCollectFlag;
    }

    public boolean CollectGood(String tid, String sourceFrom) {
        boolean flag = false;
        String uid = UserInfoPreference.getUserId(mContext, "");
        String clientid = mContext.getSharedPreferences("coolpush_preferences", Context.MODE_MULTI_PROCESS).getString(
                "clientId", "");
        String url = InitDataInfo.getInstance(mContext).getAddColletUrl() +
                "&ver=1.0" + "&tid=" + tid + "&source=" + sourceFrom + "&clientid=" + clientid + "&uid=" + uid;
        try {
            String response = NetUtil.getWebPageByGet(mContext, url);
            JSONObject jsonObject = new JSONObject(response);
            // Success depends on status alone; the "data" field is not read.
            if (jsonObject.has("status")
                    && "200".equals(jsonObject.get("status"))) {
                flag = true;
            }
        } catch (CoolMallException e) {
            LOG.e(TAG, "CollectGood CoolMallError", e);
        } catch (JSONException e) {
            LOG.e(TAG, "CollectGood JSONException", e);
        }
        return flag;
    }

    public boolean CancelCollectGood(String tid, String sourceFrom) {
        boolean flag = false;
        String uid = UserInfoPreference.getUserId(mContext, "");
        String clientid = mContext.getSharedPreferences("coolpush_preferences", Context.MODE_MULTI_PROCESS).getString(
                "clientId", "");
        String url = InitDataInfo.getInstance(mContext).getCancelColletUrl() +
                "&ver=1.0" + "&tid=" + tid + "&source=" + sourceFrom + "&clientid=" + clientid + "&uid=" + uid;
        try {
            String response = NetUtil.getWebPageByGet(mContext, url);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status")
                    && "200".equals(jsonObject.get("status"))) {
                flag = true;
            }
        } catch (CoolMallException e) {
            LOG.e(TAG, "CancelCollectGood CoolMallError", e);
        } catch (JSONException e) {
            LOG.e(TAG, "CancelCollectGood JSONException", e);
        }
        return flag;
    }

    public List<ListItemInfoBean> getCollectGoodList(int page) {
        String uid = UserInfoPreference.getUserId(mContext, "");
        String clientid = mContext.getSharedPreferences("coolpush_preferences", Context.MODE_MULTI_PROCESS).getString(
                "clientId", "");
        String url = InitDataInfo.getInstance(mContext).getCollectListUrl() +
                "&ver=1.0" + "&clientid=" + clientid + "&uid=" + uid + "&page=" + page;
        ListItemInfo listItemInfo = new ListItemInfo(mContext);
        List<ListItemInfoBean> listItemInfoBeans = null;
        try {
            listItemInfoBeans = listItemInfo.requestItemInfos(url);
        } catch (Exception e) {
            LOG.e(TAG, "getCollectGoodList error ", e);
        }
        // This is null when requestItemInfos throws, and otherwise whatever it returned.
        return listItemInfoBeans;
    }

}
