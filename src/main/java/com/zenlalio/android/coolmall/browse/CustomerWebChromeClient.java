package com.zenlalio.android.coolmall.browse;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the loading progress of the page in the window of the web page screen.
 */
public class CustomerWebChromeClient extends WebChromeClient {

	private final Activity mActivity;

	public CustomerWebChromeClient(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// The window takes progress in 0..10000.
		mActivity.setProgress(newProgress * 100);
		super.onProgressChanged(view, newProgress);
	}
}
