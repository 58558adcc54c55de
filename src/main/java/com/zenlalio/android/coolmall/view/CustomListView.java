package com.zenlalio.android.coolmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenlalio.android.coolmall.R;

/**
 * A list that loads its next page by itself: when its last row comes into view and more pages may
 * follow (setCanLoadMore), it shows its "loading" footer and calls the OnLoadMoreListener once,
 * until the owner reports the page done with onLoadMoreComplete.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mLoadMoreListener;

    private boolean mCanLoadMore;

    private boolean mLoading;

    private View mFooterContent;

    public CustomListView(Context context) {
        super(context);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View footer = LayoutInflater.from(context).inflate(R.layout.common_listfooter_more, this, false);
        mFooterContent = footer.findViewById(R.id.load_more);
        mFooterContent.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    /** Ends a refresh of the first page; the list then loads further pages again. */
    public void onRefreshComplete() {
        mLoading = false;
    }

    public void onLoadMoreComplete() {
        mLoading = false;
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (mCanLoadMore && !mLoading && mLoadMoreListener != null && hasRows
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoading = true;
            mFooterContent.setVisibility(View.VISIBLE);
            mLoadMoreListener.onLoadMore();
        }
    }
}
