package com.zalrelor.uac.android.api.comm;

/**
 * The prompt shown for a result code: StringResource names its key, L10NString holds the text.
 */
public class PromptResource {

	public static String getResId(int rcode) {
		return L10NString.getInstance().getString(StringResource.getKeyByRcode(rcode));
	}

	public static String getString(int rcode) {
		return getResId(rcode);
	}
}
