package com.zenlalio.android.coolmall.widget.irecyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Load-more fires only after scrolling stops. A motion that ends at the bottom triggers once;
 * continued flinging does not.
 */
public abstract class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		boolean canTriggerLoadMore = false;
		// All three conditions are needed. For example, if getItemCount() returns 20, the last attached child
		// must be at layout position 19.
		if (recyclerView.getLayoutManager().getChildCount() > 0&& newState == RecyclerView.SCROLL_STATE_IDLE&&canTriggerLoadMore(recyclerView)) {
			canTriggerLoadMore = true;
		} else {
			canTriggerLoadMore = false;
		}
		
		if(canTriggerLoadMore){
			onLoadMore(recyclerView);
		}
	}

	public boolean canTriggerLoadMore(RecyclerView recyclerView){
		boolean canTriggerLoadMore = false;
		//get position of last view
		int position = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
	
		int itemCount = recyclerView.getLayoutManager().getItemCount();
		// This is an exact match, so it triggers only when the final position itself is laid out.
		itemCount = itemCount-1;
		if(itemCount == position){
			canTriggerLoadMore = true;
		}
		return canTriggerLoadMore;
	}
	
	public abstract void onLoadMore(RecyclerView recyclerView);
}
