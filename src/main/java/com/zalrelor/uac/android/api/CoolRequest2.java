package com.zalrelor.uac.android.api;

import android.content.Context;
import android.os.Bundle;

/**
 * The open-API requests of the score and user queries: CoolRequest, plus helpers that put the
 * token and other values into the request's own parameters.
 */
public class CoolRequest2 extends CoolRequest {

	public CoolRequest2(Context context, Token token) {
		super(context, token);
	}

	protected void appendToken(Bundle params, Token token) {
		append(params, "openid", token.getOpenId());
		append(params, "access_token", token.getAccessToken());
	}

	/** Values that are null are left out. */
	protected void append(Bundle params, String key, String value) {
		if (value != null) {
			params.putString(key, value);
		}
	}
}
