/*
 * Gson-mapped home page response bundling a status, a category name, category and banner lists, a
 * goodchoice list and a community-info object. Factories parse either the whole string or a keyed
 * value inside an outer JSON object, in single and list forms. viewType is a private int read and
 * written through accessors rather than a public field.
 */
package com.zenlalio.android.coolmall.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexHomeBean {

    public String status;
    public String categoryname;
    public List<CategorydataBean> categorydata;
    public String top;
    /**
     * Gson maps this field only from a key spelled exactly mCommunityInfoBeanList.
     */
    public CommunityInfoBean mCommunityInfoBeanList;
    public List<GoodchoiceBean> goodchoice;

    public String bannertime;
    public List<BannerBean> banner;

    private int viewType;


    /**
     * Unlike the other unkeyed factories, this one catches JsonSyntaxException and returns null
     * for malformed input.
     */
    public static IndexHomeBean objectFromData(String str) {
        try {
            return NBSGsonInstrumentation.fromJson(new Gson(), str, IndexHomeBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static IndexHomeBean objectFromData(String str, String key) {

        // A missing key or outer JSON that is not an object is logged and turned into null.
        try {
            JSONObject init = NBSJSONObjectInstrumentation.init(str);
            return NBSGsonInstrumentation.fromJson(new Gson(), init.getString(key), IndexHomeBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Nothing is caught here, so errors from parsing reach the caller.
     */
    public static List<IndexHomeBean> arrayIndexHomeBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<IndexHomeBean>>() {
        }.getType();

        return NBSGsonInstrumentation.fromJson(new Gson(), str, listType);
    }

    /**
     * Falls back to an empty ArrayList when str is not a JSON object or key is absent.
     */
    public static List<IndexHomeBean> arrayIndexHomeBeanFromData(String str, String key) {
        try {
            JSONObject init = NBSJSONObjectInstrumentation.init(str);
            Type listType = new TypeToken<ArrayList<IndexHomeBean>>() {
            }.getType();

            return NBSGsonInstrumentation.fromJson(new Gson(), init.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ArrayList<IndexHomeBean>();
    }

    /**
     * Despite the List suffix, returns the single CommunityInfoBean object.
     */
    public CommunityInfoBean getCommunityInfoBeanList() {
        return mCommunityInfoBeanList;
    }

    public void setCommunityInfoBeanList(CommunityInfoBean list) {
        this.mCommunityInfoBeanList = list;
    }


    /**
     * Stays 0 until setViewType is called, unless the parsed JSON carried a viewType key, which
     * Gson also writes into private fields.
     */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
