package com.zenlalio.android.coolmall.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view as wide as its column whose height keeps the proportions of the image size it is
 * given (setImageWidth, setImageHeight), so a waterfall column can be laid out before the image
 * arrives.
 */
public class ScaleImageView extends ImageView {

	private int mImageWidth;
	private int mImageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageWidth(int width) {
		mImageWidth = width;
		requestLayout();
	}

	public void setImageHeight(int height) {
		mImageHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mImageWidth <= 0 || mImageHeight <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width * mImageHeight / mImageWidth);
	}
}
