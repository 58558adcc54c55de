/*
 * Inflates a home-list row with five image and text slots and keeps each one in a public field so
 * other code can fill them in. createView has to run before the fields are read, because they stay
 * null until then.
 */
package com.zenlalio.android.coolmall.adapter.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.adapter.IndexListAdapter;
import com.zenlalio.android.coolmall.bean.IndexHomeBean;

public class ClassificationHolderType implements IndexListAdapter.Holder{

	/**
	 * Fields pair by number: operation_imageView_n and operation_textview_n come from
	 * operate_view_n and operate_text_n of the same inflated row.
	 */
	public ImageView operation_imageView_1;
	public TextView operation_textview_1;
	public ImageView operation_imageView_2;
	public TextView operation_textview_2;
	public ImageView operation_imageView_3;
	public TextView operation_textview_3;
	public ImageView operation_imageView_4;
	public TextView operation_textview_4;
	public ImageView operation_imageView_5;
	public TextView operation_textview_5;
	@Override
	public View createView(Context context) {
		// Inflating with a null parent returns the layout's own root, so any layout_ attributes on
		// that root are ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.index_list_item_classification_view, null);
		
		operation_imageView_1 = (ImageView) view.findViewById(R.id.operate_view_1);
		operation_textview_1 = (TextView) view.findViewById(R.id.operate_text_1);
		
		operation_imageView_2 = (ImageView) view.findViewById(R.id.operate_view_2);
		operation_textview_2 = (TextView) view.findViewById(R.id.operate_text_2);
		
		operation_imageView_3 = (ImageView) view.findViewById(R.id.operate_view_3);
		operation_textview_3 = (TextView) view.findViewById(R.id.operate_text_3);
		
		operation_imageView_4 = (ImageView) view.findViewById(R.id.operate_view_4);
		operation_textview_4 = (TextView) view.findViewById(R.id.operate_text_4);
		
		operation_imageView_5 = (ImageView) view.findViewById(R.id.operate_view_5);
		operation_textview_5 = (TextView) view.findViewById(R.id.operate_text_5);
		return view;
	}

	@Override
	public void update(Context context, int position, IndexHomeBean bean,
			float ratioScreen) {
		
	}

}
