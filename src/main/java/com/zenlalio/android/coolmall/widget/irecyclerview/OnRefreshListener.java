/*
 * Single callback with no arguments, invoked when a refresh is requested.
 */
package com.zenlalio.android.coolmall.widget.irecyclerview;

public interface OnRefreshListener {
	void onRefresh();
}
