/*
 * Gson-mapped category entry that reports view type 1, which callers can use to tell it apart from
 * BannerBean's 0. Factories mirror BannerBean: parse the whole string, one keyed object, or a
 * keyed list, through the instrumented Gson and JSONObject helpers.
 */
package com.zenlalio.android.coolmall.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategorydataBean extends HomeBean {

    public String title;
    public String type;
    public String supportOrder;
    public String url;
    public String image_url;
    public String identity;
    public String cId;
    @Override
    public int getViewType() {
        return 1;
    }

    public static CategorydataBean objectFromData(String str) {

        // Nothing is caught here, so parsing errors reach the caller.
        return NBSGsonInstrumentation.fromJson(new Gson(), str, CategorydataBean.class);
    }

    public static CategorydataBean objectFromData(String str, String key) {

        try {
            // A missing key or outer JSON that is not an object raises JSONException, which is
            // logged and ends in null.
            JSONObject init = NBSJSONObjectInstrumentation.init(str);
            return NBSGsonInstrumentation.fromJson(new Gson(), init.getString(key), CategorydataBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only JSONException is caught; an absent key or bad outer JSON gives a new empty ArrayList.
     */
    public static List<CategorydataBean> arrayCategorydataBeanFromData(String str, String key) {
        try {
            JSONObject init = NBSJSONObjectInstrumentation.init(str);
            Type listType = new TypeToken<ArrayList<CategorydataBean>>() {
            }.getType();

            return NBSGsonInstrumentation.fromJson(new Gson(), init.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ArrayList<CategorydataBean>();
    }

}
