package com.zalrelor.uac.android.common.util;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Puts and gets string values in the containers the SDK hands between its parts.
 */
public class KVUtils {

	public static void put(Bundle bundle, String key, String value) {
		bundle.putString(key, value);
	}

	public static void put(Intent intent, String key, String value) {
		intent.putExtra(key, value);
	}

	/** Copies the value of key, of whatever type, from src into the intent's extras when src has it. */
	public static void put(Intent intent, Bundle src, String key) {
		if (src != null && src.containsKey(key)) {
			Bundle one = new Bundle(src);
			one.keySet().retainAll(Collections.singleton(key));
			intent.putExtras(one);
		}
	}

	public static void put(JSONObject json, String key, String value) throws JSONException {
		json.put(key, value);
	}

	public static String get(Bundle bundle, String key) {
		return bundle == null ? null : bundle.getString(key);
	}
}
