/*
 * Draws a row of ImageView dots with one focused. setTotalIndicatorNumber clears the row, inflates
 * the requested number of items and gives the focused index the focus drawable and the rest the
 * normal one. setCurIndicator then moves focus by changing only the old and new dots. Default
 * drawables load lazily on the first rebuild unless setDrawable supplied them first.
 */
package com.zenlalio.android.coolmall.widget.autoscrollpage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlalio.android.coolmall.R;

public class IndicatorView extends LinearLayout {

    Drawable mNormalDrawable;
    Drawable mFocusDrawable;
    int mFocusIndex;

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context) {
        super(context);
    }

    /**
     * An index outside 0..number-1 leaves no dot focused but is still stored as mFocusIndex.
     */
    public void setTotalIndicatorNumber(int number, int defaultFoucsed) {
        mFocusIndex = defaultFoucsed;

        if (mNormalDrawable == null) {
            mNormalDrawable = getContext().getResources().getDrawable(R.drawable.yl_mall_advert_unselect);
        }

        if (mFocusDrawable == null) {
            mFocusDrawable = getContext().getResources().getDrawable(R.drawable.yl_mall_advert_select);
        }

        if (getChildCount() > 0) {
            removeAllViews();
        }

        for (int i = 0; i < number; i++) {
            inflate(getContext(), R.layout.indicator_item, this);
        }

        // Every child is cast to ImageView, so the indicator_item layout must inflate to an
        // ImageView.
        for (int i = 0; i < getChildCount(); i++) {
            ImageView iv = (ImageView) getChildAt(i);
            if (i == mFocusIndex) {
                iv.setImageDrawable(mFocusDrawable);
            } else {
                iv.setImageDrawable(mNormalDrawable);
            }
        }
    }

    /**
     * Dots already shown keep their old images until the next rebuild or focus change.
     */
    public void setDrawable(Drawable normalSrc, Drawable focuseSrc) {
        mNormalDrawable = normalSrc;
        mFocusDrawable = focuseSrc;
    }

    @Override
    public void addView(View child) {
        if (child instanceof ImageView) {
            super.addView(child);
        } else {
            throw new UnsupportedOperationException("AddView must Add Imageview");
        }
    }

    public void setCurIndicator(int current) {
        // Ignores a repeated index and any index at or past the child count; getChildAt gives null
        // for an invalid old index, which the null check skips.
        if (mFocusIndex != current && current < getChildCount()) {
            View old = getChildAt(mFocusIndex);
            if (old != null) {
                ((ImageView) old).setImageDrawable(mNormalDrawable);
            }
            ((ImageView) getChildAt(current)).setImageDrawable(mFocusDrawable);
            mFocusIndex = current;
        }
    }
}
