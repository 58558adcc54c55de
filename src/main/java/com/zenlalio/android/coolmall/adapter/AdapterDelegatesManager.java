package com.zenlalio.android.coolmall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each row of an adapter to the first delegate that claims its position; a delegate's view
 * type is the order in which it was added.
 */
public class AdapterDelegatesManager<T> {

    private final List<AdapterDelegate<T>> delegates = new ArrayList<AdapterDelegate<T>>();

    public AdapterDelegatesManager<T> addDelegate(AdapterDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public int getItemViewType(T items, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(items, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No delegate for the item at position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder) {
        delegates.get(holder.getItemViewType()).onBindViewHolder(items, position, holder);
    }
}
