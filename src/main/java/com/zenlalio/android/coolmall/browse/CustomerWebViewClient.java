package com.zenlalio.android.coolmall.browse;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links a page follows inside the app's web page screen instead of handing them to a
 * browser.
 */
public class CustomerWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
