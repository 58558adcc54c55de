/*
 * Renders a home-list row for one community entry: title, content and up to three images, each
 * hidden when its URL is null. createView must run first, since update writes into the views and
 * context it stores. Tapping the row opens the entry's url as a web page when there is one. It
 * then reports the tap to EventTracker under teambuying and to StatisReporter as a
 * clickTeamBuyingItem event.
 */
package com.zenlalio.android.coolmall.adapter.type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.adapter.IndexListAdapter;
import com.zenlalio.android.coolmall.bean.CommunityInfoBean;
import com.zenlalio.android.coolmall.bean.IndexHomeBean;
import com.zenlalio.android.coolmall.stat.StatEvent;
import com.zenlalio.android.coolmall.stat.StatisReporter;
import com.zenlalio.android.coolmall.util.EventTracker;
import com.zenlalio.android.coolmall.util.ImageLoader2;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class GoodsListHolderType implements IndexListAdapter.Holder{
	
	private static final String TAG = GoodsListHolderType.class.getSimpleName();
	
	
	ImageView community_img1;
	ImageView community_img2;
	ImageView community_img3;
	TextView community_content;
	TextView community_title;
	
	
	
	private Context mContext;
	
	private View convertView;
	
	@Override
	public View createView(Context context) {
		mContext = context;
		convertView = LayoutInflater.from(mContext).inflate(R.layout.community_item_layout, null);
		community_content = (TextView) convertView.findViewById(R.id.community_content);
		community_title = (TextView) convertView.findViewById(R.id.community_title);
		community_img1 = (ImageView) convertView.findViewById(R.id.community_img1);
		community_img2 = (ImageView) convertView.findViewById(R.id.community_img2);
		community_img3 = (ImageView) convertView.findViewById(R.id.community_img3);
		return convertView;
		
	}

	
	@Override
	public void update(final Context context, final int position,  IndexHomeBean bean,
			float ratioScreen) {
		
		final CommunityInfoBean itemBean = bean.mCommunityInfoBeanList;
		
		if (itemBean != null) {
			community_title.setText(itemBean.title);
			community_content.setText(itemBean.content);
			
			// Each image is shown only for a non-null URL and set GONE otherwise, so a reused row
			// doesn't keep an earlier image and the empty slot takes no space.
			if(itemBean.imgUrl1 != null){
				community_img1.setVisibility(android.view.View.VISIBLE);
				ImageLoader2.getInstance().display(itemBean.imgUrl1, community_img1);
			} else{
				community_img1.setVisibility(android.view.View.GONE);
			}
			
			if(itemBean.imgUrl2 != null){
				community_img2.setVisibility(android.view.View.VISIBLE);
				ImageLoader2.getInstance().display(itemBean.imgUrl2, community_img2);
			} else{
				community_img2.setVisibility(android.view.View.GONE);
			}
			
			if(itemBean.imgUrl3 != null){
				community_img3.setVisibility(android.view.View.VISIBLE);
				ImageLoader2.getInstance().display(itemBean.imgUrl3, community_img3);
			} else{
				community_img3.setVisibility(android.view.View.GONE);
			}
		}
		
		// The listener captures this bind's bean and position, so a reused row reports the entry
		// it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// With no bean there is nothing to open or report, but the trace still has to be
				// closed before returning.
				if (itemBean == null) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				String url = itemBean.url;
				// A null url skips the page but not the tracking, and both events then carry a
				// null url.
				if (url != null) {
					NetworkUtils.openWebPage(mContext, itemBean.title, itemBean.url, TAG, null, null);
				}
				Map<String, String> eventMap = new HashMap<String, String>();
				eventMap.put("title", itemBean.title);
				eventMap.put("position", "" + position);
				eventMap.put("url", url);
				EventTracker.track("teambuying", eventMap);
				submitclickTeamBuyingItem(itemBean.title, position, url);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}
	
	/**
	 * Builds the clickTeamBuyingItem event with title, position and url as strings plus the
	 * current time in epoch milliseconds, then hands it to StatisReporter.submit; for example,
	 * position 4 is sent as "4".
	 */
	private void submitclickTeamBuyingItem(String title,int position,String url){
		StatEvent event=new StatEvent();
		event.setEventName("clickTeamBuyingItem");
		event.putParam("title", title);
		event.putParam("position", "" + position);
		event.putParam("url", url);
		event.putParam("time", ""+System.currentTimeMillis());
		StatisReporter.submit(event);
	}
	
}
