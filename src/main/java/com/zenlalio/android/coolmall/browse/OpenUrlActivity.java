/*
 * Shows a web page inside the app. The launching Intent supplies the URL under "chain_url" and the
 * header text under "title", and the page loads into the layout's WebView once the views and
 * settings are ready. Both the header's back area and the system back key close the screen, then
 * ask the search record list's shared static adapter, if it is set, to redraw.
 */
package com.zenlalio.android.coolmall.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.search.SearchRecordFragment;

public class OpenUrlActivity extends Activity{
	
	private WebView mWebView = null;
	private LinearLayout mBack = null;
	private LinearLayout mBackImageView = null;
	private TextView mTitleTx = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_url_browser);
        Intent mIntent = getIntent();
        String mChainUrl = mIntent.getStringExtra("chain_url");
        // A missing title extra arrives as null, which setText shows as empty text.
        String mTitleName = mIntent.getStringExtra("title");
        mWebView = (WebView)findViewById(R.id.open_url_webview);
        mBack = (LinearLayout)findViewById(R.id.open_url_title);
        mTitleTx = (TextView)mBack.findViewById(R.id.title_name);
        mTitleTx.setText(mTitleName);
        mBackImageView = (LinearLayout)mBack.findViewById(R.id.click_back_layout);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                OpenUrlActivity.this.finish();
                // The shared static adapter is null-checked before use; notifying it makes the
                // search record list redraw from its current data.
                if (null != SearchRecordFragment.mRecordBaseAdapter) {
                    SearchRecordFragment.mRecordBaseAdapter.notifyDataSetChanged();
                }
            }
        });
        final WebSettings funcWebSettings = mWebView.getSettings();  
        // JavaScript is on so pages can run scripts, file access is off so pages cannot load local
        // files through file URLs, and zoom uses the built-in controls.
        funcWebSettings.setJavaScriptEnabled(true);
        funcWebSettings.setAllowFileAccess(false);
        funcWebSettings.setBuiltInZoomControls(true);  
        // Both clients are installed before loadUrl so that they receive events from the first
        // load.
        mWebView.setWebViewClient(new CustomerWebViewClient());
        mWebView.setWebChromeClient(new CustomerWebChromeClient(this)); 
        mWebView.loadUrl(mChainUrl);
    }

	/**
	 * The default handling finishes the activity, so back closes the screen instead of stepping
	 * back through the WebView's page history, then refreshes the same adapter as the header
	 * button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (null != SearchRecordFragment.mRecordBaseAdapter) {
            SearchRecordFragment.mRecordBaseAdapter.notifyDataSetChanged();
        }
	}
    
}
