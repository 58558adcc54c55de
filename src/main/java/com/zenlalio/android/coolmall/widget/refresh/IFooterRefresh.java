/*
 * Footer contract that adds show/hide and a state switch driven by the IPullToRefresh codes.
 */
package com.zenlalio.android.coolmall.widget.refresh;

public interface IFooterRefresh extends IPullToRefresh {

	/**
	 * 显示或隐藏footer
	 * 
	 * @param isNetWorkOk
	 *            是否显示footer
	 */
	void canLoadMore(boolean isNetWorkOk);

	void change(int state);

}
