/*
 * Renders a home-list row showing the image of the first daily-picks entry. Tapping the image
 * starts DailyPicksActivity with the entry's url and title and logs a dailyPicks event. createView
 * stores the context and views that update later uses, so it must run first.
 */
package com.zenlalio.android.coolmall.adapter.type;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.activity.DailyPicksActivity;
import com.zenlalio.android.coolmall.adapter.IndexListAdapter;
import com.zenlalio.android.coolmall.bean.GoodchoiceBean;
import com.zenlalio.android.coolmall.bean.IndexHomeBean;
import com.zenlalio.android.coolmall.util.EventTracker;
import com.zenlalio.android.coolmall.util.ImageLoader2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyPicksHolderType implements IndexListAdapter.Holder {

	private ImageView ivDaily;

	private TextView tvTitle;

	private Context mContext;

	private View convertView;

	@Override
	public View createView(Context context) {
		mContext = context;
		convertView = LayoutInflater.from(mContext).inflate(R.layout.index_list_item_dailypicks_view, null);
		ivDaily = (ImageView) convertView.findViewById(R.id.iv_daily);
		tvTitle = (TextView) convertView.findViewById(R.id.guess_you_like_text);
		return convertView;
	}

	@Override
	public void update(Context context, final int position, IndexHomeBean bean, float ratioScreen) {
		// Only the first goodchoice entry is shown. A null or empty list clears the image and its
		// click listener, so a reused row drops the previous entry.
		List<GoodchoiceBean> beanList = bean.goodchoice;
		if (beanList != null && beanList.size() > 0) {
			final GoodchoiceBean dailyPicksBean = beanList.get(0);
			ImageLoader2.getInstance().display(mContext, ivDaily, dailyPicksBean.normal_image_url);
			// fall back to the default daily picks page
			if (TextUtils.isEmpty(dailyPicksBean.url)) {
				// The fallback is written into the bean itself, so it stays on the shared data and
				// later binds see a non-empty url.
				dailyPicksBean.url = "http://shop.example/service/servlet?app=init&method=goodChoice";
			}
			ivDaily.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if (!TextUtils.isEmpty(dailyPicksBean.url)) {
						Intent intent = new Intent(mContext, DailyPicksActivity.class);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
						// Activity, such as an application context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("url", dailyPicksBean.url);
						intent.putExtra("title", dailyPicksBean.title);
						mContext.startActivity(intent);
						Map<String, String> map = new HashMap<String, String>();
						map.put("identity", dailyPicksBean.identity);
						map.put("title", dailyPicksBean.title);
						map.put("position", position + "");
						EventTracker.track("dailyPicks", map);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			ivDaily.setImageDrawable(null);
			ivDaily.setOnClickListener(null);
		}
		// Setting a listener makes the whole row clickable, so taps outside the image are consumed
		// here and only pass through the trace calls.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);

				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}
}
