/*
 * Sends analytics events to a statistics endpoint. Each report method fills a StatEvent with an
 * event name and string fields, then calls submit. submit posts the encoded content only when the
 * network is available and the STATIS_URL setting is non-empty. Nothing is returned, errors are
 * dropped, and responses are only logged.
 */
package com.zenlalio.android.coolmall.stat;

import android.text.TextUtils;

import com.zenlalio.android.coolmall.app.CoolShoppingApplication;
import com.zenlalio.android.coolmall.log.CoolMallLog;
import com.zenlalio.android.coolmall.model.AppConfig;
import com.zenlalio.android.coolmall.net.RequestManager;
import com.zenlalio.android.coolmall.net.callback.NetCallback;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import okhttp3.Call;

public class StatisReporter {

  private static final String TAG = "SubmitStatisInfo";

  StatEvent params = new StatEvent();

  /**
   * Steps run in order: network check, URL lookup in AppConfig, version suffix, content build,
   * POST. Any failed check ends the call without keeping the event, so reports made offline are
   * lost.
   */
  public static void submit(StatEvent params) {
    if (NetworkUtils.isNetworkAvailable(CoolShoppingApplication.getInstance())) {
      String statisUrl = AppConfig.getInstance(CoolShoppingApplication.getInstance()).getValue(AppConfig.ConfigKey.STATIS_URL);
      if (TextUtils.isEmpty(statisUrl)) {
        CoolMallLog.verbose(TAG, "submitDataByHttpClientDoPost statisUrl is null");
      } else {
        // The suffix is joined with &, so the configured URL is expected to already contain a
        // query string.
        String tempUrl = statisUrl + "&ver=3.0";
        if (params != null) {
          String content = params.buildContent(CoolShoppingApplication.getInstance());
          // The whole event travels as a single form field named content, built by
          // StatEvent.buildContent.
          RequestManager.post().addParams("content", content).url(tempUrl).build()
                  .execute(new NetCallback() {
                    // Errors are neither logged nor retried.
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                    @Override
                    public void onResponse(Object response) {
                        // The response is cast to String before logging.
                        handleResponse((String)response);
                    }
                    public void handleResponse(String response) {
                        CoolMallLog.debug(TAG, "submitDataByHttpClientDoPost response:" + response);
                    }
                  });
        }
      }
    }
  }
  
  /**
   * The event time comes from the caller here and in reportPayFailed, while the other reports
   * stamp System.currentTimeMillis() as a decimal string.
   */
  public static void reportPaySuccess(String goodsName, String orderId, String openid, String cid, String time) {
    StatEvent statisticEvent = new StatEvent();
    statisticEvent.setEventName("payTaeSuccess");
    statisticEvent.put("title", goodsName);
    statisticEvent.put("openid", openid);
    statisticEvent.put("tid", orderId);
    statisticEvent.put("source", "taobaoc");
    statisticEvent.put("time", time);
    submit(statisticEvent);
  }
  
  public static void reportPayFailed(String goodsName, String orderId, String openid, String cid, String errorCode,
          String time) {
    StatEvent statisticEvent = new StatEvent();
    statisticEvent.setEventName("payTaeFailed");
    statisticEvent.put("title", goodsName);
    statisticEvent.put("openid", openid);
    statisticEvent.put("tid", orderId);
    statisticEvent.put("source", "taobaoc");
    // The failure code travels under the key reason; the other fields match reportPaySuccess.
    statisticEvent.put("reason", errorCode);
    statisticEvent.put("time", time);
    submit(statisticEvent);
  }

  public static void reportSearch(String keyword, String from) {
    StatEvent statisticEvent = new StatEvent();
    statisticEvent.setEventName("search");
    statisticEvent.put("keyword", keyword);
    statisticEvent.put("from", from);
    statisticEvent.put("time", System.currentTimeMillis() + "");
    submit(statisticEvent);
  }

  public static void reportListAddMore(String className, String page, String pagenum) {
    StatEvent statisticEvent = new StatEvent();
    statisticEvent.setEventName("listAddMore");
    statisticEvent.put("className", className);
    statisticEvent.put("page", page);
    statisticEvent.put("count", pagenum);
    statisticEvent.put("time", System.currentTimeMillis() + "");
    submit(statisticEvent);
  }
  
  /**
   * Integer page and position are sent as text: page 2 and position 15 become "2" and "15". The
   * caller's tag goes under pageFrom.
   */
  public static void reportGoodsClick(String classificationName, int page, int itemPosition, String orderId, String source, String tag) {
      StatEvent params = new StatEvent();
      params.setEventName("clickGoodsListItem");
      params.put("title", classificationName);
      params.put("page", page + "");
      params.put("position", itemPosition + "");
      params.put("tid", orderId);
      params.put("source", source);
      params.put("pageFrom", tag);
      params.put("time", System.currentTimeMillis() + "");
      submit(params);
  }

  public static void reportTaeDetailEnter(String goodsName, String orderId, String openid, String cid) {
      StatEvent params = new StatEvent();
      params.setEventName("enterTaeDetail");
      params.put("title", goodsName);
      params.put("tid", orderId);
      params.put("openid", openid);
      // The cid argument is sent under the source key.
      params.put("source", cid);
      params.put("time", System.currentTimeMillis() + "");
      submit(params);
  }

  public static void reportGoodsListEnter(String title, String url, String classificationName) {
      StatEvent params = new StatEvent();
      params.setEventName("enterGoodsList");
      params.put("title", title);
      params.put("url", url);
      // The classification name is sent under from, as in reportWebEnter.
      params.put("from", classificationName);
      params.put("time", System.currentTimeMillis() + "");
      submit(params);
  }

  public static void reportWebEnter(String title, String url, String classificationName, String tid) {
    StatEvent params = new StatEvent();
    params.setEventName("enterWeb");
    params.put("title", title);
    params.put("url", url);
    params.put("from", classificationName);
    // tid is added only when non-null and non-empty; otherwise the key is left out rather than
    // sent blank.
    if((null != tid) && (!tid.isEmpty())) {
        params.put("tid", tid);
    }
    params.put("time", System.currentTimeMillis() + "");
    submit(params);
  }
  
// Web 页面跳转统计：
// title   跳转网页的当前 title
// tid     跳转网页的 orgUrl
// taeTid  跳转网页的目标 url
  public static void reportWebPageSkip(String title, String tid, String taeTid) {
    StatEvent params = new StatEvent();
    params.setEventName("webPageSkip");
    params.put("title", title);
    params.put("orgUrl", tid);
    params.put("skipUrl", taeTid);
    params.put("time", System.currentTimeMillis() + "");
    submit(params);
  }
}
