/*
 * Reaches vendor telephony, system and feature-configuration classes that may be missing on a
 * device, using only reflection, so this class still loads where they do not exist. A static
 * initializer resolves each class by name once into a package-private static Class field and
 * leaves the field null if the lookup fails. Each wrapper then either builds an instance or gets
 * one from a static getDefault factory, makes the target method accessible and invokes it. Caught
 * failures become a default of false, 0 or null, but the set of caught exceptions differs between
 * wrappers. isExteriorCooperationTextProduct runs its own lookup only after isYulongPhone accepts
 * the Build fields.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class YLClassProxyUtil {

    public static final String TAG = "YLClassProxyUtil";

    public static final int EF_ADN = 28474;

    /**
     * TAG_YULONG and TAG_COOLPAD are compared case-insensitively against Build.MANUFACTURER and
     * Build.BRAND in isYulongPhone.
     */
    private static final String TAG_YULONG = "yulong";

    private static final String TAG_COOLPAD = "coolpad";

    static {
        // Each lookup has its own try block, so one missing class does not stop the others from
        // resolving. A failed lookup only logs and leaves its field null. Errors such as
        // LinkageError from Class.forName are not caught here and would fail initialization of
        // this class. Assigning fields that are declared further down is legal Java, because they
        // are written and not read before their declaration. Their declarations have no
        // initializer, so the values set here are kept.
        try {
            FeatureConfig = Class.forName("com.zenlalio.android.feature.FeatureConfig");
        } catch (ClassNotFoundException ex) {
            LOG.e(TAG, "ClassNotFoundException" + ex);
        }

        try {
            SystemManager = Class.forName("com.zenlalio.android.server.systeminterface.SystemManager");
        } catch (Exception ex) {
            LOG.e(TAG, "ClassNotFoundException" + ex);
        }

        try {
            PhoneModeManager = Class.forName("com.zenlalio.android.internal.telephony.PhoneModeManager");
        } catch (Exception ex) {
            LOG.e(TAG, "ClassNotFoundException" + ex);
        }

        try {
            CPTelephonyManager = Class.forName("com.zenlalio.android.telephony.CPTelephonyManager");
        } catch (Exception ex) {
            LOG.e(TAG, "ClassNotFoundException" + ex);
        }

        try {
            AdnRecord = Class.forName("com.android.internal.telephony.AdnRecord");
        } catch (Exception ex) {
            LOG.e(TAG, "ClassNotFoundException" + ex);
        }

        try {
            IIccPhoneBook = Class.forName("com.android.internal.telephony.IIccPhoneBook");
        } catch (Exception ex) {
            LOG.e(TAG, "ClassNotFoundException" + ex);
        }

        try {
            IccConstants = Class.forName("com.android.internal.telephony.IccConstants");
        } catch (Exception ex) {
            LOG.e(TAG, "ClassNotFoundException" + ex);
        }
    }

    /**
     * Null when the lookup in the static block failed. A wrapper that uses a null field gets a
     * NullPointerException on its first reflective call, and only wrappers ending in a catch-all
     * turn that into a default.
     */
    static Class FeatureConfig;

    static Class SystemManager;

    static Class PhoneModeManager;

    static Class CPTelephonyManager;

    static Class AdnRecord;

    static Class IIccPhoneBook;

    static Class IccConstants;

    public static boolean SystemManager_isPrivateMode(Context app) {
        boolean retValue = false;
        try {
            Object obj;
            // A new SystemManager is constructed from the given Context on every call. No instance
            // is cached between calls.
            Constructor constructor = SystemManager
                    .getDeclaredConstructor(new Class[] {
                        Context.class
                    });
            String method = "isPrivateMode";
            // The method is looked up before the instance is built, so a missing isPrivateMode
            // fails without running the constructor.
            Method m = SystemManager.getDeclaredMethod(method, new Class[0]);
            m.setAccessible(true);
            // Only the method is made accessible, not the constructor. A non-public constructor
            // therefore throws IllegalAccessException, which is caught, and the method returns
            // false.
            obj = constructor.newInstance(new Object[] {
                app
            });
            // If isPrivateMode returns null, unboxing throws NullPointerException before the
            // assignment. The catch-all handles it and retValue stays false.
            retValue = (Boolean)m.invoke(obj, new Object[0]);
        } catch (NoSuchMethodException e) {
            LOG.e(TAG, "SystemManager_isPrivateMode exception" + e);
        } catch (IllegalArgumentException e) {
            LOG.e(TAG, "SystemManager_isPrivateMode exception" + e);
        } catch (IllegalAccessException e) {
            LOG.e(TAG, "SystemManager_isPrivateMode exception" + e);
        } catch (InvocationTargetException e) {
            LOG.e(TAG, "SystemManager_isPrivateMode exception" + e);
        } catch (Exception e) {
            LOG.e(TAG, "SystemManager_isPrivateMode exception" + e);
        }
        return retValue;

    }

    /**
     * The Context parameter is not passed to PhoneModeManager. The shared instance comes from its
     * no-argument getDefault.
     */
    public static int PhoneModeManager_getValidCardNum(Context app) {
        int retValue = 0;
        try {
            Object obj;
            String method = "getDefault";
            Method m = PhoneModeManager.getDeclaredMethod(method, new Class[0]);
            m.setAccessible(true);
            // Invoking with a null receiver works only if getDefault is static. Otherwise
            // NullPointerException is caught and the method returns 0.
            obj = m.invoke(null, new Object[0]);
            method = "getValidCardNum";
            m = PhoneModeManager.getDeclaredMethod(method, new Class[0]);
            m.setAccessible(true);
            // A caller cannot tell a failure from a real card count of 0, because both return 0.
            retValue = (Integer)m.invoke(obj, new Object[0]);
        } catch (NoSuchMethodException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (IllegalArgumentException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (IllegalAccessException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (InvocationTargetException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (Exception e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        }
        return retValue;
    }

    public static int PhoneModeManager_getCardTypeBySlotId(Context app, Integer slotId) {
        int retValue = 0;
        try {
            Object obj;
            String method = "getDefault";
            Method m = PhoneModeManager.getDeclaredMethod(method, new Class[0]);
            m.setAccessible(true);
            obj = m.invoke(null, new Object[0]);
            method = "getCardTypeBySlotId";
            // The lookup requires a primitive int parameter. Reflection unboxes slotId, so a null
            // slotId raises IllegalArgumentException, which is caught, and the method returns 0.
            m = PhoneModeManager.getDeclaredMethod(method, new Class[] {
                    int.class
            });
            m.setAccessible(true);
            retValue = (Integer)m.invoke(obj, new Object[] {
                slotId
            });
        } catch (NoSuchMethodException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (IllegalArgumentException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (IllegalAccessException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (InvocationTargetException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (Exception e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        }
        return retValue;
    }

    public static int PhoneModeManager_convertPhoneIdToSlotId(Context app, Integer phoneId) {
        int retValue = 0;
        try {
            Object obj;
            String method = "getDefault";
            Method m = PhoneModeManager.getDeclaredMethod(method, new Class[0]);
            m.setAccessible(true);
            obj = m.invoke(null, new Object[0]);
            method = "convertPhoneIdToSlotId";
            m = PhoneModeManager.getDeclaredMethod(method, new Class[] {
                    int.class
            });
            m.setAccessible(true);
            // A failed conversion returns 0, the same value a successful call gives for slot 0.
            retValue = (Integer)m.invoke(obj, new Object[] {
                phoneId
            });
        } catch (NoSuchMethodException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (IllegalArgumentException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (IllegalAccessException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (InvocationTargetException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (Exception e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        }
        return retValue;
    }

    public static int PhoneModeManager_isActivePhoneByPhoneId(Context app, Integer phoneId) {
        int retValue = 0;
        try {
            Object obj;
            String method = "getDefault";
            Method m = PhoneModeManager.getDeclaredMethod(method, new Class[0]);
            m.setAccessible(true);
            obj = m.invoke(null, new Object[0]);
            method = "isActivePhoneByPhoneId";
            m = PhoneModeManager.getDeclaredMethod(method, new Class[] {
                    int.class
            });
            m.setAccessible(true);
            // The result is cast to Integer. Any other return type, such as a boxed Boolean,
            // throws ClassCastException, which the catch-all turns into 0.
            retValue = (Integer)m.invoke(obj, new Object[] {
                phoneId
            });
        } catch (NoSuchMethodException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (IllegalArgumentException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (IllegalAccessException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (InvocationTargetException e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        } catch (Exception e) {
            LOG.e(TAG, "PhoneModeManager_getValidCardNum exception" + e);
        }
        return retValue;
    }

    /**
     * A fresh CPTelephonyManager is built from the context on each call. Like the
     * PhoneModeManager wrappers, this catch list ends in a catch-all. A null CPTelephonyManager
     * field, a null return being unboxed, or an exception thrown by the constructor's reflection
     * with an unchecked type is caught, and the method returns 0.
     */
    public static int CPTelephonyManager_getPreferredPhoneId(Context app) {
        int retValue = 0;
        try {
            Object obj;
            // Unlike SystemManager_isPrivateMode, this wrapper constructs the instance before
            // looking up the method, so the constructor runs even when getPreferredPhoneId is
            // missing.
            Constructor constructor = CPTelephonyManager.getDeclaredConstructor(new Class[] {
                Context.class
            });
            obj = constructor.newInstance(new Object[] {
                app
            });
            String method = "getPreferredPhoneId";
            Method m = CPTelephonyManager.getDeclaredMethod(method,
                    new Class[0]);
            m.setAccessible(true);
            retValue = (Integer)m.invoke(obj, new Object[0]);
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
            // Only the InstantiationException branch also prints a stack trace. Every branch
            // leaves retValue at 0.
            e.printStackTrace();
        } catch (Exception e) {
            LOG.e(TAG, "CPTelephonyManager_getDualDeviceId exception" + e);
        }
        return retValue;

    }

    public static String CPTelephonyManager_getDualDeviceId(Context app, Integer slotId) {
        // This wrapper and the other String and getDualNetworkType wrappers below have no
        // catch-all. A null CPTelephonyManager field, a SecurityException or a ClassCastException
        // propagates to the caller instead of producing null.
        String retValue = null;
        try {
            Object obj;
            Constructor constructor = CPTelephonyManager.getDeclaredConstructor(new Class[] {
                Context.class
            });
            obj = constructor.newInstance(new Object[] {
                app
            });
            String method = "getDualDeviceId";
            Method m = CPTelephonyManager.getDeclaredMethod(method,
                    new Class[] {
                        int.class
                    });
            m.setAccessible(true);
            // A result that is not a String throws ClassCastException, which propagates. A null
            // result is returned as null, the same value as a caught failure.
            retValue = (String)m.invoke(obj, new Object[] {
                slotId
            });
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
        return retValue;

    }

    /**
     * Same pattern as CPTelephonyManager_getDualDeviceId: a new instance per call, a lookup of an
     * int-parameter method, and null on the listed checked exceptions or on
     * IllegalArgumentException, for example from a null slotId.
     */
    public static String CPTelephonyManager_getDualSimSerialNumber(Context app, Integer slotId) {
        String retValue = null;
        try {
            Object obj;
            Constructor constructor = CPTelephonyManager.getDeclaredConstructor(new Class[] {
                Context.class
            });
            obj = constructor.newInstance(new Object[] {
                app
            });
            String method = "getDualSimSerialNumber";
            Method m = CPTelephonyManager.getDeclaredMethod(method,
                    new Class[] {
                        int.class
                    });
            m.setAccessible(true);
            retValue = (String)m.invoke(obj, new Object[] {
                slotId
            });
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
        return retValue;

    }

    /**
     * Same construction and lookup as the other slot wrappers. Only getDualNetworkOperatorName
     * differs, and the caught failures are logged under the getDualDeviceId message text.
     */
    public static String CPTelephonyManager_getDualNetworkOperatorName(Context app,
            Integer slotId) {
        String retValue = null;
        try {
            Object obj;
            Constructor constructor = CPTelephonyManager.getDeclaredConstructor(new Class[] {
                Context.class
            });
            obj = constructor.newInstance(new Object[] {
                app
            });
            String method = "getDualNetworkOperatorName";
            Method m = CPTelephonyManager.getDeclaredMethod(method,
                    new Class[] {
                        int.class
                    });
            m.setAccessible(true);
            retValue = (String)m.invoke(obj, new Object[] {
                slotId
            });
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
        return retValue;

    }

    /**
     * Returns null on caught failures. Callers must handle null both for a failure and for a null
     * value returned by the target method.
     */
    public static String CPTelephonyManager_getDualNetworkOperator(Context app, Integer slotId) {
        String retValue = null;
        try {
            Object obj;
            Constructor constructor = CPTelephonyManager.getDeclaredConstructor(new Class[] {
                Context.class
            });
            obj = constructor.newInstance(new Object[] {
                app
            });
            String method = "getDualNetworkOperator";
            Method m = CPTelephonyManager.getDeclaredMethod(method,
                    new Class[] {
                        int.class
                    });
            m.setAccessible(true);
            retValue = (String)m.invoke(obj, new Object[] {
                slotId
            });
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
        return retValue;

    }

    public static int CPTelephonyManager_getDualNetworkType(Context app, Integer slotId) {
        // The default 0 is returned for caught exceptions only. There is no catch-all here, so
        // unboxing a null result throws NullPointerException out to the caller.
        int retValue = 0;
        try {
            Object obj;
            Constructor constructor = CPTelephonyManager.getDeclaredConstructor(new Class[] {
                Context.class
            });
            obj = constructor.newInstance(new Object[] {
                app
            });
            String method = "getDualNetworkType";
            Method m = CPTelephonyManager.getDeclaredMethod(method,
                    new Class[] {
                        int.class
                    });
            m.setAccessible(true);
            // The cast to Integer unboxes into an int, so a null return propagates as
            // NullPointerException rather than yielding 0.
            retValue = (Integer)m.invoke(obj, new Object[] {
                slotId
            });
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
        return retValue;

    }

    public static Object FeatureConfig_getValue(String strFeatureName) {
        // obj stays null unless the invocation completes. A single catch-all covers a null
        // FeatureConfig field, constructor failures and invoke failures.
        Object obj = null;
        Object feature = null;
        try {
            // Class.newInstance needs an accessible no-argument constructor. A new FeatureConfig
            // is built on every call.
            feature = FeatureConfig.newInstance();
            String method = "getValue";
            Method m = FeatureConfig.getDeclaredMethod(method, new Class[] {
                String.class
            });
            m.setAccessible(true);
            obj = m.invoke(feature, new Object[] {
                strFeatureName
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result means either a caught failure or a null value from getValue. The caller
        // cannot tell which.
        return obj;
    }

    /**
     * Returns the raw reflective result as Object, typically a boxed value. The caller has to cast
     * it and check for null, since null is returned on any caught exception.
     */
    public static Object FeatureConfig_getBooleanValue(String strFeatureName) {
        Object obj = null;
        Object feature = null;
        try {
            feature = FeatureConfig.newInstance();
            String method = "getBooleanValue";
            Method m = FeatureConfig.getDeclaredMethod(method, new Class[] {
                String.class
            });
            m.setAccessible(true);
            obj = m.invoke(feature, new Object[] {
                strFeatureName
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static boolean isYulongPhone() {
        // The conditional operator binds looser than && and ||, so the expression reads as
        // ((manufacturer matches either tag) && brand matches TAG_COOLPAD). For example, a
        // MANUFACTURER equal to TAG_YULONG in upper case with a BRAND equal to TAG_COOLPAD gives
        // true, while the same MANUFACTURER with any other brand gives false.
        return (Build.MANUFACTURER.equalsIgnoreCase(TAG_COOLPAD)
                || Build.MANUFACTURER.equalsIgnoreCase(TAG_YULONG))
                && Build.BRAND.equalsIgnoreCase(TAG_COOLPAD) ? true : false;
    }

    public static boolean isExteriorCooperationTextProduct() {
        boolean result = false;
        // When the Build check fails, no reflection runs and the result is false.
        if (isYulongPhone()) {
            boolean flag = false;
            Object value = null;
            try {
                // This resolves the class again by name instead of using the cached FeatureConfig
                // field, so it does not depend on the static initializer's result.
                Class<?> clazz = Class
                        .forName("com.zenlalio.android.feature.FeatureConfig");
                // getMethod finds only public methods, including inherited ones, unlike the
                // getDeclaredMethod lookups used by the other wrappers.
                Method method = clazz.getMethod("getBooleanValue", String.class);
                // The Class object is passed as the receiver, which is ignored only if
                // getBooleanValue is static. If it is an instance method, invoke throws
                // IllegalArgumentException, which is caught, and the result stays false.
                value = method.invoke(clazz, "ex_coop_product");
                // Set only after invoke returns normally. A caught exception therefore leaves the
                // result false even if value was never assigned.
                flag = true;
            } catch (LinkageError e) {
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Both checks are needed. flag confirms that invoke returned normally, and value
            // guards against a null feature value before the cast.
            if (flag && value != null) {
                // A non-Boolean value throws ClassCastException here, outside the try, so it
                // propagates to the caller.
                result = ((Boolean)value)
                        .booleanValue();
            }
        }
        return result;
    }
}
