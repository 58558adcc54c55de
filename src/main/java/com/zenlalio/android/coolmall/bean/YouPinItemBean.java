/*
 * Turns youpin goods answers into YouPinItemBean lists and fetches them. getDataFromNet queues a
 * request through RequestManager. On an answer it reads the JSON array under "data" with
 * getArrayFromJsonData and hands the list to the listener together with the caller's type. On a
 * request error it hands the exception on instead. The type is never read here, so one listener
 * can tell apart several lists loaded at once.
 */
package com.zenlalio.android.coolmall.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zenlalio.android.coolmall.net.RequestManager;
import com.zenlalio.android.coolmall.net.callback.NetCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * One goods of the youpin lists. Gson fills the fields by name, so each matches its JSON key.
 */
public class YouPinItemBean {

    /** Gets a page of goods: type is handed back with the result, on the main thread. */
    public interface HttpRequestListener {
        void onSuccess(int type, List<YouPinItemBean> items);

        void onFailed(int type, Exception e);
    }

    private String title;
    private String tid;
    private String source;
    private String price;
    private String discount_price;
    private String discount;
    private String sales;
    private String baoyou;
    private String image_url;
    private String data;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getTid() {
        return tid;
    }

    public String getSource() {
        return source;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getDiscount() {
        return discount;
    }

    public String getSales() {
        return sales;
    }

    public String getBaoyou() {
        return baoyou;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    /** The goods of the array under jsonArrayValue in data; an empty list when it cannot be read. */
    @SuppressWarnings("unchecked")
    public static List<YouPinItemBean> getArrayFromJsonData(String data, String jsonArrayValue) {
        // Any failure lands in the catch and yields a new empty list: data that is not a JSON
        // object, a missing key, or an array whose items do not fit the fields. Callers get an
        // empty page rather than an exception.
        try {
            // The anonymous TypeToken subclass keeps the element type, so Gson builds
            // YouPinItemBean objects rather than maps.
            Type goodsType = new TypeToken<ArrayList<YouPinItemBean>>() {
            }.getType();
            String array = NBSJSONObjectInstrumentation.init(data).getString(jsonArrayValue);
            return (List<YouPinItemBean>) NBSGsonInstrumentation.fromJson(new Gson(), array, goodsType);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<YouPinItemBean>();
        }
    }

    public static void getDataFromNet(final int type, String url, final HttpRequestListener listener) {
        RequestManager.getInstance().url(url).build().enqueue(new NetCallback() {
            @Override
            public void onError(Call call, Exception e) {
                listener.onFailed(type, e);
            }

            @Override
            public void onResponse(Object response) {
                // The answer is read as text. A missing or unreadable "data" array reaches
                // onSuccess as an empty list, never onFailed.
                listener.onSuccess(type, getArrayFromJsonData((String) response, "data"));
            }
        });
    }
}
