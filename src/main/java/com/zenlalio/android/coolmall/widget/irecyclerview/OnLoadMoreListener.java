package com.zenlalio.android.coolmall.widget.irecyclerview;

import android.view.View;

/**
 * Called when an IRecyclerView is scrolled to its end; the view handed in is its load-more footer.
 */
public interface OnLoadMoreListener {
	void onLoadMore(View loadMoreView);
}
