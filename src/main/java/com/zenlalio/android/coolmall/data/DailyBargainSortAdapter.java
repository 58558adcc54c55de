/*
 * Lists bargain categories with their item counts and switches the daily bargain screen to the
 * category that is tapped. Each row's clickable layout carries its position as a tag, and one
 * shared listener reads it back. That listener dismisses MallActivity's popup if it is showing,
 * swaps in the category's adapter on the DailyBargainFragment singleton, records the position and
 * code type there, requests the first page when needed, and sends a statistics record.
 */
package com.zenlalio.android.coolmall.data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlalio.android.coolmall.DailyBargainFragment;
import com.zenlalio.android.coolmall.MallActivity;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.bean.BargainSortItem;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;

import java.util.ArrayList;

public class DailyBargainSortAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, which may be null; getCount then
     * reports zero rows.
     */
    private ArrayList<BargainSortItem> mProducts = new ArrayList<BargainSortItem>();

    private Context mContext = null;

    private int pos;
    private ViewHolder holder;

    public DailyBargainSortAdapter(ArrayList<BargainSortItem> products, Context context) {
        mProducts = products;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mProducts != null ? mProducts.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    /**
     * A new row is inflated only when no recycled view is given; otherwise its holder is read back
     * from the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.daily_bargin_sort_item, null);
            holder = new ViewHolder();
            holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.pop_item_click_layout);
            holder.mTextView = (TextView) convertView.findViewById(R.id.daily_sort_textview);
            holder.mTotalNumber = (TextView) convertView.findViewById(R.id.daily_sort_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTextView.setText(mProducts.get(position).sortName);
        holder.mTotalNumber.setText(mProducts.get(position).sortNumber);
        // The position is boxed into the tag so the shared listener can tell which row was tapped;
        // rebinding a recycled row overwrites it with the new position.
        holder.mLinearLayout.setTag(Integer.valueOf(position));
        // One listener instance serves every row and tells rows apart only by their tag.
        holder.mLinearLayout.setOnClickListener(handle);

        return convertView;
    }

    private View.OnClickListener handle = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            // Tapping the category already shown does nothing, so its list is neither swapped nor
            // reloaded.
            if (DailyBargainFragment.getInstance().position != position) {
                Log.e("aaa", "position = " + position);
                if (null != MallActivity.mPopupWindow && MallActivity.mPopupWindow.isShowing()) {
                    MallActivity.mPopupWindow.dismiss();
                }
                // mAdapterList and mCurrentPage are indexed by the same position as mProducts, so
                // all three must stay in the same category order.
                DailyBargainFragment.getInstance().mXListView.setAdapter(DailyBargainFragment.getInstance().mAdapterList
                        .get(position));
                // The position is stored before the try, so it is updated even when parsing below
                // fails.
                DailyBargainFragment.getInstance().position = position;
                try {
                    // sortType must be a numeric string; otherwise NumberFormatException is caught
                    // below, leaving the new adapter and position set but the code type, load and
                    // statistics skipped.
                    DailyBargainFragment.getInstance().codetype = Integer.parseInt(mProducts.get(position).sortType);
                	// The first page of 6 items is requested only while this category's current
                	// page is 1; any other page number skips the request.
                	if(DailyBargainFragment.getInstance().mCurrentPage.get(position).intValue() == 1){
                        DailyBargainFragment.getInstance().AddItemToContainer(DailyBargainFragment.getInstance().mCurrentPage.get(position).intValue(), 6,
                                2, Integer.parseInt(mProducts.get(position).sortType));
                	}
                	// Example: page 1 and sortType "3" build ...discount?page=1&num=6&codetype=3,
                	// which is reported with sortType as the id and "6" as the category type.
                	String url = "http://api.shop.example/api/discount?page=" + String.valueOf(DailyBargainFragment.getInstance().mCurrentPage.get(position)) + 
                			"&num=6&codetype="
                			+ Integer.parseInt(mProducts.get(position).sortType);
                    SubmitStatisInfo.submitStatisData(mProducts.get(position).sortType, url, "6");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Holds a row's label, count and clickable layout; each inflated row keeps one instance in its
     * tag.
     */
    class ViewHolder {
        TextView mTextView;
        TextView mTotalNumber;
        LinearLayout mLinearLayout;
    }

}
