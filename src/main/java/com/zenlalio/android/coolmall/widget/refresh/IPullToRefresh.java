/*
 * Footer state codes from GONE to THE_END, passed to IFooterRefresh.change(int).
 */
package com.zenlalio.android.coolmall.widget.refresh;

public interface IPullToRefresh {

	// 状态
	int GONE = 0;
	int LOADING = 1;
	int ERROR = 2;
	int THE_END = 3;
}
