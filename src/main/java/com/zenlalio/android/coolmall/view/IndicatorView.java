/*
 * Draws a row of indicator dots. setTotalIndicatorNumber rebuilds one ImageView per page from the
 * indicator_item layout and gives one index the focus drawable, and setCurIndicator later moves
 * that focus. Two bundled drawables are used unless setDrawable supplies others first.
 */
package com.zenlalio.android.coolmall.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlalio.android.coolmall.R;

public class IndicatorView extends LinearLayout {

	Drawable mFocusDrawable;
	Drawable mNormalDrawable;
	int mFocusIndex;
	public IndicatorView(Context context) {
		super(context);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTotalIndicatorNumber(int totalIndicatorNum, int focusIndex) {
		
		mFocusIndex = focusIndex;
		// The resources load only when no drawable was set; a later setDrawable repaints nothing
		// until the next rebuild or focus change.
		if (mNormalDrawable == null) {
			mNormalDrawable = getContext().getResources().getDrawable(
					R.drawable.yl_mall_advert_unselect);
		}

		if (mFocusDrawable == null) {
			mFocusDrawable = getContext().getResources().getDrawable(
					R.drawable.yl_mall_advert_select);
		}

		if (this.getChildCount() > 0) {
			this.removeAllViews();
		}

		for (int i = 0; i < totalIndicatorNum; i++) {
			// Passing this as the root attaches each inflated item here; the cast below requires
			// each item's root to be an ImageView.
			inflate(getContext(), R.layout.indicator_item, this);
		}

		for (int i = 0; i < getChildCount(); i++) {
			ImageView img = (ImageView) getChildAt(i);

			// A focus index outside 0 to count minus 1 leaves every dot in the normal state.
			if (i == mFocusIndex) {
				img.setImageDrawable(mFocusDrawable);
			} else {
				img.setImageDrawable(mNormalDrawable);
			}
		}
	}

	public void setDrawable(Drawable normalDrawable, Drawable focusDrawable) {
		mNormalDrawable = normalDrawable;
		mFocusDrawable = focusDrawable;
	}

	@Override
	public void addView(View child) {

		if (!(child instanceof ImageView)) {
			throw new UnsupportedOperationException(
					"AddView must Add Imageview");
		}
		super.addView(child);
	}

	public void setCurIndicator(int curIndex) {
		// The call is ignored when the index is already focused or not below the child count.
		if (mFocusIndex != curIndex && curIndex < getChildCount()) {
			ImageView oldImg = (ImageView) getChildAt(mFocusIndex);
			// getChildAt returns null for an out-of-range stale index, for example after a rebuild
			// with fewer dots.
			if (oldImg != null) {
				oldImg.setImageDrawable(mNormalDrawable);
			}
			ImageView curImg = (ImageView) getChildAt(curIndex);
			curImg.setImageDrawable(mFocusDrawable);
			mFocusIndex = curIndex;
		}
	}
}
