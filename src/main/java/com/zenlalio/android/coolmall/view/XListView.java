/*
 * Lays out a header, the adapter's item views and a footer as its own children, and scrolls all of
 * them together with scrollTo. populate rebuilds the item views whenever the adapter is set or its
 * data changes, onMeasure picks a column and top offset for every item, and onLayout places them
 * under the header. onTouchEvent turns a vertical drag into header growth when the content is at
 * scroll 0, and otherwise into scrolling clamped to the content height. On release it may start a
 * refresh or, at the end of the scroll range, a load. mRefreshing and mLoadingMore block new
 * requests until stopRefresh or stopLoadMore clears them.
 */
package com.zenlalio.android.coolmall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * A waterfall list: the adapter's views stand in plaColumnNumber columns (2 unless the layout says
 * otherwise), each going into the column that ends highest, under a header that refreshes when
 * pulled down from the top and above a footer that loads more when tapped or when the list is
 * scrolled to its end. The owner ends each with stopRefresh and stopLoadMore.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

	/**
	 * A running refresh blocks both kinds of request, while a running load blocks only another
	 * load, since loadMore checks both flags but the refresh path checks only mRefreshing.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How far, in pixels, the header must be pulled before letting go refreshes. */
	private static final int REFRESH_DISTANCE = 120;

	private final View mHeader;
	private final TextView mHeaderHint;
	private final View mFooter;
	private final TextView mFooterHint;
	private final View mFooterProgress;
	/**
	 * Item views in adapter order; after each measure, index i matches mItemLeft[i] and
	 * mItemTop[i].
	 */
	private final List<View> mItems = new ArrayList<View>();
	private final int mColumns;
	private final int mTouchSlop;
	private ListAdapter mAdapter;
	private IXListViewListener mListener;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	private int mHeaderHeight;
	/**
	 * Total height from the last measure, header and footer included; maxScroll derives the scroll
	 * limit from it.
	 */
	private int mContentHeight;
	/**
	 * Filled in onMeasure; tops are relative to the area under the header.
	 */
	private int[] mItemLeft = new int[0];
	private int[] mItemTop = new int[0];
	private float mLastY;
	private boolean mDragging;

	/**
	 * A data change and an invalidation both rebuild every item view.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinterestLikeAdapterView);
		// Defaults to 2 columns and is never below 1, so the column-width division in onMeasure
		// never divides by zero.
		mColumns = Math.max(1, a.getInt(R.styleable.PinterestLikeAdapterView_plaColumnNumber, 2));
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mFooter = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooter.findViewById(R.id.xlistview_footer_progressbar);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Both start hidden: the header until a pull and the footer until setPullLoadEnable(true).
		mFooter.setVisibility(GONE);
		mHeader.setVisibility(GONE);
		// The header is child 0 and the footer child 1; populate inserts items between them.
		addView(mHeader);
		addView(mFooter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// A GONE footer adds no height in onMeasure, and loadMore refuses while this is false.
		mFooter.setVisibility(enable ? VISIBLE : GONE);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Moves the observer from the old adapter to the new one, so only the current adapter
		// triggers populate.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// The old item views are dropped here, so populate creates every view afresh for a new
		// adapter instead of reusing them.
		for (View item : mItems) {
			removeViewInLayout(item);
		}
		mItems.clear();
		// Starts the new content at its top.
		scrollTo(0, 0);
		populate();
	}

	/** Ends a refresh the header started. */
	public void stopRefresh() {
		mRefreshing = false;
		// Collapses the header, which a refresh holds at REFRESH_DISTANCE until this call.
		setHeaderHeight(0);
	}

	/** Ends a load the footer started. */
	public void stopLoadMore() {
		mLoadingMore = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterProgress.setVisibility(GONE);
	}

	/** Rebinds one view per adapter item, handing each item its earlier view to reuse. */
	private void populate() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// The views are copied before clearing, so item i gets the view that showed item i before
		// as its convert view; positions beyond the old count get null.
		List<View> old = new ArrayList<View>(mItems);
		for (View item : mItems) {
			removeViewInLayout(item);
		}
		mItems.clear();
		for (int i = 0; i < count; i++) {
			View item = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is read at click time, from whatever adapter is current then.
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			// Index childCount - 1 puts each item just before the footer and keeps the footer
			// last: the first item goes to index 1, between header and footer.
			addViewInLayout(item, getChildCount() - 1, lp != null ? lp : generateDefaultLayoutParams(), true);
			mItems.add(item);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int inner = width - getPaddingLeft() - getPaddingRight();
		// Integer division drops leftover pixels: an inner width of 725 with 2 columns gives 362
		// per column and one unused pixel on the right.
		int colWidth = inner / mColumns;
		// The header is measured at exactly its current pull height, zero when collapsed.
		mHeader.measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
		int[] bottoms = new int[mColumns];
		mItemLeft = new int[mItems.size()];
		mItemTop = new int[mItems.size()];
		for (int i = 0; i < mItems.size(); i++) {
			View item = mItems.get(i);
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			// A fixed lp.height is used exactly; MATCH_PARENT and WRAP_CONTENT are negative, so
			// those items get their natural height.
			item.measure(MeasureSpec.makeMeasureSpec(colWidth, MeasureSpec.EXACTLY),
					lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Picks the column whose bottom is lowest so far, with ties going to the leftmost
			// because of the strict less-than: bottoms 300 and 250 choose column 1, while 250 and
			// 250 choose column 0.
			int col = 0;
			for (int c = 1; c < mColumns; c++) {
				if (bottoms[c] < bottoms[col]) {
					col = c;
				}
			}
			mItemLeft[i] = getPaddingLeft() + col * colWidth;
			// The top is an offset within the items area; onLayout adds the top padding and header
			// height.
			mItemTop[i] = bottoms[col];
			bottoms[col] += item.getMeasuredHeight();
		}
		int itemsHeight = 0;
		// The items area is as tall as the tallest column.
		for (int bottom : bottoms) {
			itemsHeight = Math.max(itemsHeight, bottom);
		}
		mFooter.measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The footer is always measured so it can be laid out, but a GONE footer adds no height.
		int footerHeight = mFooter.getVisibility() == GONE ? 0 : mFooter.getMeasuredHeight();
		mContentHeight = getPaddingTop() + mHeaderHeight + itemsHeight + footerHeight + getPaddingBottom();
		// resolveSize lets an exact or bounded spec limit the measured height, while
		// mContentHeight keeps the full height used for scrolling.
		setMeasuredDimension(width, resolveSize(mContentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = getPaddingTop();
		mHeader.layout(getPaddingLeft(), top, getPaddingLeft() + mHeader.getMeasuredWidth(), top + mHeaderHeight);
		top += mHeaderHeight;
		int bottom = top;
		for (int i = 0; i < mItems.size(); i++) {
			View item = mItems.get(i);
			int itemTop = top + mItemTop[i];
			item.layout(mItemLeft[i], itemTop, mItemLeft[i] + item.getMeasuredWidth(), itemTop + item.getMeasuredHeight());
			bottom = Math.max(bottom, item.getBottom());
		}
		// The footer goes under the lowest item bottom, or straight under the header when there
		// are no items.
		mFooter.layout(getPaddingLeft(), bottom, getPaddingLeft() + mFooter.getMeasuredWidth(),
				bottom + mFooter.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mLastY) > mTouchSlop) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			// At scroll 0, a downward move or any move while the header is open changes the header
			// height by half the move, so moving up first closes the header to 0 and only then
			// scrolls. For example, a header at 100 and a 60 px down move give 130, past
			// REFRESH_DISTANCE, so the hint reads ready.
			if (!mRefreshing && getScrollY() == 0 && (dy > 0 || mHeaderHeight > 0)) {
				// pulling the header out of the top
				setHeaderHeight(Math.max(0, mHeaderHeight + (int) (dy / 2)));
				mHeaderHint.setText(mHeaderHeight >= REFRESH_DISTANCE ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else {
				// Otherwise the content scrolls opposite to the finger, clamped between 0 and
				// maxScroll.
				scrollTo(0, (int) Math.min(Math.max(getScrollY() - dy, 0), maxScroll()));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A refresh starts only when none is running, and the header then rests at
			// REFRESH_DISTANCE; without a listener, a full pull just collapses.
			if (!mRefreshing && mHeaderHeight >= REFRESH_DISTANCE && mListener != null) {
				mRefreshing = true;
				setHeaderHeight(REFRESH_DISTANCE);
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				mListener.onRefresh();
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			// A release at the end of the scroll range asks for more, but scrollY must be above 0,
			// so content shorter than the view loads more only by a tap on the footer.
			if (getScrollY() > 0 && getScrollY() >= maxScroll()) {
				loadMore();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private int maxScroll() {
		// Zero when the content fits the view, so no scrolling happens.
		return Math.max(0, mContentHeight - getHeight());
	}

	private void loadMore() {
		// A disabled footer, a load already running, a refresh or a missing listener each stops
		// the request; only stopLoadMore clears mLoadingMore.
		if (!mPullLoadEnable || mLoadingMore || mRefreshing || mListener == null) {
			return;
		}
		mLoadingMore = true;
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		mFooterProgress.setVisibility(VISIBLE);
		mListener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = height;
		mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
		// Layout is requested because mHeaderHeight feeds onMeasure and onLayout, and a change in
		// it moves every item below the header.
		requestLayout();
	}
}
