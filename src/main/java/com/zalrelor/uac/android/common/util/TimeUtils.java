package com.zalrelor.uac.android.common.util;

public class TimeUtils {

	/** The current time in milliseconds, as the "tm" parameter of the account pages wants it. */
	public static String nowTime() {
		return String.valueOf(System.currentTimeMillis());
	}
}
