/*
 * Draws the header banner of the daily picks list. Positions holding a DailyPicksBean.TitleBean
 * get a HeaderViewHolder, and its main title, one-line description and banner image are filled
 * from that bean.
 */
package com.zenlalio.android.coolmall.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.bean.BaseTypeItem;
import com.zenlalio.android.coolmall.bean.DailyPicksBean;
import com.zenlalio.android.coolmall.util.ImageLoader2;

import java.util.List;

/**
 * 每日精选横幅
 */

public class DailyTitleAdapterDelegate implements AdapterDelegate<List<BaseTypeItem>> {

    private Context mContext;
    LayoutInflater inflater;

    public DailyTitleAdapterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
        // Keeps the application context rather than the Activity; only the inflater comes from the
        // Activity.
        mContext = activity.getApplicationContext();
    }

    @Override
    public boolean isForViewType(@NonNull List<BaseTypeItem> items, int position) {
        // A null entry fails instanceof and is not claimed.
        return items.get(position) instanceof DailyPicksBean.TitleBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.item_daily_picks_head, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<BaseTypeItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // Both casts hold only because the manager routes to this delegate the positions it
        // claimed.
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

        DailyPicksBean.TitleBean item = (DailyPicksBean.TitleBean) items.get(position);
        if (null != item) {
            headerViewHolder.tvtitle1.setText(item.mainTitle);
            headerViewHolder.tvdescription.setText(item.oneWordTitle);
            // Loads bigImg into the banner; the two texts are set first, so they show while the
            // image is still loading.
            ImageLoader2.getInstance().displayImage(mContext, headerViewHolder.ivbanner, item.bigImg);
        }
    }

    /**
     * Caches the description, title and banner views, looked up once when the holder is created.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvdescription;
        TextView tvtitle1;
        ImageView ivbanner;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvdescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvtitle1 = (TextView) itemView.findViewById(R.id.tv_title1);
            ivbanner = (ImageView) itemView.findViewById(R.id.iv_banner);
        }
    }
}
