/*
 * Gson-mapped response with a status string plus two lists, one of title items and one of data
 * items; both nested types implement the BaseTypeItem marker. Each type offers keyed factories
 * that pull a value out of an outer JSON object by name and map it. Single-object factories return
 * null and list factories an empty list when the outer JSON or the key fails.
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

public class DailyPicksBean {

    public String status;
    public List<TitleBean> title;
    public List<DataBean> data;


    /**
     * Nothing is caught here, unlike the keyed variant below.
     */
    public static DailyPicksBean objectFromData(String str) {

        return NBSGsonInstrumentation.fromJson(new Gson(), str, DailyPicksBean.class);
    }

    public static DailyPicksBean objectFromData(String str, String key) {

        // A missing key or outer JSON that is not an object is logged and turned into null.
        try {
            JSONObject init = NBSJSONObjectInstrumentation.init(str);
            return NBSGsonInstrumentation.fromJson(new Gson(), init.getString(key), DailyPicksBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Header item; Gson fills its fields from JSON keys of the same names.
     */
    public static class TitleBean implements BaseTypeItem {

        public String mainTitle;
        public String oneWordTitle;
        public String bigImg;

        /**
         * Returns null when str is not a JSON object or lacks key.
         */
        public static TitleBean objectFromData(String str, String key) {

            try {
                JSONObject init = NBSJSONObjectInstrumentation.init(str);
                return NBSGsonInstrumentation.fromJson(new Gson(), init.getString(key), TitleBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * The TypeToken keeps the TitleBean element type for Gson; a missing key or bad outer JSON
         * yields an empty ArrayList.
         */
        public static List<TitleBean> arrayTitleBeanFromData(String str, String key) {
            try {
                JSONObject init = NBSJSONObjectInstrumentation.init(str);
                Type listType = new TypeToken<ArrayList<TitleBean>>() {
                }.getType();

                return NBSGsonInstrumentation.fromJson(new Gson(), init.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return new ArrayList<TitleBean>();
        }

    }

    /**
     * Item with image links, a link, an introduction and a price, all kept as strings, so price is
     * not parsed as a number here.
     */
    public static class DataBean implements BaseTypeItem {

        public String third_singlesmallImg;
        public String url;
        public String first_singlesmallImg;
        public String introduction;
        public String single_bigImg;
        public String price;
        public String second_singlesmallImg;

        /**
         * Returns null when str is not a JSON object or lacks key.
         */
        public static DataBean objectFromData(String str, String key) {

            try {
                JSONObject init = NBSJSONObjectInstrumentation.init(str);
                return NBSGsonInstrumentation.fromJson(new Gson(), init.getString(key), DataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Same keyed-list pattern as TitleBean, with an empty ArrayList on JSONException.
         */
        public static List<DataBean> arrayDataBeanFromData(String str, String key) {
            try {
                JSONObject init = NBSJSONObjectInstrumentation.init(str);
                Type listType = new TypeToken<ArrayList<DataBean>>() {
                }.getType();

                return NBSGsonInstrumentation.fromJson(new Gson(), init.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return new ArrayList<DataBean>();
        }

    }
}
