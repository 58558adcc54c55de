/*
 * Wraps any adapter so that position 0 is a refresh-header container and the last position is a
 * load-more footer container; the inner adapter's positions are shifted by one in both directions.
 * Touch events grow and shrink the header container's height by half the finger's travel while the
 * list is at its top. On release, the header either stays open at its natural height and the
 * refresh listener is called, or it collapses to 0. mRefreshing is shared by the touch code and
 * the scroll listener: while it is true, pulls are ignored and no load-more is asked for. A caller
 * that starts a refresh must end it with setRefreshing(false).
 */
package com.zenlalio.android.coolmall.widget.irecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenlalio.android.coolmall.R;

/**
 * A RecyclerView with a refresh header above the items and a load-more footer below them (the
 * layouts its refreshHeaderLayout and loadMoreFooterLayout attributes name). Pulling down from the
 * top past the header's height asks for a refresh, which shows until setRefreshing(false);
 * scrolling to the end asks for more, handing in the footer.
 */
public class IRecyclerView extends RecyclerView {

    /**
     * The two extremes of int keep these types apart from the inner adapter's types, unless that
     * adapter itself returns Integer.MIN_VALUE or Integer.MAX_VALUE.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MAX_VALUE;

    /**
     * Read once from XML and false when an attribute is absent. A view made with the one-argument
     * constructor therefore has both refresh and load-more turned off.
     */
    private final boolean mRefreshEnabled;
    private final boolean mLoadMoreEnabled;
    /**
     * One instance for the view's lifetime. onCreateViewHolder hands out this same view each time,
     * rather than a new one.
     */
    private final RefreshHeaderLayout mRefreshHeaderContainer;
    private final FrameLayout mLoadMoreFooterContainer;
    /**
     * Null when refreshHeaderLayout is not set. onTouchEvent then leaves every event to
     * RecyclerView, and setRefreshing always sets the height to 0.
     */
    private View mRefreshHeaderView;
    /**
     * Null when loadMoreFooterLayout is not set; the load-more listener then receives null.
     */
    private View mLoadMoreFooterView;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mRefreshing;
    /**
     * Holds a raw screen Y. The header's growth moves the list's own content, so view-relative
     * coordinates would skew dy.
     */
    private float mLastY = -1;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IRecyclerView);
        mRefreshEnabled = a.getBoolean(R.styleable.IRecyclerView_refreshEnabled, false);
        mLoadMoreEnabled = a.getBoolean(R.styleable.IRecyclerView_loadMoreEnabled, false);
        int headerLayout = a.getResourceId(R.styleable.IRecyclerView_refreshHeaderLayout, 0);
        int footerLayout = a.getResourceId(R.styleable.IRecyclerView_loadMoreFooterLayout, 0);
        // The flags and resource ids have been copied into locals, so the TypedArray can be
        // returned to the pool here.
        a.recycle();

        mRefreshHeaderContainer = new RefreshHeaderLayout(context);
        // Height 0 keeps the header hidden until a pull or setRefreshing changes it through
        // setHeaderHeight.
        mRefreshHeaderContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        if (headerLayout != 0) {
            // Inflated with attachToRoot false so that the root's layout params match the
            // container type, then added by hand.
            mRefreshHeaderView = LayoutInflater.from(context).inflate(headerLayout, mRefreshHeaderContainer, false);
            mRefreshHeaderContainer.addView(mRefreshHeaderView);
        }
        mLoadMoreFooterContainer = new FrameLayout(context);
        mLoadMoreFooterContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // never empty, so scrolling to the end lays the footer out even while it shows nothing
        mLoadMoreFooterContainer.setMinimumHeight(1);
        if (footerLayout != 0) {
            mLoadMoreFooterView = LayoutInflater.from(context).inflate(footerLayout, mLoadMoreFooterContainer, false);
            mLoadMoreFooterContainer.addView(mLoadMoreFooterView);
        }

        // All three conditions must hold. A list that is refreshing, has load-more turned off, or
        // has no listener ignores the end of scrolling.
        addOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                if (mLoadMoreEnabled && !mRefreshing && mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore(mLoadMoreFooterView);
                }
            }
        });
    }

    public void setIAdapter(Adapter adapter) {
        // setAdapter with the bare adapter would bypass WrapperAdapter, leaving no header or
        // footer rows and no position shift.
        setAdapter(new WrapperAdapter(adapter));
    }

    public View getLoadMoreFooterView() {
        return mLoadMoreFooterView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * With true, the header is held open at the header view's last measured height; with false, it
     * collapses to 0. Both values also decide whether touches may start a new pull.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        setHeaderHeight(refreshing && mRefreshHeaderView != null ? mRefreshHeaderView.getMeasuredHeight() : 0);
    }

    /** A down on a child reaches only this method, and a pull measures from it too. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // A down that lands on a child goes to the child rather than to onTouchEvent, so this
        // method records the starting Y for the pull.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = e.getRawY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While a refresh is showing, the header stays at its fixed height, and every gesture
        // scrolls the list normally.
        if (!mRefreshEnabled || mRefreshing || mRefreshHeaderView == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved down. mLastY advances on every move, so dy
                // is the step since the last event, not the distance since the down.
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                int height = mRefreshHeaderContainer.getLayoutParams().height;
                // at the top when the header is laid out from the list's top edge: with a header of
                // height 0, canScrollVertically(-1) counts from the first item below it and stays true
                boolean atTop = mRefreshHeaderContainer.getParent() == this && mRefreshHeaderContainer.getTop() >= getPaddingTop();
                // A downward move starts a pull. Once the header is open (height > 0), an upward
                // move shrinks it instead of scrolling, and returning true keeps RecyclerView from
                // scrolling at the same time.
                if (atTop && (dy > 0 || height > 0)) {
                    // Half the finger's travel, clamped at 0. For example, a 40px move down from
                    // height 0 gives 20; from height 30, an 80px move up gives 30 - 40 = -10,
                    // which becomes 0.
                    setHeaderHeight(Math.max(0, height + (int) (dy / 2)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The height the user pulled to, read before setRefreshing replaces it.
                int pulled = mRefreshHeaderContainer.getLayoutParams().height;
                if (pulled > 0) {
                    // Measures at the list's width with no height limit, so getMeasuredHeight
                    // gives the header's natural height even though its container was cut short
                    // during the pull.
                    mRefreshHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    // If the natural height is 120, a pull to 130 refreshes and keeps 120 open,
                    // while a pull to 90 collapses to 0. Without a listener, every pull collapses.
                    boolean refresh = pulled >= mRefreshHeaderView.getMeasuredHeight() && mOnRefreshListener != null;
                    // mRefreshing is set before onRefresh runs, so a listener that calls
                    // setRefreshing(false) synchronously is not overwritten afterwards.
                    setRefreshing(refresh);
                    if (refresh) {
                        mOnRefreshListener.onRefresh();
                    }
                    // The release that ends a pull is consumed, so RecyclerView's own handling
                    // never sees it.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void setHeaderHeight(int height) {
        // The params object is changed in place, and the new height takes effect only with the
        // layout pass that requestLayout asks for.
        mRefreshHeaderContainer.getLayoutParams().height = height;
        mRefreshHeaderContainer.requestLayout();
    }

    /** The items of the adapter between the refresh header and the load-more footer. */
    private class WrapperAdapter extends Adapter<ViewHolder> {

        /**
         * A raw type, so the inner adapter's own ViewHolder subclass passes through
         * onBindViewHolder unchecked.
         */
        private final Adapter mAdapter;

        WrapperAdapter(Adapter adapter) {
            mAdapter = adapter;
            // Each inner change is forwarded with +1 for the header row. An insert at inner
            // position 0 becomes an insert at wrapper position 1.
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // A full change needs no offset.
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always two more than the inner adapter, even when it is empty: an empty adapter
            // gives 2 rows, the header at 0 and the footer at 1.
            return mAdapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            // The footer check comes after the header check; with an empty inner adapter the two
            // are positions 0 and 1.
            if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            // Wrapper position 3 is inner position 2.
            return mAdapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_LOAD_MORE_FOOTER) {
                View container = viewType == TYPE_REFRESH_HEADER ? mRefreshHeaderContainer : mLoadMoreFooterContainer;
                // The same container view is reused for each new holder, and a view may have only
                // one parent, so it is detached from its previous one first.
                if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                // StaggeredGridLayoutManager reads full-span only from its own LayoutParams type.
                // The copy keeps the width and height that setHeaderHeight later changes.
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                            container.getLayoutParams());
                    params.setFullSpan(true);
                    container.setLayoutParams(params);
                }
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new ViewHolder(container) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // The header and the footer have nothing to bind. Every other row is bound at its
            // inner position.
            if (type != TYPE_REFRESH_HEADER && type != TYPE_LOAD_MORE_FOOTER) {
                mAdapter.onBindViewHolder(holder, position - 1);
            }
        }

        /** The header and the footer take a whole row of a grid. */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            // Installed when the adapter attaches, so a GridLayoutManager set after setIAdapter
            // gets no span lookup.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        // With a span count of 3, the header and footer each take 3 spans, and
                        // every other item takes 1 whatever the inner adapter intends.
                        return type == TYPE_REFRESH_HEADER || type == TYPE_LOAD_MORE_FOOTER ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
