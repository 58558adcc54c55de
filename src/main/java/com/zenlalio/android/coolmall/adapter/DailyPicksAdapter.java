/*
 * RecyclerView adapter for the daily picks screen that holds no view logic itself. It forwards
 * view type lookup, holder creation and binding to an AdapterDelegatesManager with two delegates:
 * one for DailyPicksBean.TitleBean headers and one for DataBean products.
 */
package com.zenlalio.android.coolmall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenlalio.android.coolmall.bean.BaseTypeItem;

import java.util.List;

/**
 * 每日精选adapter
 */
public class DailyPicksAdapter extends RecyclerView.Adapter {

    private List<BaseTypeItem> items;
    private AdapterDelegatesManager<List<BaseTypeItem>> delegatesManager;

    public DailyPicksAdapter(Activity activity, List<BaseTypeItem> demoItems) {
        // Keeps the caller's list by reference, so later changes to that list show up here after
        // the usual notify calls.
        items = demoItems;
        delegatesManager = new AdapterDelegatesManager<>();
        // Both delegates are registered before the adapter is handed to a RecyclerView; each
        // position is routed by the type of the object it holds.
        delegatesManager.addDelegate(new DailyTitleAdapterDelegate(activity));
        delegatesManager.addDelegate(new DailyItemDelegate(activity));
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(items, position, holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
