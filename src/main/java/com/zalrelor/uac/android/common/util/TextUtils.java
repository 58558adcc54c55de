package com.zalrelor.uac.android.common.util;

public class TextUtils {

	/** True for null and for "". */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** True when both are null or both hold the same text. */
	public static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
