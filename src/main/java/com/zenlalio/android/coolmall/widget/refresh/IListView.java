/*
 * ListView that refuses to intercept mostly sideways drags, leaving them to its children.
 * ACTION_DOWN records the start point, and each ACTION_MOVE compares horizontal to vertical
 * distance from that point.
 */
package com.zenlalio.android.coolmall.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class IListView extends ListView {

	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Maximum ratio of horizontal to vertical travel before interception is declined.
	 */
	private float mTouchAngle = 0.8f;

	public IListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IListView(Context context) {
		super(context);

	}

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
			// For example, 30 px across and 20 px down gives 1.5, above 0.8, so the move stays
			// with the children; 10 across and 20 down gives 0.5, and ListView decides as usual.
			final float slope = xDiff / Math.abs(mLastMotionY - y);
			if (slope > mTouchAngle) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}
}
