/*
 * Shows a grid of nine fixed product categories, each with an icon and a label, where a tap runs a
 * search for that category. Three parallel arrays drive it: localized labels for display, icons,
 * and fixed category names that go into the search URL and the history. onCreate fills the labels
 * and icons before onCreateView sets the adapter that reads them.
 */
package com.zenlalio.android.coolmall.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.util.Util;

public class SearchSortFragment extends Fragment {

    /**
     * Icon for each category, in the same order as mProducts.
     */
    private int[] mDrawable;
    private String[] mProducts;
    /**
     * Same order as mProducts and mDrawable; a new category must be added at the same index in all
     * three arrays.
     */
    private String[] mProductLocal = {
            "品牌","女装","男装","箱包","配饰","内衣","手机数码","家电","母婴"
    };

    static SearchSortFragment newInstance() {
        SearchSortFragment selectSearchFragment = new SearchSortFragment();
        return selectSearchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Labels come from resources, so they follow the device language, while mProductLocal
        // stays fixed.
        mProducts = new String[]{
                getResources().getString(R.string.search_category_product_brand),
                getResources().getString(R.string.search_category_product_womenswear),
                getResources().getString(R.string.search_category_product_menswear),
                getResources().getString(R.string.search_category_product_luggage),
                getResources().getString(R.string.search_category_product_accessory),
                getResources().getString(R.string.search_category_product_underwear),
                getResources().getString(R.string.search_category_product_phone),
                getResources().getString(R.string.search_category_product_appliance),
                getResources().getString(R.string.search_category_product_maternal)
        };

        mDrawable = new int[]{
                R.drawable.yl_mall_search_sort_brand,
                R.drawable.yl_mall_search_sort_womenswear,
                R.drawable.yl_mall_search_sort_menswear,
                R.drawable.yl_mall_search_sort_luggage,
                R.drawable.yl_mall_search_sort_accessory,
                R.drawable.yl_mall_search_sort_underswear,
                R.drawable.yl_mall_search_sort_phone,
                R.drawable.yl_mall_search_sort_appliance,
                R.drawable.yl_mall_search_sort_maternal
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.search_sort_layout, null);
        GridView gridView = (GridView) view.findViewById(R.id.top_search_category_layout);
        gridView.setAdapter(new SearchCategoryAdapter());
        return view;
    }

    class SearchCategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The grid size comes from mProducts alone, so the other two arrays need at least as
            // many entries, or getView throws at the extra index.
            return mProducts.length;
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows inflate their views and cache them in the tag; recycled rows reuse the
            // cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.search_sort_item, null);
                viewHolder = new ViewHolder();
                viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.search_category_first_layout);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.search_category_item1_img);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.search_category_item1_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.imageView.setImageResource(mDrawable[position]);
            viewHolder.textView.setText(mProducts[position]);
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The title passed is the displayed label, while the URL and history use the
                    // fixed name at the same index; for example, position 1 shows the resource
                    // label but searches for the second fixed name.
                    Util.openUrlChainByWebview(getActivity(), mProducts[position],
                            "http://api.mall.example/api/search?keyword=" + mProductLocal[position]);
                    CycleLink cycleLink = CycleLink.getInstance();
                    cycleLink.insert(mProductLocal[position]);
                    // The history page adapter is static and stays null until that page has built
                    // its view.
                    if (SearchRecordFragment.mRecordBaseAdapter != null) {
                        SearchRecordFragment.mRecordBaseAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

    }

    class ViewHolder {
        LinearLayout linearLayout;
        ImageView imageView;
        TextView textView;
    }

}
