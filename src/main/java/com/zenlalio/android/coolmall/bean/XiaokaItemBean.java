/*
 * Maps one item's JSON fields onto public strings with Gson, either a single object or an array
 * found under a given key, and keeps a payment-page payload string in AppConfig under one fixed
 * key.
 */
package com.zenlalio.android.coolmall.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zenlalio.android.coolmall.model.AppConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XiaokaItemBean {
    public String sloganTitle;
    public String imgUrl;
    public String url;
    public String theme;
    public String priority;
    public String type;
    public String sloganType;
    public String sloganImgUrl;

    public String sloganUrl;

    /**
     * Parse errors are not caught here, unlike the array parser, so Gson's exception on malformed
     * input reaches the caller.
     */
    public static XiaokaItemBean getObjectFromJsonData(String data) {
        Gson gson = new Gson();
        XiaokaItemBean bean = (XiaokaItemBean) NBSGsonInstrumentation.fromJson(gson, data, XiaokaItemBean.class);
        return bean;
    }

    /**
     * Reads data as a JSON object and parses the array stored under key jsonArrayValue, e.g.
     * {"list":[...]} with key "list"; bad JSON or a missing key prints the stack trace and gives
     * an empty list.
     */
    @SuppressWarnings("unchecked")
    public static List<XiaokaItemBean> getArrayFromJsonData(String data, String jsonArrayValue) {
        List<XiaokaItemBean> goodsLists = new ArrayList<XiaokaItemBean>();
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(data);
            // The anonymous TypeToken subclass keeps the generic element type so Gson builds
            // XiaokaItemBean entries.
            Type goodsType = new TypeToken<ArrayList<XiaokaItemBean>>() {
            }.getType();

            Gson gson = new Gson();
            goodsLists = (List<XiaokaItemBean>) NBSGsonInstrumentation.fromJson(gson, object.getString(jsonArrayValue), goodsType);
        } catch (Exception e) {
            goodsLists = new ArrayList<XiaokaItemBean>();
            e.printStackTrace();
        }
        return goodsLists;
    }

    //保存传递到支付页面的数据于sharedpreference
    public void saveDataToSharedPreference(Context context, String data) {
        AppConfig appConfig = AppConfig.getInstance(context.getApplicationContext());
        // Save and read use the same key, so each save replaces the previous payload.
        appConfig.put(AppConfig.ConfigKey.GOODS_TO_PAY_DATA_INFO, data);
    }

    //从sharedpreference取出传递到支付页面的数据
    public String getDataFromSharedPreference(Context context) {
        AppConfig appConfig = AppConfig.getInstance(context.getApplicationContext());
        return appConfig.get(AppConfig.ConfigKey.GOODS_TO_PAY_DATA_INFO);
    }

}
