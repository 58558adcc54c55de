/*
 * Gson-mapped push payload with two int codes and string display fields. It parses either from the
 * whole string or from the keyed value inside an outer JSON object, and the keyed form returns
 * null on JSONException.
 */
package com.zenlalio.android.coolmall.bean;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBean {
    public int bphType;      //推送模板类型
    public int eventType;    //点击通知后触发的事件类型
    public String mainTitle;
    public String keyword;
    public String mainTitleColor;
    public String subtitle;
    public String iconUrl;
    public String url;

    /**
     * Nothing is caught here, so parsing errors reach the caller.
     */
    public static PushBean objectFromData(String str) {

        return NBSGsonInstrumentation.fromJson(new Gson(), str, PushBean.class);
    }

    /**
     * getString yields the keyed value as JSON text; a missing key is logged and gives null.
     */
    public static PushBean objectFromData(String str, String key) {

        try {
            JSONObject init = NBSJSONObjectInstrumentation.init(str);
            return NBSGsonInstrumentation.fromJson(new Gson(), init.getString(key), PushBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
