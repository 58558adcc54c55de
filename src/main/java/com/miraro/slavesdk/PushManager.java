/*
 * Host-app facade for the push service. initialize reads the appid, appkey and appsecret meta-data
 * along with device and package data, starts SdkMainService with an init bundle, and binds to it.
 * PushServiceConnection sets or clears mMainService as the binding comes and goes. The query
 * methods call the remote IPushMainService when connected. Otherwise, or after a RemoteException,
 * they drop the proxy, request a new bind and return a default, so calls made before
 * onServiceConnected runs get defaults. uninitialize and checkUpdate send commands through
 * started-service intents instead of the binder. setTag reuses the appId read in initialize.
 */
package com.miraro.slavesdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.miraro.logger.Logger;
import com.miraro.model.data.PushAppInfoKey;
import com.miraro.sdk.PushSdk;
import com.miraro.sdk.SdkMainService;
import com.miraro.sdk.aidl.IPushMainService;
import com.miraro.sdk.aidl.PushSdkNetstat;
import com.miraro.sdk.aidl.PushTag;
import com.miraro.utils.DeviceUtil;
import com.miraro.utils.L10NString;
import com.miraro.utils.NetworkInfoManager;

public final class PushManager {
    /**
     * Filled lazily from SingleClass, whose static field the JVM creates on first use of that
     * holder class.
     */
    private static PushManager sPushManager = null;
    /**
     * Stays "" until initialize runs, and becomes null if the "appid" meta-data entry is absent.
     */
    private String appId = "";
    private IPushMainService mMainService = null;
    /**
     * Set to true once any bindService call succeeds, and cleared only in uninitialize.
     */
    private boolean mBound = false;
    /**
     * A single connection instance is reused for every bind, so one unbindService releases it.
     */
    private ServiceConnection mPushServiceConnection = new PushServiceConnection();

    private PushManager() {
    }

    private static class SingleClass {
        private static PushManager SINGLETON = new PushManager();
    }

    public static PushManager getInstance() {
        if (sPushManager == null) {
            sPushManager = SingleClass.SINGLETON;
        }
        return sPushManager;
    }

    public void initialize(Context context) {
        if (context == null) {
            return;
        }

        String packageName = null;
        String appKey = null;
        String appSecret = null;
        try {
            packageName = context.getPackageName();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);

            // When the app has no meta-data, nothing is started or bound and initialize returns
            // quietly.
            if (info.metaData != null && pInfo != null) {
                // Meta-data values may be parsed as numbers or booleans, so each one is turned
                // into text with toString.
                appId = info.metaData.get("appid") != null ? info.metaData
                        .get("appid").toString() : null;
                appKey = info.metaData.get("appkey") != null ? info.metaData
                        .get("appkey").toString() : null;
                appSecret = info.metaData.get("appsecret") != null ? info.metaData
                        .get("appsecret").toString() : null;
                Intent intent = new Intent( context, SdkMainService.class );
                Bundle bundle = new Bundle();
                bundle.putString( "method",
                        "com.android.coolpush.action.PUSH_INIT" );
                bundle.putString( PushAppInfoKey.appId.toString(), appId );
                bundle.putString( PushAppInfoKey.appKey.toString(), appKey );
                bundle.putString( PushAppInfoKey.appSecret.toString(), appSecret );
                bundle.putString( PushAppInfoKey.deviceId.toString(), DeviceUtil.getDeviceId( context ) );
                bundle.putString( PushAppInfoKey.deviceType.toString(), DeviceUtil.getDeviceModel() );
                bundle.putString( PushAppInfoKey.packageName.toString(), packageName );
                bundle.putCharSequence( PushAppInfoKey.appName.toString(), info.loadLabel( context.getPackageManager() ) );
                bundle.putString( PushAppInfoKey.versionCode.toString(), pInfo.versionCode + "" );
                bundle.putString( PushAppInfoKey.versionName.toString(), pInfo.versionName );
                intent.putExtras( bundle );
                // Uses the application context so the started service is not tied to the caller's
                // lifetime.
                context.getApplicationContext().startService( intent );
                bindSdkMainService( context, mPushServiceConnection );
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("PushManager  initialize()-->" + "NameNotFoundException:" + e.getMessage());
            return;
        }
    }

    public void uninitialize(Context context) {
        if (context == null) {
            return;
        }
        // Unbinds only when a binding was registered. Unbinding a connection that is not bound
        // throws.
        if (mBound) {
            context.getApplicationContext().unbindService( mPushServiceConnection );
            mBound = false;
        }
        // Clearing the proxy makes later queries rebind before they can use the service again.
        mMainService = null;
        Intent intent = new Intent( context, SdkMainService.class );
        Bundle bundle = new Bundle();
        bundle.putString( "method", "com.android.coolpush.action.PUSH_UNINIT" );
        bundle.putString( PushAppInfoKey.packageName.toString(), context.getPackageName() );
        intent.putExtras( bundle );
        context.getApplicationContext().startService( intent );
    }

    /**
     * Returns "" when not connected or when the remote call fails. In both cases a rebind is
     * requested for the next call.
     */
    public String getVersion(Context context) {
        String version = "";
        if (mMainService == null) {
            bindSdkMainService( context, mPushServiceConnection );
        } else {
            try {
                version = mMainService.getVersion();
            } catch (RemoteException e) {

                mMainService = null;
                bindSdkMainService( context, mPushServiceConnection );
            }
        }
        return version;
    }

    /**
     * Returns true only when the remote call returned without a RemoteException. On success the
     * service fills in netstat.
     */
    public boolean getNetstat(Context context, PushSdkNetstat netstat) {
        boolean ret = false;
        if (mMainService == null) {
            bindSdkMainService( context, mPushServiceConnection );
        } else {
            try {
                mMainService.getNetstat( netstat );
                ret = true;
            } catch (RemoteException e) {
                mMainService = null;
                bindSdkMainService( context, mPushServiceConnection );
            }
        }
        return ret;
    }

    public boolean setLogEnable(Context context, boolean isEnable) {
        boolean ret = false;
        if (mMainService == null) {
            bindSdkMainService( context, mPushServiceConnection );
        } else {
            try {
                mMainService.setLogEnable( isEnable );
                ret = true;
            } catch (RemoteException e) {

                mMainService = null;
                bindSdkMainService( context, mPushServiceConnection );
            }
        }
        return ret;
    }

    public int setTag(Context context, PushTag[] tags) {
        // Returns 20005 if the remote call throws, 20004 when there is no connection, and
        // otherwise the service's own result.
        int ret = 20005;
        if (mMainService == null) {
            bindSdkMainService( context, mPushServiceConnection );
            ret = 20004;
        } else {
            try {
                ret = mMainService.setTag( appId, tags );
            } catch (RemoteException e) {
                mMainService = null;
                bindSdkMainService( context, mPushServiceConnection );
            }
        }
        return ret;
    }

    public void checkUpdate(Context context, boolean isShowToast) {
        if (context == null) {
            return;
        }

        // Without a network the toast is shown and no request is sent.
        if( !NetworkInfoManager.getInstance( context ).isNetworkEnabled() ){
            Toast.makeText( context, L10NString.getInstance().getString("update_no_effective_networks"), Toast.LENGTH_SHORT ).show();
            return;
        }
        String appName = PushSdk.getApplicationName(context);
        // An empty application name aborts the request without any feedback.
        if ( TextUtils.isEmpty(appName) ) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString( "method", "com.android.coolpush.action.UPDATE" );// 推送SDK的方法
        // Marks the update request as a user-started check. The package, name, version and toast
        // flag travel with it.
        bundle.putString( "child_upgrade", "user_check" );
        bundle.putString("packagename", context.getPackageName());
        bundle.putString("ApkName", appName );
        bundle.putString( "VersionName", PushSdk.getAppVersion( context, context.getPackageName() ) );
        bundle.putBoolean("show_toast", isShowToast);// 给出提示
        PushSdk.startTargetService( context, SdkMainService.class, bundle );
    }

    /**
     * Returns "" when not connected or when the call fails, and requests a rebind in both cases.
     */
    public String getPhoneAddress(Context context) {
        String phoneAddress = "";
        if (mMainService == null) {
            bindSdkMainService( context, mPushServiceConnection );
        } else {
            try {
                phoneAddress = mMainService.getPhoneAddress();
            } catch (RemoteException e) {
                mMainService = null;
                bindSdkMainService( context, mPushServiceConnection );
            }
        }
        return phoneAddress;
    }

    /**
     * Returns false for a null context or connection without touching mBound.
     */
    private boolean bindSdkMainService(Context context, ServiceConnection connection) {
        if (context == null || connection == null) {
            return false;
        }
        // The explicit component comes from the application context, so the binding outlives the
        // caller's activity.
        Intent intent = new Intent( context.getApplicationContext(), SdkMainService.class );
        intent.setAction( SdkMainService.class.getName() );
        boolean bound = context.getApplicationContext().bindService( intent, connection, Context.BIND_AUTO_CREATE );
        // Only ever sets mBound to true, so a failed rebind after an earlier success leaves it
        // true.
        mBound = mBound || bound;
        return bound;
    }

    private final class PushServiceConnection implements ServiceConnection {
        public PushServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the raw binder into the IPushMainService proxy that the query methods use.
            mMainService = IPushMainService.Stub.asInterface( service );
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service process dies. mBound stays true because the binding remains
            // registered and may reconnect.
            mMainService = null;
        }
    }
}
