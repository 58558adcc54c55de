package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread: the SDK's callbacks come from its worker threads.
 */
public class ToastHelper {

	private static final ToastHelper instance = new ToastHelper();

	public static ToastHelper getInstance() {
		return instance;
	}

	public void shortToast(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public void longToast(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	private void show(final Context context, final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}
