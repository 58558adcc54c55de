/*
 * Backs a list of recommended goods. Each row shows the title, the goods' picture, the discounted
 * price and the struck-through original price, both prices prefixed with the currency string. A
 * tap opens the goods' page with NetworkUtils.openWebPage, naming "searchRecommend" as the source
 * page and passing the goods' source and tid.
 */
package com.zenlalio.android.coolmall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.mode.ListItemInfoBean;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods a search recommends when it finds none, as list rows; a tap opens the goods' page.
 */
public class RecommendListViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ListItemInfoBean> mItems = new ArrayList<ListItemInfoBean>();

    public RecommendListViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Inserts the batch at the front, keeping its own order: with [A, B] held, adding [C, D] gives
     * [C, D, A, B]. A null list throws NullPointerException, and the caller must notify the list.
     */
    public void addItemTop(List<ListItemInfoBean> items) {
        mItems.addAll(0, items);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.common_list_item_view_layout, parent, false);
        final ListItemInfoBean goods = mItems.get(position);
        ((TextView) row.findViewById(R.id.goods_name)).setText(goods.title);
        ((TextView) row.findViewById(R.id.current_price)).setText(mContext.getString(R.string.yl_money)
                + goods.discountPrice);
        TextView price = (TextView) row.findViewById(R.id.price);
        price.setText(mContext.getString(R.string.yl_money) + goods.price);
        // ORs in the strike-through flag so the paint's other flags stay set. Every row sets it,
        // so a recycled row never needs it cleared.
        price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ImageLoader.getInstance().displayImage(goods.imageUrl, (ImageView) row.findViewById(R.id.goods_pic_imageview));
        // Replaced on every bind so a recycled row opens the goods it now shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.openWebPage(mContext, goods.title, goods.url, "searchRecommend", goods.source, goods.tid);
            }
        });
        return row;
    }
}
