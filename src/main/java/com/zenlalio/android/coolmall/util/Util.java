package com.zenlalio.android.coolmall.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zenlalio.android.coolmall.browse.OpenUrlActivity;
import com.zenlalio.android.coolmall.log.LOG;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the older classes: network state, device facts and storage paths.
 */
public class Util {

    private static final String TAG = "Util";

    public static boolean isNetworkConnected(Context context) {
        return NetworkInfoUtil.isAvalible(context);
    }

    /**
     * Whether a service of this class name runs on the device.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ConnectivityManager type of the active network, or -1 with none.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return (info != null && info.isConnected()) ? info.getType() : -1;
    }

    /**
     * The network name the server is sent for a type of getNetworkType.
     */
    public static String postServiceNetworkType(int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case -1:
                return "none";
            default:
                return "other";
        }
    }

    public static DevicesInfo getDevicesInfo(Context context) {
        DevicesInfo info = new DevicesInfo();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.mHeight = dm.heightPixels;
        info.mWidth = dm.widthPixels;
        info.mNetIp = NetworkInfoUtil.getIpAddress();
        info.mAndroidVersion = Build.VERSION.RELEASE;
        info.mProductName = Build.MODEL;
        try {
            info.mVerCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e(TAG, "getDevicesInfo no package info", e);
        }
        try {
            info.mDevicesId = DeviceInfoUtil.getImei(context);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            info.mSubscriberId = tm == null ? "" : tm.getSubscriberId();
        } catch (SecurityException e) {
            LOG.e(TAG, "getDevicesInfo no phone state permission", e);
        }
        return info;
    }

    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * Opens url in the app's web page screen under title. A caller may hand in a context that is
     * no activity (an application or base context), which starts it in a new task.
     */
    public static void openUrlChainByWebview(Context context, String title, String url) {
        Intent intent = new Intent(context, OpenUrlActivity.class);
        intent.putExtra("chain_url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The form the orders page calls, which also names the caller and the item; nothing reads
     * those, and the page opens as above.
     */
    public static void openUrlChainByWebview(Context context, String title, String url, String from,
            String identity, String catetype) {
        openUrlChainByWebview(context, title, url);
    }

    /** The app's memory class in megabytes. */
    public static int getMemoryClass(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    /** The lower-case hex MD5 of the UTF-8 bytes of text. */
    public static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bitmap in the file at path, or null when there is none. */
    public static Bitmap decodeBitmap(String path) {
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    /** The public download folder, or null while external storage is not mounted. */
    public static String getDownloadExternalStrorageDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /**
     * Whether one of the app's tasks has the activity of that class name at its base.
     */
    public static boolean checkContainsBaseActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(Integer.MAX_VALUE)) {
            if (task.baseActivity != null && className.equals(task.baseActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
