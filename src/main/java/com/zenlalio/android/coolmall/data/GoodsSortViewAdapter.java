/*
 * Shows goods category tiles from a list of GoodsSortItem, each with its own background and text
 * colours, and opens the tile's URL in the in-app web view when it is tapped. getView reuses rows
 * through a holder kept in the view tag and hands binding to setGoodsSort.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.bean.GoodsSortItem;
import com.zenlalio.android.coolmall.helper.LogHelper;
import com.zenlalio.android.coolmall.util.Util;

import java.util.ArrayList;

public class GoodsSortViewAdapter extends BaseAdapter{
	private final static String TAG = "GoodsSortViewAdapter";
	
    private Context mContext = null;
    /**
     * Kept as passed and may be null, in which case getCount reports zero rows.
     */
    private ArrayList<GoodsSortItem> mGoodsSortItemList = null;
    
	private GoodsSortViewHolder mGoodsSortHolder = null;
	
	public GoodsSortViewAdapter(Context context,ArrayList<GoodsSortItem> optItemList){
		mContext = context;
		mGoodsSortItemList = optItemList;
	}
	@Override
	public int getCount() {
		int size = 0;
		if(null != mGoodsSortItemList){
			size = mGoodsSortItemList.size();
			LogHelper.si(TAG, "size = "+size);
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A row is inflated only when no recycled view is given; otherwise its holder is read back
	 * from the tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null == convertView){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_sort_item, null);
			mGoodsSortHolder = new GoodsSortViewHolder();
			mGoodsSortHolder.mGoodsSortBk = (LinearLayout)convertView.findViewById(R.id.goods_sort_bk);
			mGoodsSortHolder.mGoodsSortTitle = (TextView)convertView.findViewById(R.id.sort_title);
			mGoodsSortHolder.mGoodSortSubtitle = (TextView)convertView.findViewById(R.id.sort_subtitle);
			convertView.setTag(mGoodsSortHolder);
		}else{
			mGoodsSortHolder = (GoodsSortViewHolder)convertView.getTag();
		}
		setGoodsSort(mGoodsSortHolder,position);
		return convertView;
	}
	/**
	 * Holds a tile's background layout and two text views; each inflated row keeps one instance in
	 * its tag.
	 */
	class GoodsSortViewHolder{
		LinearLayout mGoodsSortBk;
		TextView mGoodsSortTitle;
		TextView mGoodSortSubtitle;
	}
	/**
	 * Colour strings must be in a form Color.parseColor accepts, such as "#FF0000" for red or
	 * "#80FF0000" for half-transparent red; a malformed value throws and the row fails to bind.
	 */
	public void setGoodsSort(GoodsSortViewHolder goodsSortHolder,final int pos){
		final GoodsSortItem sortItem = mGoodsSortItemList.get(pos);
		// The URL is only logged here; the click handler reads it from sortItem again.
		String url = sortItem.mGoodsUrl;
		LogHelper.si(TAG, "url = "+url);
		goodsSortHolder.mGoodsSortBk.setBackgroundColor(Color.parseColor(sortItem.mGoodsBkColor));
		goodsSortHolder.mGoodsSortTitle.setText(sortItem.mGoodsTitle);
		goodsSortHolder.mGoodSortSubtitle.setText(sortItem.mGoodsSubTitle);
		goodsSortHolder.mGoodsSortTitle.setTextColor(Color.parseColor(sortItem.mGoodsTitleColor));
		goodsSortHolder.mGoodSortSubtitle.setTextColor(Color.parseColor(sortItem.mGoodsSubTitleColor));
		// sortItem is captured final so the listener opens the item bound at this position; each
		// bind replaces a recycled row's previous listener.
		goodsSortHolder.mGoodsSortBk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.openUrlChainByWebview(mContext, sortItem.mGoodsTitle, sortItem.mGoodsUrl);
			}
		});
	}
}
