/*
 * SwipeRefreshLayout that holds an inflated RecyclerView and applies the same sideways-drag filter
 * as RefreshListView. An inner scroll listener forwards scroll events to the one set through
 * setOnScrollListener. No footer is created here, so the footer methods inherited from
 * RefreshBaseView stay inert. A pull-down still reaches onRefresh through RefreshBaseView.
 */
package com.zenlalio.android.coolmall.widget.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.zenlalio.android.coolmall.R;

public class RefreshRecyclerView extends RefreshBaseView<RecyclerView> {
	
	private float mLastMotionX;
	private float mLastMotionY;
	private float mTouchAngle = 0.8f;

	private RecyclerView.OnScrollListener scrollListener;
	
	private RecyclerView mRecyclerView;

	/**
	 * Both constructors inflate the RecyclerView. The internal listener only forwards events
	 * and never triggers load-more.
	 */
	public RefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.refresh_recyclerview, this, true);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.addOnScrollListener(new RecyclerViewOnScroll());
	}

	public RefreshRecyclerView(Context context) {
		this(context, null);
	}

	/**
	 * A null listener is ignored; only one listener is kept, and each non-null call replaces it.
	 */
	public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
		if (listener != null) {
			this.scrollListener = listener;
		}
	}
	@Override
	public RecyclerView getContainer() {
		return mRecyclerView;
	}

	/**
	 * For example, a move of 40 across by 10 down gives a ratio of 4.0, above 0.8, so false is
	 * returned and SwipeRefreshLayout never begins a pull-down from it.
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
	
	/**
	 * Non-static inner class, so it reads the outer scrollListener on each event and picks up a
	 * listener set after construction.
	 */
	class RecyclerViewOnScroll extends RecyclerView.OnScrollListener {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if(scrollListener != null){
				scrollListener.onScrollStateChanged(recyclerView, newState);
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if(scrollListener != null){
				scrollListener.onScrolled(recyclerView, dx, dy);
			}
		}
		
	}

}
