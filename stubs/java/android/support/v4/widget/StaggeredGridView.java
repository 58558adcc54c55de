/* Stand-in for the support library's StaggeredGridView, which no support release shipped. */
package android.support.v4.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Stand-in for the support library's staggered grid, which no support release shipped: a grid of
 * setColumnCount columns in which each adapter view takes LayoutParams.span columns and goes where
 * those columns end highest; it scrolls vertically when its views are taller than it. Only the
 * members the app calls are here.
 */
public class StaggeredGridView extends ViewGroup {

    private ListAdapter mAdapter;
    private int mColCount = 2;
    private int mContentHeight;
    private float mLastY;
    private boolean mDragging;
    private final int mTouchSlop;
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

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setColumnCount(int colCount) {
        mColCount = Math.max(colCount, 1);
        requestLayout();
    }

    public int getColumnCount() {
        return mColCount;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        scrollTo(0, 0);
        populate();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    private void populate() {
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            addViewInLayout(child, -1, checkLayoutParams(lp) ? lp : generateLayoutParams(lp), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int colWidth = (width - getPaddingLeft() - getPaddingRight()) / mColCount;
        int[] bottoms = new int[mColCount];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int span = Math.min(Math.max(lp.span, 1), mColCount);
            int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(colWidth * span, MeasureSpec.EXACTLY), heightSpec);
            // the first run of span columns whose lowest end is highest
            int bestCol = 0;
            int bestTop = Integer.MAX_VALUE;
            for (int col = 0; col + span <= mColCount; col++) {
                int top = 0;
                for (int c = col; c < col + span; c++) {
                    top = Math.max(top, bottoms[c]);
                }
                if (top < bestTop) {
                    bestTop = top;
                    bestCol = col;
                }
            }
            lp.column = bestCol;
            lp.top = bestTop;
            for (int c = bestCol; c < bestCol + span; c++) {
                bottoms[c] = bestTop + child.getMeasuredHeight();
            }
        }
        mContentHeight = 0;
        for (int bottom : bottoms) {
            mContentHeight = Math.max(mContentHeight, bottom);
        }
        mContentHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(mContentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int colWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / mColCount;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.column * colWidth;
            int top = getPaddingTop() + lp.top;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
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
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int maxScroll = Math.max(0, mContentHeight - getHeight());
            int y = (int) Math.min(Math.max(getScrollY() + mLastY - ev.getY(), 0), maxScroll);
            scrollTo(0, y);
            mLastY = ev.getY();
        }
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p == null ? generateDefaultLayoutParams() : new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** How many columns the view takes. */
        public int span = 1;
        int column;
        int top;

        public LayoutParams(int height) {
            super(MATCH_PARENT, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams other) {
            super(other);
            if (other instanceof LayoutParams) {
                span = ((LayoutParams) other).span;
            }
        }
    }
}
