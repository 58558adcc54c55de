/*
 * Draws the product entries of the daily picks list as one delegate of an AdapterDelegatesManager.
 * isForViewType claims positions holding a DailyPicksBean.DataBean, onCreateViewHolder inflates
 * the row and caches its views in a NormalViewHolder, and onBindViewHolder fills the introduction,
 * one large and three small images, and the price. The buy button opens the item's page and
 * records a tracked event with the introduction and URL.
 */
package com.zenlalio.android.coolmall.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.bean.BaseTypeItem;
import com.zenlalio.android.coolmall.bean.DailyPicksBean;
import com.zenlalio.android.coolmall.util.EventTracker;
import com.zenlalio.android.coolmall.util.ImageLoader2;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日精选条目
 */
public class DailyItemDelegate implements AdapterDelegate<List<BaseTypeItem>> {

    /**
     * Taken from the Activity, so rows inflate with its theme; the Activity itself is kept as
     * mContext for image loads and opening pages.
     */
    private LayoutInflater inflater;
    private Context mContext;

    public DailyItemDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
        mContext = activity;
    }

    @Override
    public boolean isForViewType(@NonNull List<BaseTypeItem> items, int position) {
        // A null entry fails instanceof, so this delegate never claims it.
        return items.get(position) instanceof DailyPicksBean.DataBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // attaching the view; RecyclerView attaches it later.
        return new NormalViewHolder(inflater.inflate(R.layout.item_daily_picks, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<BaseTypeItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // Both casts hold only because the manager calls this delegate for positions where
        // isForViewType returned true.
        final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        final DailyPicksBean.DataBean item = (DailyPicksBean.DataBean) items.get(position);
        if (null != item) {
            normalViewHolder.tvtitle2.setText(item.introduction);
            ImageLoader2.getInstance().displayImage(mContext, normalViewHolder.ivbig, item.single_bigImg);
            ImageLoader2.getInstance().displayImage(mContext, normalViewHolder.ivsmall1, item.first_singlesmallImg);
            ImageLoader2.getInstance().displayImage(mContext, normalViewHolder.ivsmall2, item.second_singlesmallImg);
            ImageLoader2.getInstance().displayImage(mContext, normalViewHolder.ivsmall3, item.third_singlesmallImg);
            // For example, a price of "39" gives "￥39元", and a null price gives "￥null元".
            normalViewHolder.tvdailyprice.setText(String.format("￥%s元", item.price));
            // Replaces the listener from the holder's previous binding; the handler captures this
            // binding's item.
            normalViewHolder.btndailybuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Opens the page under the tag "goodChoice", with no source or tid.
                    NetworkUtils.openWebPage(mContext, item.introduction, item.url, "goodChoice", null, null);
                    Map<String, String> params = new HashMap<>();
                    params.put("title", item.introduction);
                    params.put("url", item.url);
                    EventTracker.trackEvent("dailypicksitem", params);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * Looks up all seven child views once, in the constructor, so binding needs no findViewById
     * calls.
     */
    static class NormalViewHolder extends RecyclerView.ViewHolder {
        Button btndailybuy;
        TextView tvdailyprice;
        ImageView ivsmall3;
        ImageView ivsmall2;
        ImageView ivsmall1;
        ImageView ivbig;
        TextView tvtitle2;

        public NormalViewHolder(View itemView) {
            super(itemView);
            btndailybuy = (Button) itemView.findViewById(R.id.btn_daily_buy);
            tvdailyprice = (TextView) itemView.findViewById(R.id.tv_daily_price);
            ivsmall3 = (ImageView) itemView.findViewById(R.id.iv_small3);
            ivsmall2 = (ImageView) itemView.findViewById(R.id.iv_small2);
            ivsmall1 = (ImageView) itemView.findViewById(R.id.iv_small1);
            ivbig = (ImageView) itemView.findViewById(R.id.iv_big);
            tvtitle2 = (TextView) itemView.findViewById(R.id.tv_title2);
        }
    }
}
