/*
 * Looks up optional system classes by name once, then wraps calls on them in static methods that
 * return a fallback value instead of throwing. The static initializer fills the Class fields, and
 * every later method reads them, so a class missing on the device stays null and its wrappers
 * return 0, null or false. The telephony wrappers build a fresh instance from a Context
 * constructor on each call and invoke a method by name, with setAccessible allowing non-public
 * methods. A device check on Build values gates the feature-flag lookup in
 * isExteriorCooperationTextProduct.
 */
package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.os.Build;

import com.zenlalio.android.coolmall.log.LOG;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class YLClassProxyUtil {
    public static final String TAG = "YLClassProxyUtil";
    /**
     * Each Class field is null when its lookup failed, and callers must tolerate that.
     */
    static Class FeatureConfig = null;
    static Class SystemManager = null;
    static Class PhoneModeManager = null;
    static Class AdnRecord = null;
    static Class IIccPhoneBook = null;
    static Class IccConstants = null;
    static Class CPTelephonyManager = null;
    public static final int EF_ADN = 0x6F3A;
    private static final String TAG_YULONG = "yulong";
    private static final String TAG_COOLPAD = "coolpad";
    static {

        try {
            // Each lookup sits in its own try block, so one missing class does not stop the
            // lookups after it.
            FeatureConfig = Class.forName("com.zenlalio.android.feature.FeatureConfig");
        } catch (ClassNotFoundException e) {
            LOG.e(TAG, "ClassNotFoundException" + e);
        }

        try {
            // From here on the catch takes any Exception, while the first lookup catches only
            // ClassNotFoundException.
            SystemManager = Class.forName("com.zenlalio.android.server.systeminterface.SystemManager");
        } catch (Exception e) {
            LOG.e(TAG, "ClassNotFoundException" + e);
        }

        try {
            PhoneModeManager = Class.forName("com.zenlalio.android.internal.telephony.PhoneModeManager");
        } catch (Exception e) {
            LOG.e(TAG, "ClassNotFoundException" + e);
        }

        try {
            CPTelephonyManager = Class.forName("com.zenlalio.android.telephony.CPTelephonyManager");
        } catch (Exception e) {
            LOG.e(TAG, "ClassNotFoundException" + e);
        }
        
        try {
            AdnRecord = Class.forName("com.android.internal.telephony.AdnRecord");
        } catch (Exception e) {
            LOG.e(TAG, "ClassNotFoundException" + e);
        }
        
        try {
            IIccPhoneBook = Class.forName("com.android.internal.telephony.IIccPhoneBook");
        } catch (Exception e) {
            LOG.e(TAG, "ClassNotFoundException" + e);
        }
        
        try {
            IccConstants = Class.forName("com.android.internal.telephony.IccConstants");
        } catch (Exception e) {
            LOG.e(TAG, "ClassNotFoundException" + e);
        }
    }

    /**
     * Returns 0 both when the class is absent and when any reflective step fails, so 0 cannot be
     * told apart from a real phone id of 0.
     */
    public static int CPTelephonyManager_getPreferredPhoneId(Context context){

        int PhoneId = 0;
        if (CPTelephonyManager == null) {
            return PhoneId;
        }

        try {
            // A new instance is built through the class's Context constructor on every call, and
            // nothing is cached between calls.
            Constructor constructor = CPTelephonyManager.getDeclaredConstructor(Context.class);
            Object CPTelephonyManagerObj = constructor.newInstance(context);
            Method method = CPTelephonyManager.getDeclaredMethod("getPreferredPhoneId");
            method.setAccessible(true);
            // The boxed Integer result is unboxed into the int return value.
            PhoneId = (Integer) method.invoke(CPTelephonyManagerObj);

        } catch (NoSuchMethodException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (IllegalArgumentException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (IllegalAccessException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (InvocationTargetException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (InstantiationException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
            // Only this branch also prints the stack trace, and every branch falls through to
            // return the default.
            e.printStackTrace();
        }

        return PhoneId;
    }

    /**
     * Returns null when the class is absent or any reflective step fails.
     */
    public static String CPTelephonyManager_getDualDeviceId(Context context, Integer PhoneId){

        String DualDeviceId = null;
        if (CPTelephonyManager == null) {
            return DualDeviceId;
        }

        try {
            Constructor constructor = CPTelephonyManager.getDeclaredConstructor(Context.class);
            Object CPTelephonyManagerObj = constructor.newInstance(context);
            Method method = CPTelephonyManager.getDeclaredMethod("getDualDeviceId", int.class);
            method.setAccessible(true);
            // The Integer argument is unboxed for the int parameter, so a null PhoneId makes
            // invoke throw IllegalArgumentException, which is logged, and null is returned.
            DualDeviceId = (String) method.invoke(CPTelephonyManagerObj,PhoneId);

        } catch (NoSuchMethodException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (IllegalArgumentException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (IllegalAccessException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (InvocationTargetException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (InstantiationException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
            e.printStackTrace();
        }

        return DualDeviceId;
    }

    /**
     * This method and the three after it read CPTelephonyManager without first checking it for
     * null.
     */
    public static String CPTelephonyManager_getDualSimSerialNumber(Context context, Integer PhoneId){

        String DualSimSerialNumber = null;

        try {
            Constructor constructor = CPTelephonyManager.getDeclaredConstructor(Context.class);
            Object CPTelephonyManagerObj = constructor.newInstance(context);
            Method method = CPTelephonyManager.getDeclaredMethod("getDualSimSerialNumber", int.class);
            method.setAccessible(true);
            DualSimSerialNumber = (String) method.invoke(CPTelephonyManagerObj,PhoneId);
            // Returning inside the try gives the same value as the return after the catches, so
            // both paths agree.
            return DualSimSerialNumber;

        } catch (NoSuchMethodException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (IllegalArgumentException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (IllegalAccessException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (InvocationTargetException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (InstantiationException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
            e.printStackTrace();
        }

        return DualSimSerialNumber;
    }

    /**
     * Same pattern as the serial number method, but it calls getDualNetworkOperatorName and
     * returns null on a reflective failure.
     */
    public static String CPTelephonyManager_getDualNetworkOperatorName(Context context, Integer PhoneId){

        String DualNetworkOperatorName = null;

        try {
            Constructor constructor = CPTelephonyManager.getDeclaredConstructor(Context.class);
            Object CPTelephonyManagerObj = constructor.newInstance(context);
            Method method = CPTelephonyManager.getDeclaredMethod("getDualNetworkOperatorName", int.class);
            method.setAccessible(true);
            DualNetworkOperatorName = (String) method.invoke(CPTelephonyManagerObj,PhoneId);

        } catch (NoSuchMethodException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (IllegalArgumentException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (IllegalAccessException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (InvocationTargetException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (InstantiationException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
            e.printStackTrace();
        }

        return DualNetworkOperatorName;
    }

    /**
     * Calls getDualNetworkOperator for the given phone id and returns null on a reflective
     * failure.
     */
    public static String CPTelephonyManager_getDualNetworkOperator(Context context, Integer PhoneId){

        String DualNetworkOperator = null;

        try {
            Constructor constructor = CPTelephonyManager.getDeclaredConstructor(Context.class);
            Object CPTelephonyManagerObj = constructor.newInstance(context);
            Method method = CPTelephonyManager.getDeclaredMethod("getDualNetworkOperator", int.class);
            method.setAccessible(true);
            DualNetworkOperator = (String) method.invoke(CPTelephonyManagerObj,PhoneId);

        } catch (NoSuchMethodException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (IllegalArgumentException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (IllegalAccessException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (InvocationTargetException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (InstantiationException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
            e.printStackTrace();
        }

        return DualNetworkOperator;
    }

    /**
     * Returns 0 on a reflective failure, so 0 also stands for an unknown network type.
     */
    public static int CPTelephonyManager_getDualNetworkType(Context context, Integer PhoneId){

        int DualNetworkType = 0;

        try {
            Constructor constructor = CPTelephonyManager.getDeclaredConstructor(Context.class);
            Object CPTelephonyManagerObj = constructor.newInstance(context);
            Method method = CPTelephonyManager.getDeclaredMethod("getDualNetworkType", int.class);
            method.setAccessible(true);
            DualNetworkType = (Integer) method.invoke(CPTelephonyManagerObj,PhoneId);

        } catch (NoSuchMethodException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (IllegalArgumentException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (IllegalAccessException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (InvocationTargetException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        } catch (InstantiationException e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
            e.printStackTrace();
        }

        return DualNetworkType;
    }

    /**
     * Returns whatever getValue gives for the key, uncast, or null. If FeatureConfig was not
     * found, the NullPointerException from newInstance is caught by the general catch and null is
     * returned.
     */
    public static Object FeatureConfig_getValue(String str) {
        Object retObj = null;

        try {
            // newInstance requires an accessible no-argument constructor, and a new instance is
            // made on each call.
            Object featureConfig = FeatureConfig.newInstance();

            Method methodObject = FeatureConfig.getDeclaredMethod("getValue", String.class);
            methodObject.setAccessible(true);
            retObj = methodObject.invoke(featureConfig, str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Returns the raw result of getBooleanValue, still boxed and possibly null, so callers must
     * cast it and check for null themselves.
     */
    public static Object FeatureConfig_getBooleanValue(String str) {
        Object retObj = null;

        try {
            Object featureConfig = FeatureConfig.newInstance();

            Method methodObject = FeatureConfig.getDeclaredMethod("getBooleanValue", String.class);
            methodObject.setAccessible(true);
            retObj = methodObject.invoke(featureConfig, str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * 判断是否为yulong手机
     * 满足条件：Build.MANUFACTURER等于"yulong"或者"coolpad"， 并且Build.BRAND等于"coolpad"
     * 
     * @return true：yulong手机 false: 不是yulong手机
     */
    public static boolean isYulongPhone() {
        // For example, MANUFACTURER equal to TAG_COOLPAD in any letter case and BRAND equal to
        // TAG_COOLPAD gives true, but BRAND with any other value gives false.
        boolean result = false;
        if (Build.MANUFACTURER.equalsIgnoreCase(TAG_YULONG)
                || Build.MANUFACTURER.equalsIgnoreCase(TAG_COOLPAD)) {
            if (Build.BRAND.equalsIgnoreCase(TAG_COOLPAD)) {
                result = true;
            }
        }
        return result;
    }

	/**
     * 是否是外部合作商文本
     */
    public static boolean isExteriorCooperationTextProduct() {
        // Non-matching devices skip the reflective lookup entirely and get false.
        boolean isExteriorCooperationTextProduct = false;
        if (isYulongPhone()) {
            Object objectBooleanValue = null;
            boolean isExist = false;
            try {
                // The class is looked up again by name here instead of reading the static
                // FeatureConfig field.
                Class<?> clazz = Class.forName("com.zenlalio.android.feature.FeatureConfig");
                Method method = clazz.getMethod("getBooleanValue", String.class);
                // The class object is passed as the receiver, and the key ex_coop_product is the
                // flag being read.
                objectBooleanValue = method.invoke(clazz, new String("ex_coop_product"));
                // isExist is set only after invoke returns, so any listed exception leaves it
                // false and the result stays false.
                isExist = true;
            } catch (LinkageError | ClassNotFoundException
                    | NoSuchMethodException | IllegalArgumentException | IllegalAccessException
                    | InvocationTargetException e) {
            }

            if (isExist && objectBooleanValue != null) {
                // A non-null result is taken as a Boolean and unboxed; a null result from the flag
                // lookup gives false.
                isExteriorCooperationTextProduct = (Boolean)objectBooleanValue;
            }
        }

        return isExteriorCooperationTextProduct;
    }
}
