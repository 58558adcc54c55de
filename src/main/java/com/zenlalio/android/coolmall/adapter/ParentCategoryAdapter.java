/*
 * Lists parent categories by name and marks one as chosen. The owner writes selectCategoryIndex
 * and refreshes the list. getView then gives the chosen row the highlight colour, a visible left
 * indicator and the selected state, and every other row the plain colour with the indicator
 * hidden.
 */
package com.zenlalio.android.coolmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.mode.ParentCategoryItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The parent categories, each a name; the one at selectCategoryIndex shows its indicator.
 */
public class ParentCategoryAdapter extends BaseAdapter {

    /**
     * Position of the highlighted row. It is 0 until set, so the first row shows as chosen, and a
     * value outside the list highlights none. Changing it has no effect until the list redraws.
     */
    public int selectCategoryIndex;

    private final Context mContext;
    private final List<ParentCategoryItemBean> mCategories = new ArrayList<ParentCategoryItemBean>();

    public ParentCategoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends to the categories already held and ignores null. It does not notify, so the caller
     * refreshes the list.
     */
    public void addCategory(List<ParentCategoryItemBean> categories) {
        if (categories != null) {
            mCategories.addAll(categories);
        }
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.category_item_button, parent, false);
        boolean selected = position == selectCategoryIndex;
        TextView name = (TextView) item.findViewById(R.id.category_name_txt);
        name.setText(mCategories.get(position).name);
        name.setTextColor(mContext.getResources().getColor(
                selected ? R.color.category_item_select_indecator : R.color.category_child_item_name));
        // INVISIBLE rather than GONE keeps the indicator's space, so the text does not shift as
        // the selection moves. Every state is set on each bind because rows are recycled.
        item.findViewById(R.id.left_indicator_line).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        item.setSelected(selected);
        return item;
    }
}
