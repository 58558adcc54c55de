/*
 * Callbacks for the phases of a refresh header: start with header and final heights, movement by
 * an amount, release, refresh, completion and reset.
 */
package com.zenlalio.android.coolmall.widget.irecyclerview;

public interface RefreshTrigger {

	void onRefresh();

	void onComplete();

	void onMove(boolean isComplete, boolean automatic, int moved);

	void onReset();

	void onRelease();

	void onStart(boolean automatic, int headerHeight, int finalHeight);

}
