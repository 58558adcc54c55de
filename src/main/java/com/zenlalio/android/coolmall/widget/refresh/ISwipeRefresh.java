/*
 * Contract for refresh containers: finish a refresh with a state, query the pull-up flag and
 * enablement, and reset the footer.
 */
package com.zenlalio.android.coolmall.widget.refresh;

public interface ISwipeRefresh {
	/**
	 * 
	 * @param state
	 */
	public void OnRefreshComplete(int state);

	public boolean isPullToUpRefresh();
	/**
	 * 是否可刷新
	 * @return
	 */
	public boolean isRefreshEnabled();
	/**
	 * 重置footer状态
	 */
	public void reset();
}
