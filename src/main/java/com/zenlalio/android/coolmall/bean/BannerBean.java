/*
 * Gson-mapped banner entry that reports view type 0 through HomeBean. Its factories parse the
 * whole string, one object under a key, or a list under a key, all through the instrumented Gson
 * and JSONObject helpers.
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

public class BannerBean extends HomeBean {

    public String title;
    public String type;
    public String cid;
    public String url;
    public String image_url;
    public String identity;
    public String open_id;
    public String source;
    @Override
    public int getViewType() {
        return 0;
    }

    public static BannerBean objectFromData(String str) {

        return NBSGsonInstrumentation.fromJson(new Gson(), str, BannerBean.class);
    }

    public static BannerBean objectFromData(String str, String key) {

        // getString yields the keyed value as JSON text for Gson; a missing key or malformed outer
        // JSON is caught, logged and turned into null.
        try {
            JSONObject init = NBSJSONObjectInstrumentation.init(str);
            return NBSGsonInstrumentation.fromJson(new Gson(), init.getString(key), BannerBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The TypeToken keeps the BannerBean element type for Gson; on JSONException an empty list is
     * returned instead of null.
     */
    public static List<BannerBean> arrayBannerBeanFromData(String str, String key) {
        try {
            JSONObject init = NBSJSONObjectInstrumentation.init(str);
            Type listType = new TypeToken<ArrayList<BannerBean>>() {
            }.getType();

            return NBSGsonInstrumentation.fromJson(new Gson(), init.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ArrayList<BannerBean>();
    }

}
