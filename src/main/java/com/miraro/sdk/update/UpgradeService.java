/*
 * Runs update checks on a private background thread, in the same way an IntentService does.
 * onStartCommand queues each intent to ServiceHandler on a HandlerThread, and ServiceHandler calls
 * onHandleIntent and then stopSelf(startId). onHandleIntent accepts only the start-upgrade action
 * with extras, and dealUpdate sends the user-check method on to userCheckUpgrade. userCheckUpgrade
 * stores the app in UpdateDao and asks INetUpgradeImpl to check it. The callback then opens
 * SdkExtActivity for an optional update, passes a forced update to SdkMainService, or posts code
 * 11 or 12 to mHandler so a toast appears. mServiceLooper is created in onCreate and quit in
 * onDestroy.
 */
package com.miraro.sdk.update;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.miraro.logger.Logger;
import com.miraro.sdk.PushSdk;
import com.miraro.sdk.SdkMainService;
import com.miraro.sdk.activity.SdkExtActivity;
import com.miraro.sdk.provider.App;
import com.miraro.sdk.provider.UpdateDao;
import com.miraro.utils.L10NString;
import com.miraro.utils.NetworkInfoManager;
import com.miraro.utils.UpgradeWindowManager;

public final class UpgradeService extends Service {
    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;
    /**
     * Built without a Looper, so it binds to the thread that constructs the service, which is the
     * main thread. The update callback posts here so its toasts are shown from a looper thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Shows the no-new-version text when the app is up to date, and also when a check
            // fails while the network is enabled.
            case 11:
                Toast.makeText( getApplicationContext(),
                         L10NString.getInstance()
                                            .getString("update_no_new_version"),
                                     Toast.LENGTH_SHORT).show();
                break;
            // Sent only when a check fails and NetworkInfoManager reports no enabled network.
            case 12:
                Toast.makeText(getApplicationContext(),
                         L10NString.getInstance()
                                            .getString("update_update_connect_failer"),
                                     Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        };
    };

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns null, so clients cannot bind and the service runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Intents are handled one at a time, in arrival order, off the main thread.
        HandlerThread thread = new HandlerThread("UpgradeService");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // arg1 carries the startId so that stopSelf(startId) in handleMessage stops the service
        // only after the most recent start has been handled.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);

        // If the process dies before stopSelf runs for this id, the system restarts the service
        // and delivers the same intent again.
        return START_REDELIVER_INTENT;

    }

    @Override
    public void onDestroy() {
        // Quitting ends the worker thread, and messages still queued are dropped unhandled.
        mServiceLooper.quit();
    }

    /**
     * Ignores a null intent, any other action, and intents without extras.
     */
    protected void onHandleIntent(Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
            if (TextUtils.equals(action,
                    "com.icoolme.android.action.START_UPGRADESERVICE")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    dealUpdate(bundle);
                }
            }
        }
    }

    private void userCheckUpgrade(final String packagename,
            final String appName, final String versionname,
            final boolean isShowToast) {
        // skip when an upgrade window for this app is already showing
        String appname = UpgradeWindowManager.getInstance().getUpgradeWindow(packagename);
        // Continues unless the recorded window belongs to this same app name. For example, a
        // recorded "Foo" with appName "Foo" skips the check, while "Bar" or nothing recorded goes
        // on.
        if (TextUtils.isEmpty(appname) || !appname.equals(appName)) {
            // Inserts when the package is not yet stored, otherwise updates it, so a repeated
            // check changes the stored row instead of adding one.
            boolean flag = UpdateDao.getInstance(getApplicationContext())
                    .isExistApp(packagename);
            final App app = new App();
            app.setAppAlias(packagename);
            app.setName(appName);
            app.setPackageName(packagename);// 当前包的包名
            app.setVersion(versionname);
            if (!flag)
                UpdateDao.getInstance(getApplicationContext()).insertApp(app);
            else
                UpdateDao.getInstance(getApplicationContext()).updateApp(app);

            // The outcome is read back from UpdateDao by appName rather than taken from the
            // callback arguments.
            INetUpgradeImpl.getInstance().userCheckUpdate(getApplicationContext(), app,
                    new UpgradeCallback() {
                        @Override
                        public void updateAppCallback(boolean success, UpgradeException ex) {
                            Logger.info("SdkMainService  userCheckUpgrade-->updateAppCallback: success = " + success);
                            if (success) {
                                App update = UpdateDao.getInstance(getApplicationContext())
                                        .getApp(appName);
                                Logger.info("SdkMainService  userCheckUpgrade-->updateAppCallback:update.isNeedsUpdate() = "
                                                    + update.isNeedsUpdate());
                                if (update.isNeedsUpdate()) {
                                    if (!update.isFroce()) {
                                        // FLAG_ACTIVITY_NEW_TASK is required because the activity
                                        // is started from a service context, not from an activity.
                                        final Intent notfiy = new Intent(
                                                getApplicationContext(),
                                                SdkExtActivity.class);
                                        notfiy.putExtra("new_version",
                                                         update.getNewVersion());
                                        notfiy.putExtra("pkg_size", update
                                                        .getSize());
                                        notfiy.putExtra("pkg_description",
                                                         update.getDescription());
                                        notfiy.putExtra("packagename",
                                                         update.getAppAlias()); // 即包的alias
                                        notfiy.putExtra("ApkName",
                                                        update.getName());
                                        notfiy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(notfiy);
                                    } else {
                                        // A forced update skips the prompt and asks SdkMainService
                                        // to download and install directly.
                                        final Bundle bundle = new Bundle();
                                        bundle.putString( "method","com.android.coolpush.action.UPDATE");// 推送SDK的方法
                                        bundle.putString( "child_upgrade","down_install");
                                        bundle.putString("packagename",
                                                packagename);
                                        bundle.putString("ApkName", appName);
                                        PushSdk.startTargetService(
                                                        getApplicationContext(),
                                                        SdkMainService.class,
                                                        bundle);
                                    }
                                } else if (isShowToast) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 11;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                // A failed check is reported only when a toast was requested. No
                                // network gives code 12, and any other failure reuses code 11.
                                if (isShowToast) {
                                    NetworkInfoManager networkManage = NetworkInfoManager
                                            .getInstance( getApplicationContext() );
                                    if (!networkManage.isNetworkEnabled()) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 12;
                                        mHandler.sendMessage(msg);
                                    } else {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 11;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Reads "update_method" and handles only the user-check value. An empty value is logged, and
     * any other value is ignored without a log.
     */
    private void dealUpdate(Bundle bundle) {
        if (bundle != null) {
            String pkgname;
            String appname;
            String vername;
            boolean isShow;
            String action = bundle.getString("update_method");// 系统升级方法
            if (TextUtils.isEmpty(action)) {
                Logger.info("UpgradeService dealUpdate()-->action is null or empty.");
            } else {
                if (TextUtils.equals(action, "com.miraro.push.action.UPDATE_USERCHECK")) {
                    pkgname = bundle.getString("packagename");
                    appname = bundle.getString("ApkName");
                    vername = bundle.getString("VersionName");
                    // getBoolean returns false when the key is missing, so an intent without
                    // show_toast runs silently.
                    isShow = bundle.getBoolean("show_toast");
                    userCheckUpgrade(pkgname, appname, vername, isShow);
                }
            }
        }
    }

    /**
     * Runs on mServiceLooper, so onHandleIntent and the network check it starts are called off the
     * main thread.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent) msg.obj);
            stopSelf(msg.arg1);
        }
    }
}
