/*
 * Reads device, build, storage, telephony and package details through independent static methods,
 * with no shared mutable state. The Build-field getters substitute DEFAULT_UNKOWN_VALUE or an
 * "Android:" default when a field is missing. The identity checks combine manufacturer and brand
 * strings with reflective class lookups. getImei tries three sources in order: dual device IDs
 * from YLClassProxyUtil, then TelephonyManager.getDeviceId, then a timestamp string from
 * getCurrentFormatEX, using isAllZero to reject zeroed IDs. Caught failures are logged and turned
 * into default return values.
 */
package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenlalio.android.coolmall.log.LOG;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoUtil {

    private static final String TAG = "DeviceInfoImpl";

    private static final String TAG_YULONG = "yulong";
    private static final String TAG_COOLPAD = "coolpad";
    private static final String DOUBLE_QUOTATION = "";
    private static final String STRING_ANDROID = "Android ";
    private static final String STRING_FENGGE = "-";
    private static final String STRING_DEFAULT_SN = "000000000000000";

    public static final String DEFAULT_UNKOWN_VALUE = "unkown";

    private static final String CP_TELEPHONY_MANAGER = "com.zenlalio.android.telephony.CPTelephonyManager";
    private static final String CP_PHONE_MODE_MANAGER = "com.zenlalio.android.internal.telephony.PhoneModeManager";

    
    /**
     * Returns Build.MANUFACTURER, or DEFAULT_UNKOWN_VALUE when it is null or equals
     * DOUBLE_QUOTATION; the next three getters apply the same rule to MODEL, HARDWARE and DISPLAY.
     */
    public static String getDeviceFactoryName() {
        String ret = Build.MANUFACTURER;
        if (ret == null || ret.equals(DOUBLE_QUOTATION)) {
            ret = DEFAULT_UNKOWN_VALUE;
        }
        return ret;
    }

    public static String getDeviceModel() {
        String ret = Build.MODEL;
        if (ret == null || ret.equals(DOUBLE_QUOTATION)) {
            ret = DEFAULT_UNKOWN_VALUE;
        }
        return ret;
    }

    public static String getDeviceHardwareVersion() {
        String ret = Build.HARDWARE;
        if (ret == null || ret.equals(DOUBLE_QUOTATION)) {
            ret = DEFAULT_UNKOWN_VALUE;
        }
        return ret;
    }

    public static String getDeviceSoftVersion() {
        String ret = Build.DISPLAY;
        if (ret == null || ret.equals(DOUBLE_QUOTATION)) {
            ret = DEFAULT_UNKOWN_VALUE;
        }
        return ret;
    }

    /**
     * Unlike getOSVersion, this does no empty check and only prefixes STRING_ANDROID to the
     * release string.
     */
    public static String getSystemVersion() {
        return STRING_ANDROID + Build.VERSION.RELEASE;
    }

    public static long getSDAvailableBlocks() { // 获得SD卡剩余空闲容量(单位：Byte)
        long size = 0L;
        try {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());

            if (sdCardExist) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long ablocks = sf.getAvailableBlocks();
                long nBlocSize = sf.getBlockSize();
                // Both factors are long, so the product cannot overflow int; for example, 1000
                // free blocks of 4096 bytes give 4,096,000. The result stays 0 when storage is not
                // mounted or StatFs throws.
                size = ablocks * nBlocSize;
            }
        } catch (Exception e) {
            LOG.e(TAG, "exception" + e);
            e.printStackTrace();
        }
        return size;
    }

    // 此类方法判断，不能单纯的用其来判断是否是基线产品
    // 需要具体问题具体分析，最好的做法是使用配置，来区别各个项目之间的差异性部分
    public static boolean isNativePlatformPhone() {
        // A failed class lookup only logs and leaves the reference null, and a null reference
        // later makes the result false.
        Class phoneModeManagerClazz = null;
        try {
            phoneModeManagerClazz = Class.forName(CP_PHONE_MODE_MANAGER);
        } catch (LinkageError e) {
            LOG.d(TAG, "LinkageError" + e);
        } catch (ClassNotFoundException e) {
            LOG.d(TAG, "ClassNotFoundException" + e);
        }

        Class telephonyManagerClazz = null;
        try {
            telephonyManagerClazz = Class.forName(CP_TELEPHONY_MANAGER);
        } catch (LinkageError e) {
            LOG.d(TAG, "exception" + e);
        } catch (ClassNotFoundException e) {
            LOG.d(TAG, "exception" + e);
        }

        // True only when the manufacturer matches TAG_YULONG or TAG_COOLPAD ignoring case, both
        // reflective classes loaded, and isExteriorCooperationTextProduct reports false.
        if ((Build.MANUFACTURER.equalsIgnoreCase(TAG_YULONG) || Build.MANUFACTURER
                .equalsIgnoreCase(TAG_COOLPAD))
                && phoneModeManagerClazz != null
                && telephonyManagerClazz != null
                && !isExteriorCooperationTextProduct()) {
            return true;
        }
        return false;
    }

    /**
     * Stricter than isYulongPhone: the manufacturer must be TAG_YULONG itself, while both methods
     * require the brand TAG_COOLPAD.
     */
    public static boolean isYulong() {
        if (Build.MANUFACTURER.equalsIgnoreCase(TAG_YULONG)
                && Build.BRAND.equalsIgnoreCase(TAG_COOLPAD)) {
            return true;
        }
        return false;
    }

    public static boolean isYulongPhone() {
        if ((Build.MANUFACTURER.equalsIgnoreCase(TAG_YULONG) || Build.MANUFACTURER
                .equalsIgnoreCase(TAG_COOLPAD))
                && Build.BRAND.equalsIgnoreCase(TAG_COOLPAD)) {
            return true;
        }
        return false;
    }

    /**
     * Reads a boolean feature value by reflection, but only on devices passing isYulongPhone;
     * every other device gets false.
     */
    public static boolean isExteriorCooperationTextProduct() {
        // ret default is false;
        Boolean ret = false;
        if (isYulongPhone()) {
            boolean flag = false;
            Object o = null;

            try {
                Class FeatureConfigClass = Class
                        .forName("com.zenlalio.android.feature.FeatureConfig");
                Method getValueMethod = FeatureConfigClass.getMethod(
                        "getBooleanValue", String.class);
                // getBooleanValue is invoked as a static method, so reflection ignores the class
                // object passed as the receiver.
                o = getValueMethod.invoke(FeatureConfigClass, new String(
                        "ex_coop_product"));
                // flag becomes true only after invoke returns, so any caught error, including the
                // LinkageError that is swallowed without logging, leaves ret at false.
                flag = true;
            } catch (LinkageError e) {

            } catch (ClassNotFoundException e) {
                LOG.d(TAG, "exception" + e);
                flag = false;
            } catch (NoSuchMethodException e) {
                LOG.d(TAG, "exception" + e);
                flag = false;
            } catch (IllegalArgumentException e) {
                LOG.d(TAG, "exception" + e);
                flag = false;
            } catch (IllegalAccessException e) {
                LOG.d(TAG, "exception" + e);
                flag = false;
            } catch (InvocationTargetException e) {
                LOG.d(TAG, "exception" + e);
                flag = false;
            }

            if (flag && (o != null)) {
                // The cast expects the reflective call to return a Boolean, and a null result
                // keeps the default false.
                ret = (Boolean) o;
            }
        }

        return ret.booleanValue();
    }

    /**
     * Builds a device identifier string from up to three sources, tried in order, and never
     * returns null or empty.
     */
    public static String getImei(Context context) {
        String strIndex = STRING_FENGGE;
        String imei = null;
        try {
            String meidInfo = YLClassProxyUtil.CPTelephonyManager_getDualDeviceId(context, 1);
            String imeiInfo = YLClassProxyUtil.CPTelephonyManager_getDualDeviceId(context, 2);
            // An empty slot is replaced by STRING_DEFAULT_SN, so the joined string always has two
            // parts around STRING_FENGGE.
            if (TextUtils.isEmpty(meidInfo)) {
                meidInfo = STRING_DEFAULT_SN;
            }
            if (TextUtils.isEmpty(imeiInfo)) {
                imeiInfo = STRING_DEFAULT_SN;
            }
            // STRING_DEFAULT_SN itself counts as all zeros, so two empty or zeroed slots give null
            // here and fall through to the timestamp identifier below.
            if (isAllZero(meidInfo) && isAllZero(imeiInfo)) {
                imei = null;
            } else
                imei = meidInfo + strIndex + imeiInfo;
        } catch (Throwable e) {
            // Any Throwable from the proxy falls back to the platform device ID, which gets
            // STRING_DEFAULT_SN appended as its second part.
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                if (isAllZero(imei)) {
                    imei = null;
                } else
                    imei = imei + strIndex + STRING_DEFAULT_SN;
            } else
                imei = null;
        }
        // Last resort: a fixed prefix, the 14-digit getCurrentFormatEX timestamp, "-" and
        // STRING_DEFAULT_SN, so this value changes from second to second.
        if (TextUtils.isEmpty(imei)) {
            imei = "coolyun" + getCurrentFormatEX() + "-"
                    + STRING_DEFAULT_SN;
        }
        return imei;
    }

    /**
     * There are three outcomes: the "appid" meta-data value as a string; null when meta-data
     * exists without that key; or the initial "" when meta-data is missing or a lookup throws.
     */
    public static String getAppId(Context context) {
        String appId = "";
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            // pi is fetched only to be checked for null alongside the meta-data.
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (appInfo != null && appInfo.metaData != null && pi != null) {
                if (appInfo.metaData.get("appid") != null)
                    appId = appInfo.metaData.get("appid").toString();
                else
                    appId = null;
            }
        } catch (Exception e) {
            LOG.e(TAG, "getAppId error is: " + e.getMessage());
        }
        return appId;
    }

    public static String getCurrentFormatEX() {
        long time = System.currentTimeMillis();
        // The pattern yields 14 digits, year through second, in the default time zone; each call
        // makes its own formatter, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String ret = sdf.format(new Date(time));
        return ret;
    }

    /**
     * Returns true only for a non-empty string made entirely of '0' characters; null and empty
     * input give false, because the pattern needs at least one zero.
     */
    private static boolean isAllZero(String strDevice) {
        if (strDevice == null) {
            return false;
        }
        String mode = "^(0)+$";
        Pattern pattern = Pattern.compile(mode);
        Matcher matcher = pattern.matcher(strDevice);
        // The ^ and $ anchors make find() act as a whole-string match.
        return matcher.find();
    }

    /**
     * Falls back to "Android:default" when RELEASE is null or empty; the next two getters use the
     * same pattern for DEVICE and MODEL.
     */
    public static String getOSVersion() {
            return TextUtils.isEmpty(Build.VERSION.RELEASE) ? "Android:default"
                    : "Android:" + Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
            return TextUtils.isEmpty(Build.DEVICE) ? "Android:device" : Build.DEVICE;
    }

    public static String getDeviceName() {
            return TextUtils.isEmpty(Build.MODEL) ? "Android:terminal" : Build.MODEL;
    }

    /**
     * Joins country, DOUBLE_QUOTATION, STRING_FENGGE and language in that order, so the country
     * comes first.
     */
    public static String getLocalLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getCountry() + DOUBLE_QUOTATION + STRING_FENGGE
                + locale.getLanguage();
    }

    /**
     * Looks up the current user's serial number by reflection on Process.myUserHandle and
     * UserManager.getSerialNumberForUser, and returns it as a decimal string.
     */
    public static String getUserSerial(Context context) {
        String result = null;
        Object userManager = context.getSystemService(Context.USER_SERVICE);
        // Without a user service there is nothing to query, so null is returned at once; any later
        // reflective failure also leaves null.
        if (null == userManager) {
            LOG.e(TAG, "userManager not exsit !!!");
            return result;
        }
        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod(
                    "myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class,
                    (Object[]) null);
            Method getSerialNumberForUser = userManager.getClass().getMethod(
                    "getSerialNumberForUser", myUserHandle.getClass());
            long userSerial = (Long) getSerialNumberForUser.invoke(userManager,
                    myUserHandle);
            result = String.valueOf(userSerial);
        } catch (Exception e) {

            LOG.e(TAG, "", e);
        }
        return result;

    }

    /**
     * Returns the installed package's versionCode, or 0 for a null context or any failure to read
     * package info.
     */
    public static long getAppCode(Context context) {
        long code = 0;
        if (context == null) {
            return code;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            code = packInfo.versionCode;
        } catch (NullPointerException e) {
            LOG.e(TAG, "getAppCode NullPointerException" + e);
        } catch (Exception e) {
            LOG.e(TAG, "getAppCode Exception" + e);
        }
        return code;
    }

}
