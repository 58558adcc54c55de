/*
 * Feeds a list of IndexHomeBean entries whose own view type picks one of several Holder
 * implementations. getView keeps one holder per type on the row view, tagged under a resource id
 * looked up by type name. When the recycled view lacks that holder, it creates the holder and the
 * view together, then calls update with the bean and a compress rate fixed at construction. The
 * add methods reshape the list, often keeping only its first entry, and notify the list view.
 */
package com.zenlalio.android.coolmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.adapter.type.DailyPicksHolderType;
import com.zenlalio.android.coolmall.adapter.type.GoodsListHolderType;
import com.zenlalio.android.coolmall.adapter.type.OperationsHolderType;
import com.zenlalio.android.coolmall.bean.IndexHomeBean;
import com.zenlalio.android.coolmall.util.ActivityLauncher;
import com.zenlalio.android.coolmall.util.DeviceClassUtil;

import java.util.ArrayList;
import java.util.List;

public class IndexListAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, which the two-argument constructor replaces with the caller's list.
     */
    public List<IndexHomeBean> mItemInfoList = new ArrayList<IndexHomeBean>();

    private Context mContext;

    /**
     * Scratch field holding the holder of the row being bound; it is only meaningful inside
     * getView.
     */
    private Holder mHolder;

    public static final int TYPE_BANNER = 0;

    public static final int TYPE_OPERATION = 1;

    public static final int TYPE_DAILYPICKS = 2;

    public static final int TYPE_GOODS_LIST = 3;

    private static final String TAG = "IndexListAdapter";

    /**
     * Passed to every Holder.update: 1 normally and 0.5 on low-memory devices.
     */
    private float compressRate;

    public IndexListAdapter(Context context) {
        this.mContext = context;

        compressRate = 1;
        if (DeviceClassUtil.isLowMemoryDevice(context)) {
            compressRate = 0.5f;
        }

    }

    /**
     * This constructor sets compressRate the same way as the one-argument constructor. It also
     * keeps the caller's list, so the add and clear methods change that list directly.
     */
    public IndexListAdapter(Context context, List<IndexHomeBean> itemInfos) {
        this.mContext = context;
        this.mItemInfoList = itemInfos;

        compressRate = 1;
        if (DeviceClassUtil.isLowMemoryDevice(context)) {
            compressRate = 0.5f;
        }
    }

    @Override
    public int getCount() {
        return mItemInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires each value from getItemViewType to lie between 0 and this count minus
        // one, so bean view types must be 0 to 4.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        return mItemInfoList.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // each view type keeps its holder under its own tag id
        int typeId = ActivityLauncher.getIdByName("item_tag_type_" + type,
                R.id.class);
        // A view is reused only when it already stores a holder under this type's tag id.
        if (convertView != null && convertView.getTag(typeId) != null) {
            mHolder = (Holder) convertView.getTag(typeId);
        } else {
            // TYPE_BANNER and unknown types get no holder, and getView then returns null for them.
            mHolder = createHolder(type);
            if (mHolder != null) {
                convertView = mHolder.createView(mContext);
                convertView.setTag(typeId, mHolder);
            } else {
                convertView = null;
            }
        }
        // Update runs on fresh and recycled views alike, so holders must overwrite all row state.
        if (convertView != null) {
            mHolder.update(mContext, position, mItemInfoList.get(position),
                    compressRate);
        }
        return convertView;
    }

    private Holder createHolder(int type) {
        Holder holder = null;
        switch (type) {
        case TYPE_BANNER:
            break;
        case TYPE_OPERATION:
            holder = new OperationsHolderType();
            break;
        case TYPE_DAILYPICKS:
            holder = new DailyPicksHolderType();
            break;
        case TYPE_GOODS_LIST:
            holder = new GoodsListHolderType();
            break;
        }
        return holder;
    }

    public void addAllItem(List<IndexHomeBean> items) {
        mItemInfoList.clear();
        mItemInfoList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 向列表尾部添加条目；已有超过两项时先只保留第一项
     */
    public void addItemLast(List<IndexHomeBean> items) {
        if (mItemInfoList.size() > 2) {
            // subList(1, size).clear() removes indexes 1 to the end from the backing list in
            // place. For example, 5 entries become 1 and then gain the new items; with 2 entries
            // nothing is dropped.
            mItemInfoList.subList(1, mItemInfoList.size()).clear();
        }
        mItemInfoList.addAll(items);
        notifyDataSetChanged();
    }

    public void addItemMore(List<IndexHomeBean> items) {
        // New items are added only when more than two entries exist. Otherwise they are discarded,
        // though the view is still notified.
        if (mItemInfoList.size() > 2) {
            mItemInfoList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItemTop(List<IndexHomeBean> items) {
        if (mItemInfoList.size() > 2) {
            mItemInfoList.subList(1, mItemInfoList.size()).clear();
        }

        // New items are appended after the kept first entry, the same as in addItemLast.
        for (IndexHomeBean itemInfo : items) {
            mItemInfoList.add(itemInfo);
        }
        notifyDataSetChanged();
    }

    public void dispose() {
        // Clears without notifyDataSetChanged, so an attached list view is not told.
        mItemInfoList.clear();
    }

    /**
     * createView runs once for each new row view, and update runs on every bind.
     */
    public interface Holder {
        public View createView(Context context);

        public void update(Context context, int position, IndexHomeBean bean,
                float compressRate);
    }
}
