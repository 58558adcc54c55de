/*
 * Holds a user identifier and a session identifier as two mutable strings with plain getters and
 * setters. toString renders them as a JSON object, writing only the fields that TextUtils.isEmpty
 * does not flag.
 */
package com.zalrelor.uac.android.api.auth;

import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {

  private static final String TAG = "Session";

  /**
   * Both fields start null, and the setters store whatever they are given, null included.
   */
  private String uid = null;
  private String sid = null;

  /**
   * 获取用户唯一标示
   *
   * @return uid
   */
  public String getUid() {
    return uid;
  }

  /** 设置用户唯一标示 */
  public void setUid(String uid) {
    this.uid = uid;
  }

  /**
   * 获取会话标识
   *
   * @return sid
   */
  public String getSid() {
    return sid;
  }

  /** 设置会话标示 */
  public void setSid(String sid) {
    this.sid = sid;
  }

  @Override
  public String toString() {
    JSONObject jsonObject = new JSONObject();

    // Separate try blocks mean a failure on uid does not stop sid from being written; failures are
    // logged and never thrown.
    try {
      if (!TextUtils.isEmpty(uid)) {
        jsonObject.put("uid", uid);
      }
    } catch (JSONException e) {
      LOG.e(TAG, "put uid(" + uid + ") failed(JSONException)", e);
    }

    try {
      if (!TextUtils.isEmpty(sid)) {
        jsonObject.put("sid", sid);
      }
    } catch (JSONException e) {
      LOG.e(TAG, "put sid(" + sid + ") failed(JSONException)", e);
    }

    return NBSJSONObjectInstrumentation.toString(jsonObject);
  }
}
