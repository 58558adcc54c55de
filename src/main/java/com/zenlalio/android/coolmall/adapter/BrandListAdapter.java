/*
 * Backs a list of brand shops taken from the category data. setBrands replaces the whole content
 * and refreshes the view. getView binds each shop's title and picture and, on tap, hands its title
 * and address to Util.openUrlChainByWebview with the hosting activity.
 */
package com.zenlalio.android.coolmall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.data.EBusinessCategoryItemBean;
import com.zenlalio.android.coolmall.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The shops of the category screen's brand row (the "ebusiness" part of the category answer),
 * each its picture and name; a tap opens the shop's page.
 */
public class BrandListAdapter extends BaseAdapter {

    /**
     * Inflates the rows and is the activity that a tapped row opens the page from.
     */
    private final Activity mActivity;
    private final List<EBusinessCategoryItemBean> mBrands = new ArrayList<EBusinessCategoryItemBean>();

    public BrandListAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Copies the given shops into the adapter's own list, so later additions or removals in the
     * caller's list are not seen. A null list throws NullPointerException at addAll.
     */
    public void setBrands(List<EBusinessCategoryItemBean> brands) {
        mBrands.clear();
        mBrands.addAll(brands);
        notifyDataSetChanged();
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
        // Reuses a recycled row when given one. The listener is set again on every bind so that a
        // reused row opens its new shop, not the one it showed before.
        View item = convertView != null ? convertView
                : mActivity.getLayoutInflater().inflate(R.layout.brand_list_item, parent, false);
        final EBusinessCategoryItemBean brand = mBrands.get(position);
        ((TextView) item.findViewById(R.id.classify_brand_text)).setText(brand.title);
        ImageLoader.getInstance().displayImage(brand.image_url, (ImageView) item.findViewById(R.id.classify_brand_view));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openUrlChainByWebview(mActivity, brand.title, brand.url);
            }
        });
        return item;
    }
}
