package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;

/**
 * The outcome of a LocalClient call: exactly one of the three is called.
 */
public interface OnResultListener {

	void onResult(Bundle result);

	void onError(ErrInfo errInfo);

	void onCancel();
}
