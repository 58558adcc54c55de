package com.zalrelor.uac.android.common.util;

import java.lang.reflect.Method;

/**
 * Reports to the DataEye statistics SDK when the app carries it. It is reached by reflection only;
 * without it every call finds no class, logs that, and does nothing.
 */
public class DataEyeUtils {

	private static final String TAG = "DataEyeUtils";

	public static void report(String className, String methodName) {
		try {
			Class.forName(className).getMethod(methodName).invoke(null);
		} catch (Throwable t) {
			LOG.w(TAG, "[" + className + "." + methodName + "] not reported(" + t + ")");
		}
	}

	public static void report1Param(String className, String methodName, Class<?> type, Object value) {
		try {
			Method m = Class.forName(className).getMethod(methodName, type);
			m.invoke(null, value);
		} catch (Throwable t) {
			LOG.w(TAG, "[" + className + "." + methodName + "] not reported(" + t + ")");
		}
	}

	/** The value of a static field, or null when the class or field is absent. */
	public static Object getField(String className, String fieldName) {
		try {
			return Class.forName(className).getField(fieldName).get(null);
		} catch (Throwable t) {
			LOG.w(TAG, "[" + className + "." + fieldName + "] not found(" + t + ")");
			return null;
		}
	}
}
