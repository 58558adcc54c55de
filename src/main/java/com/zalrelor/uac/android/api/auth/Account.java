/*
 * Holds a local user's identifier, account name and preferred avatar as three mutable strings,
 * each set through its own setter and read back unchanged by its getter. toString packs them into
 * a JSON object, keeping only the fields that TextUtils.isEmpty does not flag.
 */
package com.zalrelor.uac.android.api.auth;

import com.zalrelor.uac.android.common.util.LOG;
import com.zalrelor.uac.android.common.util.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {

  private static final String TAG = "Account";

  /**
   * All three fields start null and stay null until a setter runs; the setters accept any value,
   * null included, without checks.
   */
  private String openId = null;
  private String account = null;
  private String localAvatarUrl = null;

  /**
   * 获取本地用户标识.
   *
   * @return openId
   */
  public String getOpenId() {
    return openId;
  }

  /** 设置本地用户标识. */
  public void setOpenId(String openId) {
    this.openId = openId;
  }

  /**
   * 获取本地用户账号名.
   *
   * @return account
   */
  public String getAccount() {
    return account;
  }

  /** 设置本地用户账号名. */
  public void setAccount(String account) {
    this.account = account;
  }

  /**
   * 获取本地首选头像.
   *
   * @return localAvatarUrl
   */
  public String getLocalAvatarUrl() {
    return localAvatarUrl;
  }

  /** 设置本地首选头像. */
  public void setLocalAvatarUrl(String localAvatarUrl) {
    this.localAvatarUrl = localAvatarUrl;
  }

  @Override
  public String toString() {
    JSONObject jsonObject = new JSONObject();

    // Each field is put in its own try block, so a JSONException on one key is only logged and the
    // remaining keys are still written.
    try {
      if (!TextUtils.isEmpty(openId)) {
        jsonObject.put("openId", openId);
      }
    } catch (JSONException e) {
      LOG.e(TAG, "put openId(" + openId + ") failed(JSONException)", e);
    }

    try {
      if (!TextUtils.isEmpty(account)) {
        jsonObject.put("account", account);
      }
    } catch (JSONException e) {
      LOG.e(TAG, "put account(" + account + ") failed(JSONException)", e);
    }

    try {
      if (!TextUtils.isEmpty(localAvatarUrl)) {
        jsonObject.put("localAvatarUrl", localAvatarUrl);
      }
    } catch (JSONException e) {
      LOG.e(TAG, "put localAvatarUrl(" + localAvatarUrl + ") failed(JSONException)", e);
    }

    // Keys exist only for fields that passed the isEmpty check, so an Account with nothing set
    // yields an object with no keys.
    return NBSJSONObjectInstrumentation.toString(jsonObject);
  }
}
