/*
 * Sends app usage events to the statistics server in the background, dropping them whenever the
 * device reports no network. Each submit helper fills a SubmitInfo with a fixed event id and its
 * parameters, most adding the current time in epoch milliseconds. It then hands the event to
 * submitStatisData(SubmitInfo), which starts a one-shot AsyncTask that posts it through NetUtil
 * and only logs the outcome. The three-argument submitStatisData instead appends URL-encoded
 * values to SUBMIT_STATIS_URL and fetches that address on the shared thread pool. Nothing is
 * retried or reported back to callers.
 */
package com.zenlalio.android.coolmall.statis;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenlalio.android.coolmall.app.CoolShoppingApplication;
import com.zenlalio.android.coolmall.exception.CoolMallException;
import com.zenlalio.android.coolmall.util.ConfigValue;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.Util;

import java.io.InputStream;
import java.net.URLEncoder;

public class SubmitStatisInfo extends AsyncTask<SubmitInfo, Void, Void> {

	
	/**
	 * Overwritten in doInBackground, so the instance made by the constructor is never sent.
	 */
	SubmitInfo mSubmitInfo;

	private static final String TAG = "SubmitStatisInfo";

	public SubmitStatisInfo () {
		mSubmitInfo = new SubmitInfo();
	}
	
	@Override
	protected Void doInBackground(SubmitInfo... para) {
		// Only the first argument is read; submitStatisData always passes exactly one event.
		mSubmitInfo = para[0];

		// Runs off the main thread; the result is only logged, so a failed upload is lost.
		boolean isSubmitSuccess = NetUtil.submitDataByHttpClientDoPost(mSubmitInfo);
		Log.i(TAG, "isSubmitSuccess = " + isSubmitSuccess);	
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
	
	public static void submitStatisData(SubmitInfo submitInfo) {
		// Checked on the caller's thread before any task exists, so offline events are discarded
		// rather than queued.
		if (Util.isNetworkConnected(CoolShoppingApplication.getInstance())) {
			SubmitStatisInfo mSubmitTask = new SubmitStatisInfo();
			// An AsyncTask instance can be executed only once, hence a new task for every event.
			mSubmitTask.execute(submitInfo);	
		}
	}
	
	/**
	 * event: a tap on a mall entry (banner, operation, brand, payment floor, bargain or channel). It
	 * goes to the mall API's statistics address with the entry's id, link and label; like the
	 * other events it is dropped while offline.
	 */
	public static void submitStatisData(String id, String url, String catetype) {
		final Context context = CoolShoppingApplication.getInstance();
		if (!Util.isNetworkConnected(context)) {
			return;
		}
		try {
			// String.valueOf turns null into the text "null", so every parameter is always
			// present; e.g. id "5", url "a b", catetype null gives
			// identity=5&url=a+b&catetype=null.
			final String statisUrl = ConfigValue.SUBMIT_STATIS_URL + "identity=" + URLEncoder.encode(String.valueOf(id), "UTF-8")
					+ "&url=" + URLEncoder.encode(String.valueOf(url), "UTF-8")
					+ "&catetype=" + URLEncoder.encode(String.valueOf(catetype), "UTF-8");
			// Uses the shared parallel AsyncTask pool rather than a new task, so several of these
			// requests can run at once.
			AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					try {
						InputStream answer = NetUtil.getStreamFromUrl(context, statisUrl);
						Log.i(TAG, "isSubmitSuccess = " + (answer != null));
						// The body is never read; a non-null stream alone counts as success, and
						// it is closed so it is not left open.
						if (answer != null) {
							answer.close();
						}
					} catch (CoolMallException e) {
						Log.e(TAG, "submitStatisData " + e);
					} catch (java.io.IOException e) {
						Log.e(TAG, "submitStatisData " + e);
					}
				}
			});
		} catch (java.io.UnsupportedEncodingException e) {
			Log.e(TAG, "submitStatisData " + e);
		}
	}

	/**
	 * taobao
	 */
	
	/** event:支付成功 */
	public static void submitTaePaySuccess(String title, String tid, String openId, String source, String time) {
		SubmitInfo submitInfo = new SubmitInfo();
		submitInfo.setEventId("payTaeSuccess");
		submitInfo.addParam("title", title);
		submitInfo.addParam("openid", openId);
		submitInfo.addParam("tid", tid);
		submitInfo.addParam("source", ("taobaoc"));
		// The time comes from the caller here, whereas most other events stamp
		// System.currentTimeMillis themselves.
		submitInfo.addParam("time", time);
		submitStatisData(submitInfo);
	}
	
	/** event:支付失败*/
	public static void submitTaePayFailed(String title, String tid, String openId, String source, String payReason, String time) {
		SubmitInfo submitInfo = new SubmitInfo();
		submitInfo.setEventId("payTaeFailed");
		submitInfo.addParam("title", title);
		submitInfo.addParam("openid", openId);
		submitInfo.addParam("tid", tid);
		submitInfo.addParam("source", ("taobaoc"));
		// The failure reason is the one parameter this event adds beyond those of payTaeSuccess.
		submitInfo.addParam("reason", payReason);
		submitInfo.addParam("time", time);
		submitStatisData(submitInfo);
	}

	/** event:搜索*/
	public static void submitSearch(String keyWords, String from) {
		SubmitInfo submitInfo = new SubmitInfo();
		submitInfo.setEventId("search");
		submitInfo.addParam("keyword", keyWords);
		submitInfo.addParam("from", from);
		submitInfo.addParam("time", System.currentTimeMillis() + "");
		submitStatisData(submitInfo);
	}
	
	/** event:列表添加更多*/
	public static void submitListAddMore(String className, String page, String count) {
		SubmitInfo submitInfo = new SubmitInfo();
		submitInfo.setEventId("listAddMore");
		submitInfo.addParam("className", className);
		submitInfo.addParam("page", page);
		submitInfo.addParam("count", count);
		submitInfo.addParam("time", System.currentTimeMillis() + "");
		submitStatisData(submitInfo);
	}

	/** event:点击产品列表项*/
	public static void submitClickGoodsListItem(String title,
			int page,
			int position,
			String tid,
			String source,
			String pageFrom) {
		SubmitInfo submitInfo = new SubmitInfo();
		submitInfo.setEventId("clickGoodsListItem");
		submitInfo.addParam("title", title);
		// Ints become decimal strings, e.g. page 2 and position 7 are sent as "2" and "7".
		submitInfo.addParam("page", page + "");
		submitInfo.addParam("position", position + "");
		submitInfo.addParam("tid", tid);
		submitInfo.addParam("source", source);
		submitInfo.addParam("pageFrom", pageFrom);
		submitInfo.addParam("time", System.currentTimeMillis() + "");
		submitStatisData(submitInfo);
	}
	
	/** event:进入淘宝页面*/
	public static void submitEnterTaeDetail(String title, String tid,
			String openid, String source) {
		SubmitInfo submitInfo = new SubmitInfo();
		submitInfo.setEventId("enterTaeDetail");
		submitInfo.addParam("title", title);
		submitInfo.addParam("tid", tid);
		submitInfo.addParam("openid", openid);
		submitInfo.addParam("source", source);
		submitInfo.addParam("time", System.currentTimeMillis() + "");
		submitStatisData(submitInfo);
	}
	
	/** event:进入产品列表*/
	public static void submitEnterGoodsList(String title, String url, String from) {
		SubmitInfo submitInfo = new SubmitInfo();
		submitInfo.setEventId("enterGoodsList");
		submitInfo.addParam("title", title);
		submitInfo.addParam("url", url);
		submitInfo.addParam("from", from);
		submitInfo.addParam("time", System.currentTimeMillis() + "");
		submitStatisData(submitInfo);
	}

	
	/** event:进入网页*/
	public static void submitEnterWeb(String title, String url, String from, String tid) {
		SubmitInfo submitInfo = new SubmitInfo();
		submitInfo.setEventId("enterWeb");
		submitInfo.addParam("title", title);
		submitInfo.addParam("url", url);
		submitInfo.addParam("from", from);
		// A null or empty tid leaves the key out entirely instead of sending an empty value.
		if (tid != null && !tid.isEmpty()) {
			submitInfo.addParam("tid", tid);
		}
		submitInfo.addParam("time", System.currentTimeMillis() + "");
		submitStatisData(submitInfo);
	}
	
	/** event:页面URL跳转*/
	public static void submitWebPageSkip(String title, String orgUrl, String skipUrl) {
		SubmitInfo submitInfo = new SubmitInfo();
		submitInfo.setEventId("webPageSkip");
		submitInfo.addParam("title", title);
		submitInfo.addParam("orgUrl", orgUrl);
		submitInfo.addParam("skipUrl", skipUrl);
		// Stamped last, so the time follows the three URL-related parameters in the list.
		submitInfo.addParam("time", System.currentTimeMillis() + "");
		submitStatisData(submitInfo);
	}
}
