/*
 * SwipeRefreshLayout that holds an inflated ListView with the footer attached and starts load-more
 * from scrolling. This view is the list's scroll listener and forwards each event to a listener
 * registered through setOnScrollListener. When scrolling changes state near the end and no pull-up
 * is running, it raises the pull-up flag and calls onPullUpToRefresh. The caller reports the
 * outcome through OnRefreshComplete.
 */
package com.zenlalio.android.coolmall.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenlalio.android.coolmall.R;

public class RefreshListView extends RefreshBaseView<ListView> implements AbsListView.OnScrollListener {

	private float mLastMotionX;
	private float mLastMotionY;
	private float mTouchAngle = 0.8f;

	private AbsListView.OnScrollListener scrollListener;

	private ListView mListView;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.refresh_listview, this, true);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.addFooterView(getFooterLayout(context));
		mListView.setOnScrollListener(this);
	}

	public RefreshListView(Context context) {
		this(context, null);
	}

	/**
	 * A null listener is ignored and the previous one stays in place.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		if (listener != null) {
			this.scrollListener = listener;
		}
	}

	@Override
	public ListView getContainer() {
		return mListView;
	}

	/**
	 * Same sideways-drag test as IListView, applied here so that horizontal swipes never start a
	 * pull-down.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final float x = ev.getX();
		final float y = ev.getY();

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				break;

			case MotionEvent.ACTION_MOVE:
				final float xDiff = Math.abs(mLastMotionX - x);
				final float slope = xDiff / Math.abs(mLastMotionY - y);
				if (slope > mTouchAngle) {
					return false;
				}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		// getCount includes the footer, so 20 items give a count of 21 and any last visible
		// position of 19 or more triggers; the flag then blocks repeat triggers until it is
		// cleared.
		if (!isPullToUpRefresh() && (view.getLastVisiblePosition() >= view.getCount() - 2)) {
			if (mOnRefreshListener != null) {
				setPullToUpRefresh(true);
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		} else if(view.getLastVisiblePosition() == 0){
			reset();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

	}
}
