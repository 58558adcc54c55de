package com.zalrelor.uac.android.api;

import android.os.Bundle;

/**
 * A call of the open API on behalf of a signed-in user.
 */
public interface Request {

	int request(String method, String url, Bundle input, OnResponseListener listener);

	int requestAsync(String method, String url, Bundle input, OnResponseListener listener);

	interface OnResponseListener {
		/** The answer, a Bundle of the response's top-level fields. */
		void onResponse(Object object);

		void onError(ErrInfo errInfo);
	}
}
