/*
 * Backs a grid of brands: updateData swaps in a new list, and getView binds each brand's name and
 * picture. A tap opens the brand's page through NetworkUtils.openWebPage, with TAG as the source
 * page and no goods source or id.
 */
package com.zenlalio.android.coolmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.bean.GoodsMoreItemBean;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The brand grid: each cell shows a brand's picture and name and opens its page.
 */
public class GoodsMoreAdapter extends BaseAdapter {

    private static final String TAG = "GoodsMoreAdapter";

    private final Context mContext;

    /**
     * Starts empty, so getCount returns 0 before the first updateData.
     */
    private List<GoodsMoreItemBean> mBrands = new ArrayList<GoodsMoreItemBean>();

    public GoodsMoreAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through. It
     * does not notify, so the caller must call notifyDataSetChanged, and passing a null list makes
     * getCount throw.
     */
    public void updateData(List<GoodsMoreItemBean> brands) {
        mBrands = brands;
    }

    @Override
    public int getCount() {
        return mBrands.size();
    }

    @Override
    public Object getItem(int position) {
        return mBrands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when nothing is recycled. Views are looked up again on each bind, and the
        // click listener is replaced so a reused cell opens its current brand.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_more_item_layout, parent, false);
        }
        final GoodsMoreItemBean brand = mBrands.get(position);
        ((TextView) convertView.findViewById(R.id.more_item_name)).setText(brand.name);
        ImageLoader.getInstance().displayImage(brand.img_url, (ImageView) convertView.findViewById(R.id.more_item_image));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.openWebPage(mContext, brand.name, brand.url, TAG, null, null);
            }
        });
        return convertView;
    }
}
