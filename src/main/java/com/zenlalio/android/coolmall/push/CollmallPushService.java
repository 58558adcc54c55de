/*
 * Runs the push work handed over by the receiver, choosing a path by the intent's action. For an
 * SDK message, a notification-and-quiet-hours check comes first, then the payload is parsed as
 * JSON, and a background thread fetches the full message, posts a notification and reports a
 * statistics event. A client id intent starts an async upload. A network-change intent starts or
 * stops the push SDK depending on connectivity. Several paths end with stopSelf, either right
 * away, from a callback or after a short delay, while onStartCommand returns START_STICKY.
 */
package com.zenlalio.android.coolmall.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.miraro.slavesdk.PushManager;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.statis.SubmitInfo;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.DeviceInfoUtil;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.SettingSharedPreferences;
import com.zenlalio.android.coolmall.util.Util;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CollmallPushService extends Service {
	private static final String TAG = "CoolMallPushService";
	/**
	 * Application context set in onCreate, which Android runs before onStartCommand; the helpers
	 * read it, including from the background fetch thread.
	 */
	private Context mContext;
	private static String PUSH_BIZNAME = "bizName";
	private static String PUSH_BIZCONTENT = "bizContent";
	private static String PUSH_URL = "url";
	private static String PUSH_VERSION = "version";
	private static String PUSH_COOLMALL_ACTION = "com.zenlalio.android.coolmall.push.action.2031113";
	private static String PUSH_SDK_ACTION = "com.android.coolpush.sdk.action.2031113";
	private static String PUSH_UPGRADE_ACTION = "com.zenlalio.android.coolmall.action.ACTIVE";
	private static String NET_WORK_CHANGE = "com.android.coolpush.sdk.action.2031113";

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			LOG.i(TAG, "onStartCommand action = " + action);
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(PUSH_COOLMALL_ACTION)) {
					// Initializing on every such intent keeps the push SDK started; the "message"
					// bytes are only logged here, not parsed.
					PushManager.getInstance().initialize(mContext);
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						byte[] payload = bundle.getByteArray("message");
						if ((payload != null) && (payload.length > 0)) {
							String data = new String(payload);
							LOG.i(TAG, "receive the data is " + data);
						}
					}
				} else if (action.equals(PUSH_UPGRADE_ACTION)) {
					// Activation intents only arrive through the receiver's sender check, and they
					// just start the push SDK.
					PushManager.getInstance().initialize(mContext);
				} else if (action.equals(PUSH_SDK_ACTION)) {
					Bundle bundle = intent.getExtras();
					// Extras are read without a null check; the receiver forwards this action only
					// after confirming that extras exist.
					int pushsdkAction = bundle.getInt("action");
					switch (pushsdkAction) {
					case 10001:
						// 接收推送消息
						if(!isCanReceiveMsg()){
							LOG.i(TAG, "is not can receive msg ,not exception");
							break;
						}
						byte[] payload = bundle.getByteArray("payload");
						// The payload bytes are decoded with the platform default charset before
						// JSON parsing.
						String data = new String(payload);
						LOG.i(TAG, "receive the data is " + data);
						parsePushData(data);
						// parsePushData hands the network fetch to its own thread, so the stop
						// request here does not wait for that fetch to finish.
						stopSelf();
						break;
					case 10002:
						// 将clientID上传到服务器
						PushInfoUploader
								.getInstance(mContext)
								.uploadAsync(
										new PushInfoUploader.ClientIdUploadInterface() {
											@Override
											public void onUpload(
													int iClientIdUploadStatus) {
												stopSelf();
											}

										});

						break;
					default:
						break;
					}
				} else if ("com.zenlalio.android.coolmall.action.CHANGE_PUSH_SERVICE"
						.equals(action)) {
					LOG.i(TAG,
							"receiver networ onStartCommand action = "
									+ intent.getAction());
					processPushService();
				}
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, possibly with a
		// null intent, which the outer check ignores.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Synchronized so that overlapping network-change intents do not interleave the running check
	 * with initialize or uninitialize. With the network on, the SDK is initialized unless its main
	 * service already runs; with it off, the SDK is uninitialized only if that service runs.
	 */
	private synchronized void processPushService() {
		boolean isNetOpen = Util.isNetworkConnected(getApplicationContext());
		if (isNetOpen) {
			if (!Util.isServiceRunning(this, "com.miraro.sdk.SdkMainService")) {
				// 启动
				LOG.i(TAG, "receiver networkChange open push service time = "
						+ System.currentTimeMillis());
				PushManager.getInstance().initialize(
						getApplicationContext());
			} else {
				LOG.i(TAG,
						"receiver networkChange open push service running "
								+ System.currentTimeMillis());
			}
			// The 2000 ms sleep on a separate thread gives the SDK call time before the service
			// stops, without blocking the main thread; if the sleep is interrupted, stopSelf is
			// not called.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
				    try {
                        Thread.sleep(2000);
                        stopSelf();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
				}
			}).start();
		} else {
			if (Util.isServiceRunning(getApplicationContext(),
					"com.miraro.sdk.SdkMainService")) {
				// 关闭
				LOG.i(TAG,
						"receiver networkChange net state is close and close push service time = "
								+ System.currentTimeMillis());
				PushManager.getInstance().uninitialize(
						getApplicationContext());
			} else {
				LOG.i(TAG,
						"receiver networkChange net state is close server not running "
								+ System.currentTimeMillis());
			}
			new Thread(new Runnable() {
				
				@Override
				public void run() {
				    try {
                        Thread.sleep(2000);
                        stopSelf();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
				}
			}).start();
		}

	}

	/**
	 * 是否可以接收推送消息（通知已开启且当前不在免打扰时段内）
	 */
	private boolean isCanReceiveMsg() {
		boolean isReceive = false;
		isReceive = SettingSharedPreferences.getNoticeState(getApplicationContext());
		// With notifications off, the quiet window is never checked and false is returned.
		if (isReceive) {
			Calendar cal = Calendar.getInstance();
			int hours = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			// Minutes since midnight; for example, 23:30 gives 23*60+30 = 1410.
			int curTime = hours * 60 + minute;
			int nd_begin_hour = SettingSharedPreferences.getNoDisturbBeginTimeHour(mContext);
			int nd_begin_minutes = SettingSharedPreferences.getNoDisturbBeginTimeMinutes(mContext);
			int nd_end_hour = SettingSharedPreferences.getNoDisturbEndTimeHour(mContext);
			int nd_end_minutes = SettingSharedPreferences.getNoDisturbEndTimeMinutes(mContext);
			int nd_begin_time = nd_begin_hour * 60 + nd_begin_minutes;
			int nd_begin_time_cur = 0;
			// A current time earlier than the window start moves into the next day, because ((24 -
			// (b - h)) + b) reduces to h + 24. With a 22:00 start, 06:00 becomes 30*60 = 1800,
			// while 23:30 stays at 1410.
			if (nd_begin_hour < hours) {
				nd_begin_time_cur = hours * 60 + minute;
			} else if (nd_begin_hour == hours) {
				if (minute >= nd_begin_minutes) {
					nd_begin_time_cur = hours * 60 + minute;
				} else {
					nd_begin_time_cur = ((24 - (nd_begin_hour - hours)) + nd_begin_hour) * 60 + minute;
				}
			} else {
				nd_begin_time_cur = ((24 - (nd_begin_hour - hours)) + nd_begin_hour) * 60 + minute;
			}
			int nd_end_time_cur = 0;
			// The end moves a day ahead in the same way when it falls on or before the start, so a
			// 22:00 to 07:00 window ends at 31*60 = 1860. Equal start and end times make the
			// window cover the full 24 hours.
			if (nd_begin_hour < nd_end_hour) {
				nd_end_time_cur = nd_end_hour * 60 + nd_end_minutes;
			} else if (nd_begin_hour == nd_end_hour) {
				if (nd_end_minutes>nd_begin_minutes) {
					nd_end_time_cur = nd_end_hour * 60 + nd_end_minutes;
				} else {
					nd_end_time_cur = ((24 - (nd_begin_hour - nd_end_hour)) + nd_begin_hour) * 60 + nd_end_minutes;
				}
			} else {
				nd_end_time_cur = ((24 - (nd_begin_hour - nd_end_hour)) + nd_begin_hour) * 60 + nd_end_minutes;
			}
			// Delivery is blocked when the shifted current time lies between start and end
			// inclusive. For 22:00 to 07:00, 1410 and 1800 are blocked, while 12:00 becomes 36*60
			// = 2160 and passes.
			if (nd_begin_time_cur >= nd_begin_time &&  nd_begin_time_cur<= nd_end_time_cur) {
				isReceive = false;
			}else {
				isReceive = true;
			}
		}
		return isReceive;
	}
	
	private void parsePushData(String content) {
		try {
			String version = "";
			String bizName = "";
			String url = "";
			// Only a message whose bizName is "KLG" and whose bizContent has version "1.0" goes on
			// to the fetch; anything else returns silently. A missing version or url key throws
			// JSONException, which is logged.
			JSONObject jsonObject = new JSONObject(content);
			if (jsonObject.has(PUSH_BIZNAME)) {
				bizName = (String) jsonObject.get(PUSH_BIZNAME);
				if (!bizName.equals("KLG")) {
					return;
				}
				if (!jsonObject.has(PUSH_BIZCONTENT)) {
					return;
				}
				jsonObject = (JSONObject) jsonObject.get(PUSH_BIZCONTENT);
				version = jsonObject.getString(PUSH_VERSION);
				if (TextUtils.isEmpty(version) || !version.equals("1.0")) {
					return;
				}
				url = jsonObject.getString(PUSH_URL);
				// The app code and ver=2.0 are appended with "&" only, so the pushed url needs to
				// already contain a query part.
				url += "&appcode=" + DeviceInfoUtil.getAppCode(mContext);
				url += "&ver=2.0";
				getMorePushContent(url);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "JSONException is e", e);
		} catch (Exception e) {
			LOG.e(TAG, "Exception is e", e);
		}
	}
	
	private void getMorePushContent(final String requrl) {
		// 子线程开始请求数据
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String jsonData = null;
				try {
					jsonData = NetUtil.getWebPageByPost(getApplicationContext(),requrl);
					
					if(TextUtils.isEmpty(jsonData)){
						return;
					}
					String type = "";
					String title = "";
					String titlecolor = "";
					String subtitle = "";
					String imgurl = "";
					String url = "";
					String cid = "";
					String identity = "";
					String catetype = "";
					JSONObject jsonObject = new JSONObject(jsonData);
					// The rest is processed only when the response's "status" is the string "200".
					if (!jsonObject.has("status")) {
						return;
					}
					String status = jsonObject.getString("status");
					if (TextUtils.isEmpty(status)) {
						return;
					}
					if (!status.equals("200")) {
						return;
					}
					// identity and catetype are optional; each is read in its own try, so a
					// missing key leaves it empty instead of aborting.
					try {
						identity = jsonObject.getString("identity");
					} catch (Exception e) {
						LOG.e(TAG,"push message get identify exception "+e);
					}
					try {
						catetype = jsonObject.getString("catetype");
					} catch (Exception e) {
						LOG.e(TAG,"push message get catetype exception "+e);
					}
					// type is required, unlike the fields below: a missing key throws
					// JSONException, so no notification or statistic is produced.
					type = jsonObject.getString("type");
					if (jsonObject.has("title")&&!jsonObject.isNull("title")) {
						title = jsonObject.getString("title");
					}
					if (jsonObject.has("titlecolor")&&!jsonObject.isNull("titlecolor")) {
						titlecolor = jsonObject.getString("titlecolor");
					}
					if (jsonObject.has("subtitle")&&!jsonObject.isNull("subtitle")) {
						subtitle = jsonObject.getString("subtitle");
					}
					if (jsonObject.has("imgurl")&&!jsonObject.isNull("imgurl")) {
						imgurl = jsonObject.getString("imgurl");
					}
					if (jsonObject.has("url")&&!jsonObject.isNull("url")) {
						url = jsonObject.getString("url");
					}

					// An empty type produces no notification, only a statistics event with an
					// empty type.
					if (TextUtils.isEmpty(type)) {
						submitReceivePush(title, subtitle, requrl, "", identity);
						return;
					}
					if (type.equals("web")) {
						// A web notification is sent even when the image download yields null.
						Bitmap bitmap = NetUtil.getBitmapFromUrl(imgurl);
						NotifyManager notifyManager = new NotifyManager(mContext);
						notifyManager.sendPushNotification(1,
								title, titlecolor, subtitle, bitmap, url, identity,catetype, -1);
					} else if (type.equals("class") || type.equals("class1")) {
						if (jsonObject.has("cid")&&!jsonObject.isNull("cid")) {
							cid = jsonObject.getString("cid");
						}
						// For example, url "a?x=1" with cid "7" becomes "a?x=1&ver=3.0&cid=7"; cid
						// stays empty when it is absent or null.
						url += "&ver=" + "3.0" + "&cid=" + cid;
						Bitmap bitmap = NetUtil.getBitmapFromUrl(imgurl);
						if (bitmap != null) {
							NotifyManager notifyManager = new NotifyManager(
									mContext);
							// class gives style 1 and class1 gives style 2, while web
							// notifications pass -1.
							int style = 1;
							if (type.equals("class1")) {
								style = 2;
							}
							notifyManager.sendPushNotification(
									2, title, titlecolor,
									subtitle, bitmap, url, identity, catetype, style);
						} else {
							LOG.e(TAG,"getMorePushContent class bitmap is null requrl ="+requrl);
						}
					}
					// This is reached for web, class and unrecognized types alike, including a
					// class message whose image failed. The event therefore records receipt, not a
					// shown notification.
					submitReceivePush(title, subtitle, requrl, type, identity);
				} catch (JSONException e) {
					LOG.e(TAG, "receive the push data JSONException  the url is "
							+ requrl + " the content is " + jsonData, e);
				} catch (Throwable e) {
					LOG.e(TAG, "receive the push data Throwable  the url is "
							+ requrl, e);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Builds a "receivedPush" statistics event. identify is added only when non-empty, and time is
	 * the current epoch milliseconds as text.
	 */
	private void submitReceivePush(String title,String subTitle,String url,String type,String identify){
		SubmitInfo submitInfo = new SubmitInfo();
		submitInfo.setEventId("receivedPush");
		submitInfo.addParam("title", title);
		submitInfo.addParam("subTitle", subTitle);
		submitInfo.addParam("url", url);
		submitInfo.addParam("type", type);
		if(!identify.isEmpty()){
			submitInfo.addParam("identify", identify);
		}
		submitInfo.addParam("time", System.currentTimeMillis() + "");
		SubmitStatisInfo.submitStatisData(submitInfo);
	}
}
