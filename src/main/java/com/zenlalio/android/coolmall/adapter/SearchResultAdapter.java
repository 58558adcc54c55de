/*
 * Backs a RecyclerView of goods cells held in one list. Each holder keeps its four views, so
 * binding only sets the text, the picture and the click action. A tap opens web-sourced goods as a
 * web page and other goods in the goods detail screen, then reports the click together with the
 * page source given at construction.
 */
package com.zenlalio.android.coolmall.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.bean.ListItemInfoBean;
import com.zenlalio.android.coolmall.stat.StatisReporter;
import com.zenlalio.android.coolmall.util.ActivityLauncher;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of a result list as grid cells: picture, title, price and the price before the
 * discount. A tap opens the goods as CommonGoodsListAdapter's rows do. Like that adapter it keeps
 * the pages in the order they come, and its add and clear methods leave notifying to the caller.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.GoodsHolder> {

    private final Context mContext;
    /**
     * Passed to both the web page opener and the click report to name the screen the goods were
     * tapped on.
     */
    private final String mPageFrom;
    private final List<ListItemInfoBean> mItems = new ArrayList<ListItemInfoBean>();

    public SearchResultAdapter(Context context, String pageFrom) {
        mContext = context;
        mPageFrom = pageFrom;
    }

    /**
     * Ignores a null batch, where addItemLast would throw NullPointerException; both append after
     * the current items.
     */
    public void addItemTop(List<ListItemInfoBean> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public void addItemLast(List<ListItemInfoBean> items) {
        mItems.addAll(items);
    }

    /**
     * Empties the list so getItemCount returns 0, but the view changes only once the caller
     * notifies.
     */
    public void dispose() {
        mItems.clear();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(mContext).inflate(R.layout.common_staggered_item_view_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, final int position) {
        final ListItemInfoBean goods = mItems.get(position);
        holder.title.setText(goods.title);
        holder.currentPrice.setText(mContext.getString(R.string.yl_money) + goods.discount_price);
        holder.originalPrice.setText(mContext.getString(R.string.yl_money) + goods.price);
        holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags()
                | Paint.STRIKE_THRU_TEXT_FLAG);
        ImageLoader.getInstance().displayImage(goods.image_url, holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact source "web" goes to the web page. Any other source, including
                // null, opens the detail screen, which needs mContext to be an Activity or the
                // cast throws ClassCastException.
                if ("web".equals(goods.source)) {
                    NetworkUtils.openWebPage(mContext, goods.title, goods.url, mPageFrom, goods.source, goods.tid);
                } else {
                    ActivityLauncher.startGoodsDetail((Activity) mContext, goods, "searchList");
                }
                // The report runs after either path and sends position / 10 as the page: position
                // 23 goes out as page 2 with index 23. The position is the one captured when the
                // cell was bound.
                StatisReporter.reportGoodsClick(goods.title, position / 10, position, goods.tid, goods.source,
                        mPageFrom);
            }
        });
    }

    /**
     * Looks up the cell's four views once when the holder is made, so onBindViewHolder reuses
     * them.
     */
    static class GoodsHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView currentPrice;
        final TextView originalPrice;

        GoodsHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.staggered_item_image);
            title = (TextView) view.findViewById(R.id.staggered_item_title);
            currentPrice = (TextView) view.findViewById(R.id.staggered_item_current_price);
            originalPrice = (TextView) view.findViewById(R.id.staggered_item_original_price);
        }
    }
}
