/*
 * Lays out a header text above a ListView whose footer row fetches more, and turns a downward drag
 * that starts with the list at its top into a pull on that header. onInterceptTouchEvent decides
 * when a drag becomes a pull, and onTouchEvent grows the header to half the drag, then on release
 * either starts a refresh or collapses it. fetchMore runs from both the footer tap and the
 * idle-scroll check. The flags mRefreshing and mFetchingMore are shared by these paths: while
 * refreshing no pull starts and no fetch runs, and a second fetch waits until the owner's notify
 * call clears the flag.
 */
package com.zenlalio.android.coolmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;

/**
 * A list that refreshes when pulled down from its top and fetches more from its footer: a tap on
 * the footer, or (with enableAutoFetchMore) scrolling to the last rows, asks the listener for more.
 * The owner reports the end of each load with notifyDidLoad, notifyDidRefresh and notifyDidMore.
 */
public class PullDownView extends LinearLayout {

	/**
	 * onRefresh follows a released pull and onMore follows a footer tap or the idle-scroll check;
	 * each load stays marked as running until the matching notify call.
	 */
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	/** How far, in pixels, the header must be pulled before letting go refreshes. */
	private static final int REFRESH_DISTANCE = 120;

	private final TextView mHeader;
	private final ListView mListView;
	private final TextView mFooter;
	private final int mTouchSlop;
	private OnPullDownListener mListener;
	private boolean mAutoFetchMore;
	/**
	 * How many rows from the end, footer included, trigger an automatic fetch; enableAutoFetchMore
	 * keeps it at 1 or more.
	 */
	private int mAutoFetchIndex = 1;
	private boolean mRefreshing;
	private boolean mFetchingMore;
	private float mDownY;
	private boolean mPulling;

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		// Starts at zero height and GONE; setHeaderHeight grows it during a pull.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mListView = new ListView(context);
		// Weight 1 with zero height lets the list take all the height the header leaves.
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		mFooter = new TextView(context);
		mFooter.setId(R.id.load_more);
		mFooter.setGravity(Gravity.CENTER);
		// 48 density-independent pixels, for example 96 px at density 2.
		mFooter.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		mFooter.setText(R.string.xlistview_footer_hint_normal);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		// As a list footer it counts in getCount and getLastVisiblePosition but is not selectable;
		// taps reach its own click listener.
		mListView.addFooterView(mFooter, null, false);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when scrolling stops, and the count includes the footer: with 20
				// rows the count is 21, so index 1 fires once position 20 (the footer) shows and
				// index 3 once position 18 shows.
				if (scrollState == SCROLL_STATE_IDLE && mAutoFetchMore
						&& view.getLastVisiblePosition() >= view.getCount() - mAutoFetchIndex) {
					fetchMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * With enable, scrolling so that one of the last index rows (the footer counts) shows asks for
	 * more by itself.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mAutoFetchMore = enable;
		// A zero or negative index becomes 1, so the footer itself must show.
		mAutoFetchIndex = Math.max(index, 1);
	}

	/**
	 * Ends both kinds of load at once: the header collapses and the footer hint returns to normal.
	 */
	public void notifyDidLoad() {
		mRefreshing = false;
		mFetchingMore = false;
		setHeaderHeight(0);
		mFooter.setText(R.string.xlistview_footer_hint_normal);
	}

	public void notifyDidRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void notifyDidMore() {
		mFetchingMore = false;
		mFooter.setText(R.string.xlistview_footer_hint_normal);
	}

	private void fetchMore() {
		// Refuses a second request while one runs and any fetch during a refresh; only
		// notifyDidMore or notifyDidLoad clears the flag.
		if (mFetchingMore || mRefreshing || mListener == null) {
			return;
		}
		mFetchingMore = true;
		mFooter.setText(R.string.xlistview_header_hint_loading);
		mListener.onMore();
	}

	private boolean atTop() {
		// At the top means the first row is position 0 and its top edge has not scrolled above the
		// list's top padding; an empty list also counts as at the top.
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag becomes a pull only downward, past the touch slop, with the list at its top
			// and no refresh running; mPulling then stays true until the pull ends or the next
			// down, so the rest of the gesture comes to onTouchEvent.
			if (!mRefreshing && ev.getY() - mDownY > mTouchSlop && atTop()) {
				mPulling = true;
			}
			break;
		default:
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			return super.onTouchEvent(ev);
		}
		// Half the distance from the down point, never negative: a 300 px drag gives 150, past
		// REFRESH_DISTANCE, so the hint reads ready.
		int distance = (int) Math.max(0, ev.getY() - mDownY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(distance);
			mHeader.setText(distance >= REFRESH_DISTANCE ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			// A cancelled gesture or a missing listener never refreshes; after a refresh starts,
			// the header stays at REFRESH_DISTANCE until notifyDidRefresh or notifyDidLoad.
			if (distance >= REFRESH_DISTANCE && ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
				mRefreshing = true;
				setHeaderHeight(REFRESH_DISTANCE);
				mHeader.setText(R.string.xlistview_header_hint_loading);
				mListener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
		// GONE at zero, so a collapsed header takes no space in the layout.
		mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
	}
}
