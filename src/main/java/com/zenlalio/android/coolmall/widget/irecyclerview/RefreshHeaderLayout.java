/*
 * ViewGroup that hosts one header view and lets that view be taller than the space it is given.
 * The first child is measured with unlimited height, while the layout takes its own size from the
 * parent's specs. The layout then positions the child so that its bottom edge meets the layout's
 * bottom edge. Only child 0 is measured or laid out, and any further children are never
 * positioned.
 */
package com.zenlalio.android.coolmall.widget.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RefreshHeaderLayout extends ViewGroup {

	public RefreshHeaderLayout(Context context) {
		this(context, null);
	}

	public RefreshHeaderLayout(Context context, AttributeSet attributeset) {
		this(context, attributeset, 0);
	}

	public RefreshHeaderLayout(Context context, AttributeSet attributeset, int defStyle) {
		super(context, attributeset, defStyle);
	}

	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// These are MarginLayoutParams because layoutChildren casts to that type.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Converts any params into this layout's own type so the MarginLayoutParams cast in
	 * layoutChildren succeeds; the ViewGroup.LayoutParams constructor carries over width and
	 * height.
	 */
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutparams) {
		return new LayoutParams(layoutparams);
	}

	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attributeset) {
		return new LayoutParams(getContext(), attributeset);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(getChildCount() > 0) {
			// measure the header child with an unspecified height
			int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			// With height mode UNSPECIFIED, the child takes its full height even when it is
			// taller than this layout.
			measureChildWithMargins(getChildAt(0), widthMeasureSpec, 0, childHeightSpec, 0);
		}
		// ViewGroup does not override onMeasure, so View's default sets this layout's size from
		// the incoming specs alone and ignores the child's measured size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutChildren();
	}

	private void layoutChildren() {
		int measuredHeight = getMeasuredHeight();
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		if(getChildCount() > 0) {
			View view = getChildAt(0);
			int childWidth = view.getMeasuredWidth();
			int childHeight = view.getMeasuredHeight();
			ViewGroup.MarginLayoutParams marginlayoutparams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			int childLeft = paddingLeft + marginlayoutparams.leftMargin;
			// align the child's bottom with the bottom of this layout
			int childTop = paddingTop + marginlayoutparams.topMargin - (childHeight - measuredHeight);
			// For example, a layout height of 60 and a child height of 200, with no padding or
			// margins, give childTop = 0 - (200 - 60) = -140, so the child spans -140 to 60; a
			// 40-high child instead gets childTop 20 and still ends at 60.
			view.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
		}
	}

	/**
	 * Margin-aware params, so leftMargin and topMargin are available when the child is placed.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		public LayoutParams(Context context, AttributeSet attributeset) {
			super(context, attributeset);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(android.view.ViewGroup.MarginLayoutParams marginlayoutparams) {
			super(marginlayoutparams);
		}

		public LayoutParams(android.view.ViewGroup.LayoutParams layoutparams) {
			super(layoutparams);
		}
	}
}
