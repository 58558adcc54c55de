/*
 * Turns push events into work: it initializes or shuts down the push SDK, shows notifications for
 * incoming payloads, and uploads the client ID. onStartCommand dispatches on the intent action;
 * SDK payloads (code 10001) must pass the quiet-hours check in isCanReceiveMsg, then parsePushData
 * builds a PushBean off the main thread and shows it through NotifyFactory, while code 10002
 * starts an asynchronous client-ID upload. Network-change requests go to processPushService, which
 * starts or stops the SDK depending on connectivity. Several branches end with stopSelf, either
 * directly, after the upload callback, or after a two-second delay.
 */
package com.zenlalio.android.coolmall.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.miraro.slavesdk.PushManager;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zenlalio.android.coolmall.bean.PushBean;
import com.zenlalio.android.coolmall.log.CoolMallLog;
import com.zenlalio.android.coolmall.statis.SubmitInfo;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.NetUtil;
import com.zenlalio.android.coolmall.util.SettingSharedPreferences;
import com.zenlalio.android.coolmall.util.ThreadUtils;
import com.zenlalio.android.coolmall.util.Util;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CoolmallPushService extends Service {
    // TAG
    private static final String TAG = "CoolMallPushService";

    private static String PUSH_BIZNAME = "bizName";
    private static String PUSH_BIZCONTENT = "bizContent";
    private static String PUSH_URL = "url";
    private static String PUSH_VERSION = "version";
    private static String PUSH_COOLMALL_ACTION = "com.zenlalio.android.coolmall.push.action.2032004";
    /**
     * PUSH_SDK_ACTION and PUSH_UPGRADE_ACTION equal the two actions CoolmallPushMsgReceiver
     * forwards to this service.
     */
    private static String PUSH_SDK_ACTION = "com.android.coolpush.sdk.action.2032004";
    private static String PUSH_UPGRADE_ACTION = "com.zenlalio.android.coolmall.action.ACTIVE";
    private static String NET_WORK_CHANGE = "com.android.coolpush.sdk.action.2032004";

    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context is used for SDK calls, settings reads and the notification
        // helpers, including from background threads.
        mContext = this.getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound: returning null gives binders no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system recreates this START_STICKY service, so that case
        // does nothing.
        if (intent != null) {

            String action = intent.getAction();
            Log.i(TAG, "onStartCommand action = " + action);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(PUSH_COOLMALL_ACTION)) {
                    // The app's own push action only initializes the SDK and logs the "message"
                    // bytes; it does not stop the service.
                    PushManager.getInstance().initialize(mContext);
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        byte[] messageObj = bundle.getByteArray("message");
                        if (messageObj != null && messageObj.length > 0) {
                            Log.i(TAG,
                                    "receive the data is "
                                            + new String(messageObj));
                        }
                    }
                } else if (action.equals(PUSH_UPGRADE_ACTION)) {
                    PushManager.getInstance().initialize(mContext);
                } else if(action.equals(PUSH_SDK_ACTION)) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // Codes match the receiver's: 10001 carries a "payload" byte array and
                        // 10002 triggers the client-ID upload; an absent "action" reads as 0 and
                        // falls to default.
                        int actionCode = bundle.getInt("action");
                        switch (actionCode) {
                            case 10001:
                                // In quiet hours, or when the notice setting is off, the payload
                                // is dropped and the break skips stopSelf.
                                if (!isCanReceiveMsg()) {
                                    Log.i(TAG, "is not can receive msg ,not exception");
                                    break;
                                }
                                byte[] payLoadData = bundle.getByteArray("payload");
                                if (payLoadData != null) {
                                    // Bytes are decoded with the platform default charset.
                                    String pushData = new String(payLoadData);
                                    Log.i(TAG, "receive the data is " + pushData);
                                    parsePushData(pushData);
                                }
                                // Parsing continues on the ThreadUtils worker, so stopping here
                                // does not wait for the notification.
                                stopSelf();
                                break;
                            case 10002:
                                // 上传clientId
                                PushInfoUploader.getInstance(mContext).uploadAsync(
                                        new PushInfoUploader.ClientIdUploadInterface() {
                                            @Override
                                            public void onUpload(int state) {
                                                // Stops only once the upload reports back, whatever
                                                // the state value.
                                                stopSelf();
                                            }
                                        });
                                break;
                            default:
                                break;
                        }
                    }
                } else if ("com.zenlalio.android.coolmall.action.CHANGE_PUSH_SERVICE".equals(action)) {
                    Log.i(TAG, "receiver networ onStartCommand action = " + intent.getAction());
                    processPushService();
                }
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * synchronized, so concurrent calls on this service run one after another; each call still
     * schedules its own delayed stopSelf.
     */
    private synchronized void processPushService() {
        // Connected: initialize the SDK unless its main service is already running. Disconnected:
        // uninitialize it only if that service is running.
        if (Util.isNetworkConnected(getApplicationContext())) {
            //网络连接状态，需要打开推送SDK
            //如果没有打开,打开SDK
            //如果已经连接了，不再连接
            if (!Util.isServiceRunning(CoolmallPushService.this, "com.miraro.sdk.SdkMainService")) {
                //服务没有连接，需要打开
                CoolMallLog.info(TAG, "receiver networkChange open push service time = " + System.currentTimeMillis());
                PushManager.getInstance().initialize(getApplicationContext());
            } else {
                CoolMallLog.info(TAG, "receiver networkChange open push service running " + System.currentTimeMillis());
            }


            // In both branches stopSelf runs two seconds later on a new thread rather than at
            // once; an interrupt during the sleep skips the stop.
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
            // 网络连接断开的情况
            if (Util.isServiceRunning(getApplicationContext(), "com.miraro.sdk.SdkMainService")) {
                CoolMallLog.info(TAG, "receiver networkChange net state is close and close push service time = " + System.currentTimeMillis());
                PushManager.getInstance().uninitialize(getApplicationContext());
            } else {
                CoolMallLog.info(TAG, "receiver networkChange net state is close server not running " + System.currentTimeMillis());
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
     * Returns true only when the quiet-hours setting is on and the current time lies outside the
     * begin-to-end window; with the setting off it returns false.
     */
    private boolean isCanReceiveMsg() {
        boolean isCanReceiveMsg = false;
        //是否设置了免打扰模式
        if (SettingSharedPreferences.getNoticeState(getApplicationContext())) {
            //开启了免打扰
            //当前时间
            Calendar mCalendar = Calendar.getInstance();
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = mCalendar.get(Calendar.MINUTE);

            int beginHour = SettingSharedPreferences.getNoDisturbBeginTimeHour(mContext);
            int beginMinute = SettingSharedPreferences.getNoDisturbBeginTimeMinutes(mContext);
            int endHour = SettingSharedPreferences.getNoDisturbEndTimeHour(mContext);
            int endMinute = SettingSharedPreferences.getNoDisturbEndTimeMinutes(mContext);
            // All times are minutes from midnight; now and end are moved to the next day (plus
            // 1440) when they are earlier than the begin time, and an end equal to the begin time
            // also moves to the next day, so windows crossing midnight compare on one line.
            int begin = beginHour * 60 + beginMinute;
            int now;

            if (beginHour < hour) {
                now = minute + hour * 60;
            } else if (beginHour == hour && minute >= beginMinute) {
                now = minute + hour * 60;
            } else {
                // 当前时间换算到第二天
                now = minute + (24 - (beginHour - hour) + beginHour) * 60;
            }

            // 免打扰结束时间, 早于开始时间时换算到第二天
            int end;
            if (beginHour < endHour) {
                end = endHour * 60 + endMinute;
            } else if (beginHour == endHour && endMinute > beginMinute) {
                end = endHour * 60 + endMinute;
            } else {
                end = (24 - (beginHour - endHour) + beginHour) * 60 + endMinute;
            }

            // Both bounds are inclusive: at exactly the begin or end minute the message is held.
            if (now < begin || now > end) {
                // 没在免打扰内
                isCanReceiveMsg = true;
            }
        }
        return isCanReceiveMsg;
    }

    /**
     * 解析推送内容
     *
     * @param data 推送内容
     */
    private void parsePushData(final String data) {
        // Empty data is ignored. The try covers only handing the task to ThreadUtils; PushBean
        // parsing and the notification happen later on that worker thread.
        if (!TextUtils.isEmpty(data)) {
            try {
                Log.d("@@", data);
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        PushBean pushBean = PushBean.objectFromData(data);
                        new NotifyFactory(mContext).showNotification(pushBean);
                    }
                });
            } catch (Exception e) {
                CoolMallLog.error(TAG, "Exception is e", e);
            }
        }
    }

    /**
     * Fetches extra push content by POSTing to requrl on a new thread, checks for status "200",
     * reads the notification fields, sends a notification according to the type, then reports
     * receipt through submitReceivePush.
     */
    private void getMorePushContent(final String requrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String requstRes = NetUtil.getWebPageByPost(getApplicationContext(), requrl);
                    // An empty response, or a missing, empty or non-"200" status, ends the thread
                    // without a notification or report.
                    if (TextUtils.isEmpty(requstRes)) {
                        return;
                    }

                    try {
                        JSONObject obj = NBSJSONObjectInstrumentation.init(requstRes);
                        if (obj.has("status")) {
                            String mStatus = obj.getString("status");
                            if (TextUtils.isEmpty(mStatus)) {
                                return;
                            }
                            if (!mStatus.equals("200")) {
                                return;
                            }
                        } else {
                            return;
                        }

                        // identity and catetype are optional: a missing key only logs and leaves
                        // an empty string, while a missing "type" throws a JSONException that ends
                        // the work in the catch below.
                        String identify = "";
                        try {
                            identify = obj.getString("identity");
                        } catch (Exception e) {
                            CoolMallLog.verbose(TAG, "push message get identify exception " + e);
                        }

                        String pushCateType = "";
                        try {
                            pushCateType = obj.getString("catetype");
                        } catch (Exception e) {
                            CoolMallLog.verbose(TAG, "push message get catetype exception " + e);
                        }

                        String cpsType = obj.getString("type");

                        String title = "";
                        String titlecolor = "";
                        String subTitle = "";
                        String url = "";
                        String img = "";

                        // Display fields default to empty strings when the key is absent or JSON
                        // null.
                        if (obj.has("title") && !obj.isNull("title")) {
                            title = obj.getString("title");
                        }

                        if (obj.has("titlecolor") && !obj.isNull("titlecolor")) {
                            titlecolor = obj.getString("titlecolor");
                        }

                        if (obj.has("subtitle") && !obj.isNull("subtitle")) {
                            subTitle = obj.getString("subtitle");
                        }

                        if (obj.has("imgurl") && !obj.isNull("imgurl")) {
                            img = obj.getString("imgurl");
                        }

                        if (obj.has("url") && !obj.isNull("url")) {
                            url = obj.getString("url");
                        }

                        if (!TextUtils.isEmpty(cpsType)) {
                            if (cpsType.equals("web")) {
                                // Web pushes are sent as notification kind 1 with -1 as the last
                                // argument, without checking the bitmap.
                                Bitmap bmWeb = NetUtil.getBitmapFromUrl(img);
                                new NotifyManager(mContext).sendPushNotification(1, title, titlecolor, subTitle, bmWeb, url, identify, pushCateType, -1);

                            } else if (cpsType.equals("class") || cpsType.equals("class1")) {
                                String cid = "";
                                if (obj.has("cid") && !obj.isNull("cid")) {
                                    cid = obj.getString("cid");
                                }
                                // 平台版本号.
                                String cpsPlatVer = "3.0";
                                // Example: url "a?b=1" with cid "7" becomes "a?b=1&ver=3.0&cid=7";
                                // the separator is always "&", so url is expected to already hold
                                // a query.
                                String cpsUrl = url + "&ver=" + cpsPlatVer + "&cid=" + cid;

                                Bitmap bmClass = NetUtil.getBitmapFromUrl(img);
                                // Class pushes are sent as kind 2 only when the image loaded; the
                                // last argument is 2 for "class1" and 1 for "class".
                                if (null != bmClass) {
                                    // 发送推送通知.
                                    new NotifyManager(mContext).sendPushNotification(2, title, titlecolor, subTitle, bmClass, cpsUrl, identify, pushCateType, cpsType.equals("class1") ? 2 : 1);
                                } else {
                                    CoolMallLog.verbose(TAG, "getMorePushContent class bitmap is null requrl =" + requrl);
                                }
                            }
                        }
                        // Reached for any type, including unknown ones and class pushes whose
                        // image failed, as long as the status was "200", "type" was read and
                        // nothing threw.
                        submitReceivePush(title, subTitle, requrl, cpsType, identify);
                    } catch (JSONException e) {
                        CoolMallLog.error(TAG, "receive the push data JSONException  the url is " + requrl + " the content is " + requstRes, e);
                    }
                } catch (Throwable throwable) {
                    // Anything else thrown, including network or notification errors, is logged
                    // here and the thread ends.
                    CoolMallLog.error(TAG, "receive the push data Throwable  the url is " + requrl, throwable);
                }
            }
        }).start();
    }

    /**
     * 上传推送的数据
     *
     * @param title     消息标题
     * @param subTitle  消息子标题
     * @param url       相关的Url
     * @param type      推送的类型
     * @param identify  推送的标识
     */
    private void submitReceivePush(String title, String subTitle, String url, String type, String identify) {
        // Reports a "receivedPush" statistics event; "identify" is added only when non-empty, and
        // "time" is the current epoch milliseconds as text. identify must not be null, since
        // isEmpty is called on it.
        SubmitInfo event = new SubmitInfo();
        event.setEventId("receivedPush");
        event.addParam("title", title);
        event.addParam("subTitle", subTitle);
        event.addParam("url", url);
        event.addParam("type", type);
        if (!identify.isEmpty()) {
            event.addParam("identify", identify);
        }
        event.addParam("time", System.currentTimeMillis() + "");
        SubmitStatisInfo.submitStatisData(event);
    }
}
