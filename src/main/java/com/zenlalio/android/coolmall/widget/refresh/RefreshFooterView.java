/*
 * Footer row for load-more that inflates its layout and then shows one of four states selected by
 * change(int). GONE hides the wrapper, and LOADING shows the progress bar with loading text. ERROR
 * and THE_END hide the bar and show their own message.
 */
package com.zenlalio.android.coolmall.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;

public class RefreshFooterView extends LinearLayout implements IFooterRefresh {

	private ProgressBar pbFooterLoading;
	private TextView tvFooterText;
	private LinearLayout footerWrapper;

	public RefreshFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RefreshFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshFooterView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Inflates with attach set to true, so the lookups below search this view's new children;
	 * every constructor calls this, so the fields are set before change() can run.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.listview_footer, this, true);
		footerWrapper = (LinearLayout) findViewById(R.id.footer_layout);
		pbFooterLoading = (ProgressBar) findViewById(R.id.pb_footer_loading);
		tvFooterText = (TextView) findViewById(R.id.tv_footer_text);
	}

	/**
	 * Only the inner wrapper is toggled; this LinearLayout itself keeps its visibility.
	 */
	@Override
	public void canLoadMore(boolean canLoadMore) {
		if (canLoadMore) {
			footerWrapper.setVisibility(View.VISIBLE);
		} else {
			footerWrapper.setVisibility(View.GONE);
		}

	}

	@Override
	public void change(int state) {
		switch (state) {
		case IPullToRefresh.GONE:
			canLoadMore(false);
			break;
		case IPullToRefresh.LOADING:
			canLoadMore(true);
			pbFooterLoading.setVisibility(View.VISIBLE);
			tvFooterText.setText(R.string.footer_loading);
			tvFooterText.setVisibility(View.VISIBLE);
			break;
		case IPullToRefresh.ERROR:
			canLoadMore(true);
			pbFooterLoading.setVisibility(View.GONE);
			tvFooterText.setText(R.string.no_net_work);
			tvFooterText.setVisibility(View.VISIBLE);
			break;
		case IPullToRefresh.THE_END:
			canLoadMore(true);
			pbFooterLoading.setVisibility(View.GONE);
			tvFooterText.setText(R.string.load_more_complete);
			tvFooterText.setVisibility(View.VISIBLE);
			break;

		// A code outside the four constants leaves the footer as it was.
		default:
			break;
		}
	}

}
