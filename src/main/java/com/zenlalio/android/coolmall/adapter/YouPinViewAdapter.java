/*
 * Feeds product items to a list or grid. mListStyle picks the row layout: 1 uses the list row, and
 * any other value uses the grid row. getView inflates a row only when no recycled view is passed,
 * keeps its child views in a ViewHolder stored in the view tag, then binds the title, prices,
 * baoyou icon and image, plus discount and sales for list style. Each bound row gets a click
 * listener that opens a web page or a goods detail screen and then reports the click twice.
 * addHead replaces the items and addFoot appends them; both, like setListStyle, call
 * notifyDataSetChanged.
 */
package com.zenlalio.android.coolmall.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.bean.YouPinItemBean;
import com.zenlalio.android.coolmall.log.CoolMallLog;
import com.zenlalio.android.coolmall.stat.StatisReporter;
import com.zenlalio.android.coolmall.util.ActivityLauncher;
import com.zenlalio.android.coolmall.util.EventTracker;
import com.zenlalio.android.coolmall.util.ImageLoader2;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class YouPinViewAdapter extends BaseAdapter {
	private static final String TAG = YouPinViewAdapter.class.getSimpleName();
	
	private Context mContext = null;
	
	private LinkedList<YouPinItemBean> linkedList = null;
	
	private int mListStyle;
	
	/**
	 * A null list becomes an empty one so getCount returns 0. A non-null list is kept by
	 * reference, so addHead, addFoot and clearList also change the caller's list.
	 */
	public YouPinViewAdapter(Context context, LinkedList<YouPinItemBean> list, int listStyle) {
		if (list == null) {
			linkedList = new LinkedList<YouPinItemBean>();
		} else {
			linkedList = list;
		}
		mContext = context;
		mListStyle = listStyle;
		notifyDataSetChanged();
	}
	
	public void setListStyle(int listStyle) {
		mListStyle = listStyle;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return linkedList.size();
	}

	@Override
	public Object getItem(int position) {
		return linkedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they name a slot rather than an item and change meaning when
		// addHead replaces the contents.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (mListStyle == 1) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.youpin_fragment_listview_item_layout, null);
				holder.discount = (TextView) convertView.findViewById(R.id.discount);
				holder.salesCount = (TextView) convertView.findViewById(R.id.sale_count);
			} else if (mListStyle == 2) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.youpin_fragment_gridview_item_layout, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.youpin_fragment_gridview_item_layout, null);
			}
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
			holder.currentPrice = (TextView) convertView.findViewById(R.id.current_price);
			holder.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
			holder.baoyou = (ImageView) convertView.findViewById(R.id.baoyou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final YouPinItemBean youPinItemBean = linkedList.get(position);
		if (youPinItemBean != null) {
			if (mListStyle == 1) {
				// discount and salesCount are only looked up for list-style rows. These null
				// checks cover a recycled grid row that is bound while the style is 1.
				if (holder.discount != null) {
					holder.discount.setText(youPinItemBean.getDiscount() + mContext.getString(R.string.discount));
				}
				if (holder.salesCount != null) {
					// Sales come as a string. Exactly "0" hides the count; any other value shows
					// the have_sale text, the value and the piece suffix.
					if ("0".equals(youPinItemBean.getSales())) {
						holder.salesCount.setVisibility(android.view.View.GONE);
					} else {
						holder.salesCount.setVisibility(android.view.View.VISIBLE);
						holder.salesCount.setText(mContext.getString(R.string.have_sale) + youPinItemBean.getSales() + mContext.getString(R.string.piece));
					}
				}
			}
			holder.goodsName.setText(youPinItemBean.getTitle());
			holder.currentPrice.setText(mContext.getString(R.string.yl_money) + youPinItemBean.getDiscount_price() + mContext.getString(R.string.yl_price_suffix));
			// OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's other flags and crosses out the
			// original price. Repeating it on every bind leaves the flags unchanged.
			holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.originalPrice.setText(mContext.getString(R.string.yl_money) + youPinItemBean.getPrice() + mContext.getString(R.string.yl_price_suffix));
			// Only the string "1" shows the baoyou icon. Any other value, null included, hides it,
			// so a recycled row loses the previous item's icon.
			if ("1".equals(youPinItemBean.getBaoyou())) {
				holder.baoyou.setVisibility(android.view.View.VISIBLE);
			} else {
				holder.baoyou.setVisibility(android.view.View.GONE);
			}
			String imageUrl = youPinItemBean.getImage_url();
			// The last loaded URL is kept in the image view's tag. A row already showing this URL
			// skips a reload; a different URL, as on a recycled row, is displayed and then stored.
			if (!imageUrl.equals(holder.goodsImage.getTag())) {
				ImageLoader2.getInstance().display(imageUrl, holder.goodsImage);
				holder.goodsImage.setTag(imageUrl);
			}
			// A new listener on each bind captures the current position and bean, so a recycled
			// row opens the item it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if ("web".equals(youPinItemBean.getSource())) {
						String url = youPinItemBean.getUrl();
						String title = youPinItemBean.getTitle();
						CoolMallLog.info(TAG, "url = " + url);
						NetworkUtils.openWebPage(mContext, title, url, TAG, youPinItemBean.getSource(), youPinItemBean.getTid());
					} else {
						// launchGoodsDetail takes an Activity, so this branch requires the
						// adapter's context to be one.
						ActivityLauncher.launchGoodsDetail((Activity) mContext, youPinItemBean.getData(), youPinItemBean.getTitle(), youPinItemBean.getTid(), youPinItemBean.getSource(), "searchList");
					}
					Map<String, String> map = new HashMap<String, String>();
        			map.put("title", youPinItemBean.getTitle());
        			map.put("position", position + "");
        			map.put("identity", youPinItemBean.getTid());
        			map.put("source", youPinItemBean.getSource());
        			EventTracker.track("youpin", map);
        			// The second argument is position / 10; for example, position 23 reports 2
        			// alongside 23.
        			StatisReporter.reportGoodsClick(youPinItemBean.getTitle(), position / 10, position, youPinItemBean.getTid(), youPinItemBean.getSource(), "youpin");
        			NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView goodsImage;
		
		TextView goodsName;
		
		TextView currentPrice;
		
		TextView originalPrice;
		
		TextView discount;
		
		TextView salesCount;
		
		ImageView baoyou;

	}
	
	/**
	 * Null or empty input is ignored and the current items stay in place. Otherwise the contents
	 * are cleared and replaced.
	 */
	public void addHead(List<YouPinItemBean> newlist) {
		if(newlist == null || newlist.size() <= 0) {
			return;
		}
		linkedList.clear();
		linkedList.addAll(newlist);
		notifyDataSetChanged();
	} 
	
	/**
	 * Appends after the current items; null or empty input skips both the change and the redraw.
	 */
	public void addFoot(List<YouPinItemBean> newlist) {
		if(newlist == null 
				|| newlist.size() <= 0) {
			return;
		}
		linkedList.addAll(newlist);
		notifyDataSetChanged();
	} 
	
	/**
	 * Empties the list in place, which also empties a list handed to the constructor, then drops
	 * the reference.
	 */
	public void clearList() {
		if (linkedList != null) {
			linkedList.clear();
			linkedList = null;
		}
	}

}
